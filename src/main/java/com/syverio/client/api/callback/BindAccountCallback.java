package com.syverio.client.api.callback;

/**
 * Result of binding a third-party account.
 */
public interface BindAccountCallback {
    void onBindAccountSuccess();

    void onBindAccountFail(int code, String msg);
}
