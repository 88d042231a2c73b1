package com.syverio.client.api.callback;

/**
 * Result of unbinding a third-party account.
 */
public interface UnbindAccountCallback {
    void onUnbindAccountSuccess();

    void onUnbindAccountFail(int code, String msg);
}
