/*
 * Turns a last-login time in epoch milliseconds into a localized relative-age string. It uses the
 * first bucket the elapsed time fits: under a minute, minutes, hours, days, 30-day months, or six
 * months and more.
 */
package com.velberia.fenredor.android.utils;

import android.content.Context;

import com.velberia.fenredor.android.R;

public class TimeFormatUtils {

    public final static String getFormatLoginTime(Context context, long lastLoginTime) {
        long interval = System.currentTimeMillis() - lastLoginTime;
        // A login time in the future gives a negative interval and therefore the
        // less-than-a-minute text.
        if (interval < 1 * 60 * 1000L) {
            return context.getString(R.string.last_login_less_minute);
        } else if (interval < 1 * 60 * 60 * 1000L) {
            int minute = (int) (interval / (1 * 60 * 1000L));
            return context.getString(R.string.last_login_minute_former, minute);
        }else if (interval < 24 * 60 * 60 * 1000L) {
            // Values are truncated, not rounded. For example, 90 minutes is 5,400,000 ms, which is
            // under one day, so hour = 1.
            Integer hour = (int) (interval / (1 * 60 * 60 * 1000L));
            return context.getString(R.string.last_login_hour_former, hour);
        } else if (interval < 30 * 24 * 60 * 60 * 1000L) {
            int days = (int) (interval / (24 * 60 * 60 * 1000L));
            return context.getString(R.string.last_login_day_former, days);
        } else if (interval < 6 * 30 * 24 * 60 * 60 * 1000L) {
            int month = (int) (interval / (30 * 24 * 60 * 60 * 1000L));
            return context.getString(R.string.last_login_month_former, month);
        } else {
            return context.getString(R.string.last_login_half_year_former);
        }
    }
}
