package com.syverio.client.api.callback;

/**
 * Init, login, logout and activation results. authInfo is Base64 JSON holding uid and authToken.
 */
public interface UserCallBack {
    void onInitSuccess(int code, String msg, String channelCode);

    void onInitFail(int code, String msg, String channelCode);

    void onLoginSuccess(int code, String authInfo);

    void onLoginFail(int code, String msg, String channelCode);

    void onLoginCancel(int code, String msg);

    void onLogoutFinish(int code, String msg);

    void onActivationSuccess(int code, String authInfo);

    void onActivationFail(int code, String msg, String channelCode);
}
