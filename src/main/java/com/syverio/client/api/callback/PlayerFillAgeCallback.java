package com.syverio.client.api.callback;

/**
 * Result of the fill-age dialog.
 */
public interface PlayerFillAgeCallback {
    void onFillAgeSuccess(String ageInfo);

    void onFillAgeCancel();
}
