/*
 * Wraps android.util.Log so callers pass only a message. String.valueOf turns a null message into
 * the text "null" before logging under the constructor's tag.
 */
package com.fenredor.data.client.utils;

import android.util.Log;

/**
 * android.util.Log with a fixed tag.
 */
public class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void d(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void w(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void e(String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
