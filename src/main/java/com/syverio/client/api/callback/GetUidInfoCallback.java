package com.syverio.client.api.callback;

/**
 * Result of the uid (real-name) info query.
 */
public interface GetUidInfoCallback {
    void onGetUidInfoSuccess(String uidInfo);

    void onGetUidInfoFail(int code, String msg);
}
