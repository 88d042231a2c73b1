package com.velberia.fenredor.android.api.callback;

/**
 * Result of FenredorSDk.init; onExit is called when the player refuses the privacy policy.
 */
public interface InitCallback {
    void onInitSuccess();

    void onInitFailed();

    void onExit();
}
