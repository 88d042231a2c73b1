package com.velberia.fenredor.android.api.callback;

/**
 * Receives the SDK's log lines; levels 30 debug, 40 info, 50 warn, 60 error.
 */
public interface FenredorLogCallback {
    void onFenredorLog(int level, String message);
}
