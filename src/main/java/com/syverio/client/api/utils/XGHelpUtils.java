package com.syverio.client.api.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class XGHelpUtils {

    private static final long TWO_DAYS_MS = 2L * 24 * 60 * 60 * 1000;

    /**
     * Name of the downloaded "channel" or "data" apk in getDir("syverio") (syverio-channel*.apk /
     * syverio-data*.apk, the newest if several); "" when there is none.
     */
    public static String getAppName(Context context, String type) {
        String prefix = SYVERIOConst.CHANNEL.equals(type) ? SYVERIOConst.SYVERIO_CHANNEL_PREFI
                : SYVERIOConst.DATA.equals(type) ? SYVERIOConst.SYVERIO_DATA_PREFI : null;
        File[] files = context.getDir(SYVERIOConst.SYVERIO_DIR, Context.MODE_PRIVATE).listFiles();
        if (prefix == null || files == null) {
            return "";
        }
        File found = null;
        for (File f : files) {
            String name = f.getName();
            if (f.isFile() && name.startsWith(prefix) && name.endsWith(SYVERIOConst.SYVERIO_PLUGIN_POSTFIX)
                    && (found == null || f.lastModified() > found.lastModified())) {
                found = f;
            }
        }
        return found == null ? "" : found.getName();
    }

    public static File getXGFile(Context context, String dir, String name) {
        return new File(context.getDir(dir, Context.MODE_PRIVATE), name);
    }

    /**
     * Records (or, with false, forgets) the channel and data apk names whose optimized code sits
     * in getDir("syverio-opt"), in the "syverio" preferences.
     */
    public static void saveOptAppName(Context context, boolean save) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(SYVERIOConst.SYVERIO_DIR, Context.MODE_PRIVATE).edit();
        for (String type : new String[]{SYVERIOConst.CHANNEL, SYVERIOConst.DATA}) {
            if (save) {
                editor.putString("optAppName_" + type, getAppName(context, type));
            } else {
                editor.remove("optAppName_" + type);
            }
        }
        editor.apply();
    }

    /**
     * True once the XG privacy consent time ("agreeXgPrivacyTime") has been stored.
     */
    public static boolean isHadBeenAgree(Context context) {
        return XGSharePreferenceUtils.getInstance(context).getLongValue("agreeXgPrivacyTime") > 0;
    }

    /**
     * True when more than two days have passed since the given time in ms (0 = never).
     */
    public static boolean compareMoreThanTwoDay(long time) {
        return System.currentTimeMillis() - time > TWO_DAYS_MS;
    }
}
