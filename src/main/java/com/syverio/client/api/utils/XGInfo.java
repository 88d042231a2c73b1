/*
 * Keeps the SDK configuration in one static Properties object. The asset file fills it first, then
 * setConfigProperties and setGameInfo add keys, and a later write of the same key replaces an
 * earlier one. Every config read and write locks on that object. The session values are plain
 * static fields without any locking. Readers get "" for an absent key.
 */
package com.syverio.client.api.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.UUID;

/**
 * SDK configuration (assets/sdk_config.properties, plus keys merged in at run time) and the
 * session values: auth token/info, login params, device id, channel language.
 */
public class XGInfo {

    /**
     * Shared by all threads. Every access in this class locks on this object, so a multi-key merge
     * is seen either whole or not at all.
     */
    private static final Properties sConfig = new Properties();
    /**
     * Unlike sDeviceId and sChannelLanguage, the token and info start as null rather than "", so a
     * read before login returns null.
     */
    private static String sAuthToken;
    private static String sAuthInfo;
    private static String sLoginParams;
    private static String sDeviceId = "";
    private static String sChannelLanguage = "";

    public static void loadFromAssertConfig(Context context) {
        // The file is read before taking the lock, so asset I/O never holds up config readers.
        Properties p = readAssetConfig(context);
        synchronized (sConfig) {
            // Asset keys overwrite same-named keys already present. Calling this after
            // setConfigProperties would therefore replace the values merged from JSON.
            sConfig.putAll(p);
        }
        // Logs 0 keys when the asset could not be read, because readAssetConfig then returns an
        // empty set.
        XGLog.i("config loaded from " + SYVERIOConst.SYVERIO_CONFIG + ", " + p.size() + " keys");
    }

    /**
     * The build number packed in the app's assets, whatever was merged in later.
     */
    public static String loadFromAssertGetBuildNumber(Context context) {
        // Reads the asset again instead of sConfig, so a merged XgBuildNumber never shows here. A
        // missing key or unreadable file gives "".
        return readAssetConfig(context).getProperty("XgBuildNumber", "");
    }

    private static Properties readAssetConfig(Context context) {
        Properties p = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(SYVERIOConst.SYVERIO_CONFIG);
            p.load(in);
        } catch (Exception e) {
            XGLog.e("can not load " + SYVERIOConst.SYVERIO_CONFIG, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Any failure leaves whatever was loaded before it, possibly nothing, and never throws to
        // the caller.
        return p;
    }

    /**
     * Merges every key of the JSON object into the config (values as strings).
     */
    public static void setConfigProperties(String json) {
        try {
            // Malformed JSON throws here, before the lock is taken, so no key is merged at all.
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            synchronized (sConfig) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString stores every value as text, so {"timeout":30} puts the string "30"
                    // into the config.
                    sConfig.setProperty(key, obj.optString(key));
                }
            }
        } catch (Exception e) {
            XGLog.e("setConfigProperties failed, json = " + json, e);
        }
    }

    /**
     * @return the value, or "" when the key is absent.
     */
    public static String getValue(String key) {
        return getValue(key, "");
    }

    public static String getValue(String key, String defaultValue) {
        synchronized (sConfig) {
            // Hashtable is already synchronized, but locking on sConfig keeps reads consistent
            // with the whole-loop merges above.
            return sConfig.getProperty(key, defaultValue);
        }
    }

    /**
     * Puts the game's package name, version name and version code into the config.
     */
    public static void setGameInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            synchronized (sConfig) {
                sConfig.setProperty("packageName", context.getPackageName());
                // String.valueOf turns a null versionName into the text null instead of throwing.
                sConfig.setProperty("versionName", String.valueOf(info.versionName));
                // The int becomes text, so versionCode 12 is stored as "12".
                sConfig.setProperty("versionCode", String.valueOf(info.versionCode));
            }
        } catch (Exception e) {
            // Package lookup failures leave all three keys unchanged.
            XGLog.e("setGameInfo failed", e);
        }
    }

    public static String getChannelId() {
        return getValue("channelId");
    }

    public static String getXgPayChannelId() {
        return getValue("XgPayChannelId");
    }

    public static String getXgAdChannelId() {
        return getValue("XgAdChannelId");
    }

    public static String getXGAppId() {
        return getValue("XgAppId");
    }

    public static String getXGAppKey() {
        return getValue("XgAppKey");
    }

    public static String getXGBuildNumber() {
        return getValue("XgBuildNumber");
    }

    public static String getAuthToken() {
        return sAuthToken;
    }

    public static void setAuthToken(String authToken) {
        sAuthToken = authToken;
    }

    public static void setAuthInfo(String authInfo) {
        sAuthInfo = authInfo;
    }

    public static void setLoginParams(String loginParams) {
        sLoginParams = loginParams;
    }

    /**
     * Android id, or else a UUID kept in the "syverio" preferences under "UUID".
     */
    public static void setXGDeviceId(Context context) {
        String id = null;
        try {
            // Any exception leaves id null, which sends control to the preference fallback below.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            XGLog.w("can not read android id", e);
        }
        // TextUtils.isEmpty covers both null and "", so an empty Android id also falls back to the
        // stored UUID.
        if (TextUtils.isEmpty(id)) {
            SharedPreferences sp = context.getSharedPreferences(SYVERIOConst.SYVERIO_DIR, Context.MODE_PRIVATE);
            id = sp.getString("UUID", null);
            // Only the first run without an Android id creates a UUID. Later runs read the same
            // stored value.
            if (id == null) {
                id = UUID.randomUUID().toString();
                // apply writes asynchronously, and sDeviceId is set right away without waiting for
                // it.
                sp.edit().putString("UUID", id).apply();
            }
        }
        sDeviceId = id;
    }

    /**
     * "" until setXGDeviceId has run (after privacy consent).
     */
    public static String getXGDeviceId() {
        return sDeviceId;
    }

    /**
     * Cached by the channel through reflection when its language changes.
     */
    public static void setChannelLanguage(String language) {
        // Null is stored as "", so getChannelLanguage never returns null.
        sChannelLanguage = language == null ? "" : language;
    }

    public static String getChannelLanguage() {
        return sChannelLanguage;
    }
}
