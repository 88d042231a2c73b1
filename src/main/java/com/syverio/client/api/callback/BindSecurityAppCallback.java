package com.syverio.client.api.callback;

/**
 * Result of binding the security app: code, message and the security token.
 */
public interface BindSecurityAppCallback {
    void onGetSecurityTokenFinish(int code, String msg, String token);
}
