/*
 * Callbacks a login screen implements so login logic can close it, toggle second verification,
 * show toasts and loading, switch FenredorAccountLoginDialog modes for an account, and show the
 * privacy step for a token or a login response.
 */
package com.velberia.fenredor.android.view;

import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.dialog.FenredorAccountLoginDialog;
import com.velberia.fenredor.android.network.entity.RequestLogin;
import com.velberia.fenredor.android.network.entity.oversea.UserResponse;

public interface LoginViewApi {

    void closeView();

    void enableSecondVerify(boolean enable);

    void showToast(String text);

    void showLoading();

    void hideLoading();

    void switchLoginMode(FenredorAccountLoginDialog.LoginMode loginMode, String account);

    void showPrivacy(String loginToken, FenredorChannelType channelType);

    void showPrivacy(RequestLogin requestLogin, UserResponse response);

}
