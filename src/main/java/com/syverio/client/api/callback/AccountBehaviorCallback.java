package com.syverio.client.api.callback;

/**
 * Result of SYVERIO.getAccountBehavior (account behaviour query).
 */
public interface AccountBehaviorCallback {
    void onGetAccountBehaviorSuccess(String result);

    void onGetAccountBehaviorFail(int code, String msg);
}
