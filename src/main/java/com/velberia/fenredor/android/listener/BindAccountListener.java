/*
 * Result of binding a third-party channel to the signed-in account.
 */
package com.velberia.fenredor.android.listener;

public interface BindAccountListener {
    void onBindSuccess();

    void onBindFailed(int code, String message);
}
