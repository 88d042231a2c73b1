package com.syverio.client.api.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Long values in the private "syverio" preferences, e.g. "agreeXgPrivacyTime" and
 * "syverioRequest_" + permission (times in ms).
 */
public class XGSharePreferenceUtils {

    private static final String SP_NAME = "syverio";
    private final SharedPreferences sp;

    private XGSharePreferenceUtils(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static XGSharePreferenceUtils getInstance(Context context) {
        return new XGSharePreferenceUtils(context);
    }

    /**
     * 0 when the key was never set.
     */
    public long getLongValue(String key) {
        return sp.getLong(key, 0L);
    }

    public void setLongValue(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}
