/*
 * Callbacks a registration screen implements for the privacy dialog, loading state, error toasts
 * and a start, update and end countdown.
 */
package com.velberia.fenredor.android.view;

public interface RegisterViewApi {

    void showPrivacyDialog();

    void showLoading();

    void hideLoading();

    void showErrorToast(int resId, String message);

    void beginCountDown();

    void updateCountDown(long time);

    void endCountDown();


}
