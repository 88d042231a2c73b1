/*
 * Result of removing a channel binding from the signed-in account.
 */
package com.velberia.fenredor.android.listener;

public interface UnbindAccountListener {
    void onUnbindSuccess();

    void onUnbindFailed(int code, String message);
}
