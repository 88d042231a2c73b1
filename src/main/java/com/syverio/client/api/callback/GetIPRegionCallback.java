package com.syverio.client.api.callback;

/**
 * Result of the IP region query.
 */
public interface GetIPRegionCallback {
    void onGetIPRegionSuccess(String ipRegion);

    void onGetIPRegionFail(int code, String msg);
}
