/*
 * Forwards SDK log messages to a host-supplied FenredorLogCallback. The callback is fetched from
 * CallbackManager on every call, so registering or clearing it takes effect from the next message.
 */
package com.velberia.fenredor.android.utils;

import android.util.Log;

import com.velberia.fenredor.android.api.callback.FenredorLogCallback;
import com.velberia.fenredor.android.manager.common.CallbackManager;

/**
 * Routes every message to the registered FenredorLogCallback instead of Logcat. With no callback
 * set, each call does nothing. The tag argument is not forwarded; every message gets the fixed
 * LOG_TAG prefix instead.
 */
public class FenredorLog {

    private static final String LOG_TAG = "[syverio_fenredor]";

    /**
     * Numeric levels passed to the callback rise with severity, from 30 for debug to 60 for error.
     */
    private static final int LEVEL_DEBUG = 30;
    private static final int LEVEL_INFO = 40;
    private static final int LEVEL_WARN = 50;
    private static final int LEVEL_ERROR = 60;

    public static void d(String tag, String msg) {
        FenredorLogCallback fenredorLogCallback = CallbackManager.getInstance().getFenredorLogCallback();
        if (fenredorLogCallback != null) {
            // The prefix is joined to msg with no separator, so "ready" arrives as
            // "[syverio_fenredor]ready".
            fenredorLogCallback.onFenredorLog(LEVEL_DEBUG, LOG_TAG + msg);
        }
    }

    public static void i(String tag, String msg) {
        FenredorLogCallback fenredorLogCallback = CallbackManager.getInstance().getFenredorLogCallback();
        if (fenredorLogCallback != null) {
            fenredorLogCallback.onFenredorLog(LEVEL_INFO, LOG_TAG + msg);
        }
    }

    public static void w(String tag, String msg) {
        FenredorLogCallback fenredorLogCallback = CallbackManager.getInstance().getFenredorLogCallback();
        if (fenredorLogCallback != null) {
            fenredorLogCallback.onFenredorLog(LEVEL_WARN, LOG_TAG + msg);
        }
    }

    /**
     * Appends CRLF and the full stack trace. A null throwable adds an empty trace, so the message
     * still ends with the line break.
     */
    public static void e(String tag, String msg, Throwable e) {
        FenredorLogCallback fenredorLogCallback = CallbackManager.getInstance().getFenredorLogCallback();
        if (fenredorLogCallback != null) {
            fenredorLogCallback.onFenredorLog(LEVEL_ERROR, LOG_TAG + msg + "\r\n" + getStackTrace(e));
        }
    }

    public static void e(String tag, String msg) {
        FenredorLogCallback fenredorLogCallback = CallbackManager.getInstance().getFenredorLogCallback();
        if (fenredorLogCallback != null) {
            fenredorLogCallback.onFenredorLog(LEVEL_ERROR, LOG_TAG + msg);
        }
    }

    private static String getStackTrace(Throwable e) {
        if (e == null) {
            return "";
        }
        return Log.getStackTraceString(e);
    }
}
