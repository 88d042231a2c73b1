/*
 * Static wrappers around android.util.Log that write every SDK message under one fixed tag, so the
 * SDK's output can be filtered by it. The overloads that take a Throwable also log its stack
 * trace.
 */
package com.syverio.client.api.utils;

import android.util.Log;

/**
 * The SDK's logger: android.util.Log with one tag.
 */
public class XGLog {

    /**
     * Used as the tag by every method in this class.
     */
    private static final String TAG = "SYVERIO";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String msg, Throwable tr) {
        Log.w(TAG, msg, tr);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
