package com.syverio.client.api.callback;

/**
 * Result of the account info query (info as JSON text).
 */
public interface GetAccountInfoCallback {
    void onGetAccountInfoSuccess(String accountInfo);

    void onGetAccountInfoFail(int code, String msg);
}
