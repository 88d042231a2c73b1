package com.velberia.fenredor.android.view;

/**
 * The user-center dialog as its presenter drives it.
 */
public interface AffiliateAccountViewApi {
    void showLoading();

    void hideLoading();

    void showToast(String msg);

    void updateListView();
}
