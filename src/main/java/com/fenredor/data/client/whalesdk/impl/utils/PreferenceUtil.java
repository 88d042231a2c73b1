/*
 * Static wrappers that open a named SharedPreferences file in MODE_PRIVATE on every call and read
 * or write one typed key. UnionIdUtil keeps its id in the "whalesdk" file through the String pair.
 */
package com.fenredor.data.client.whalesdk.impl.utils;

import android.content.Context;

/**
 * Private SharedPreferences by file name.
 */
public class PreferenceUtil {

    /** @return the value, or null when absent */
    public static String get(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * The typed getters return defValue only when the key is absent. A key stored with a different
     * type makes SharedPreferences throw ClassCastException.
     */
    public static boolean get(Context context, String file, String key, boolean defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static int get(Context context, String file, String key, int defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a get
     * right after sees the new value. No success result is returned.
     */
    public static void write(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void write(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void write(Context context, String file, String key, int value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
