package com.velberia.fenredor.android.network.base;

/**
 * A failed HTTP exchange with the account server; code is the HTTP status.
 */
public class ErrorResponse extends RuntimeException {
    public final int code;

    public ErrorResponse(int code, String message) {
        super(message);
        this.code = code;
    }
}
