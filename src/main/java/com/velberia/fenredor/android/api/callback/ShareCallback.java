/*
 * Callbacks through which a share reports success, failure or cancellation.
 */
package com.velberia.fenredor.android.api.callback;

public interface ShareCallback {
    void onShareSuccess();

    void onShareFail(int code, String message);

    void onShareCancel(int code, String message);
}
