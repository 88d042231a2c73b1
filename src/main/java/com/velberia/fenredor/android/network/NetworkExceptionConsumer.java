/*
 * Maps an account-server request failure to a readable message, logs it, and passes the original
 * error and the message to the subclass's afterAccept.
 */
package com.velberia.fenredor.android.network;

import com.google.gson.JsonParseException;
import com.velberia.fenredor.android.network.base.ErrorResponse;
import com.velberia.fenredor.android.utils.FenredorLog;

import java.io.IOException;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Error handler of account-server requests: turns the error into a message the player can read
 * and hands both to afterAccept.
 */
public abstract class NetworkExceptionConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) {
        String errorMsg;
        // ErrorResponse comes from RetrofitManager.call for a non-2xx status, e.g. 503 gives
        // "Server error (503)".
        if (throwable instanceof ErrorResponse) {
            errorMsg = "Server error (" + ((ErrorResponse) throwable).code + ")";
        } else if (throwable instanceof IOException) {
            // Timeouts and connection failures are IOExceptions.
            errorMsg = "Network error, please check your connection";
        } else if (throwable instanceof JsonParseException) {
            errorMsg = "Unexpected answer from the server";
        } else {
            // A null message becomes the text "null".
            errorMsg = String.valueOf(throwable.getMessage());
        }
        FenredorLog.w("NetworkExceptionConsumer", errorMsg + ": " + throwable);
        afterAccept(throwable, errorMsg);
    }

    /**
     * Gets the original error too, so subclasses can check its type or code.
     */
    public abstract void afterAccept(Throwable throwable, String errorMsg);
}
