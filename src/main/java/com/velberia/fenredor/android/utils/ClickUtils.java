package com.velberia.fenredor.android.utils;

import android.os.SystemClock;

/**
 * Fast-click guard shared by all SDK views.
 */
public class ClickUtils {
    private static final long MIN_CLICK_INTERVAL = 500L;
    private static long lastClickTime = 0;

    /**
     * True when this click follows the previous accepted one within 500 ms and must be ignored.
     * An ignored click does not move the window forward.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
