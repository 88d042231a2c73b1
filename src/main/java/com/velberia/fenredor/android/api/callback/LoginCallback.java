/*
 * Registered through FenredorSDk.setLoginCallback, which stores it in CallbackManager for the
 * login flow.
 */
package com.velberia.fenredor.android.api.callback;

import com.velberia.fenredor.android.api.entity.UserData;

public interface LoginCallback {
    void onLoginSuccess(UserData userData);

    void onLoginFailed(int code, String msg);

    void onLoginCancel();

    void onLogoutFinish();
}
