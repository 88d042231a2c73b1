/*
 * Writes info and warn lines under one tag; String.valueOf turns a null message into the text
 * "null" rather than passing null on.
 */
package com.syverio.client.utils;

import android.util.Log;

/**
 * Channel-side logger (android.util.Log, one tag).
 */
public class LogUtils {
    private static final String TAG = "SYVERIO-channel";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
