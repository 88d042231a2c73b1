package com.velberia.fenredor.android.manager.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velberia.fenredor.android.network.entity.oversea.ConfigData;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * The SDK's state: the server config (memory) and, kept in SharedPreferences, the signed-in user,
 * the last account, whether anyone signed in before and the language setting.
 * init(activity) must run before the stored values are read.
 */
public class DataManager {
    private static final String SP_NAME = "fenredor_sdk_data";
    private static final String KEY_LOGIN_USER = "login_user";
    private static final String KEY_LAST_ACCOUNT = "last_account";
    private static final String KEY_LOGIN_BEFORE = "login_before";
    private static final String KEY_LANGUAGE = "language";
    private static final DataManager INSTANCE = new DataManager();
    private final Gson gson = new Gson();
    private SharedPreferences sp;
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private ConfigData configData;

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
        sp = activity.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public ConfigData getConfigData() {
        return configData;
    }

    public void setConfigData(ConfigData configData) {
        this.configData = configData;
    }

    /**
     * null when nobody is stored.
     */
    public UserInfo getLoginUserInfo() {
        return gson.fromJson(sp.getString(KEY_LOGIN_USER, ""), UserInfo.class);
    }

    public void setLoginUserInfo(UserInfo userInfo) {
        sp.edit().putString(KEY_LOGIN_USER, gson.toJson(userInfo)).apply();
    }

    public boolean haveToken() {
        UserInfo userInfo = getLoginUserInfo();
        return userInfo != null && !TextUtils.isEmpty(userInfo.getToken());
    }

    public String getLastLoginAccount() {
        return sp.getString(KEY_LAST_ACCOUNT, "");
    }

    public void setLastLoginAccount(String account) {
        sp.edit().putString(KEY_LAST_ACCOUNT, account).apply();
    }

    public boolean isLoginBefore() {
        return sp.getBoolean(KEY_LOGIN_BEFORE, false);
    }

    public void setLoginBefore(boolean loginBefore) {
        sp.edit().putBoolean(KEY_LOGIN_BEFORE, loginBefore).apply();
    }

    /**
     * The language switched to (e.g. "en", "zh-Hans"), or the system language when none was.
     */
    public String getLangSetting() {
        String lang = sp == null ? "" : sp.getString(KEY_LANGUAGE, "");
        return TextUtils.isEmpty(lang) ? Locale.getDefault().getLanguage() : lang;
    }

    public void setLangSetting(String lang) {
        sp.edit().putString(KEY_LANGUAGE, lang).apply();
    }

    /**
     * The locale of the language switched to; null when none was.
     */
    public Locale getLocale() {
        String lang = sp == null ? "" : sp.getString(KEY_LANGUAGE, "");
        return TextUtils.isEmpty(lang) ? null : Locale.forLanguageTag(lang.replace('_', '-'));
    }

    /**
     * Puts the switched-to locale, the system's after a switch to an empty language, into the
     * activity's and the application's resources, which the SDK's dialogs read their texts from.
     * Nothing happens while no language was switched to.
     */
    @SuppressWarnings("deprecation")
    public void setNewLocal() {
        Activity activity = activityRef.get();
        if (sp == null || !sp.contains(KEY_LANGUAGE) || activity == null) {
            return;
        }
        Locale locale = getLocale();
        if (locale == null) {
            locale = Locale.getDefault();
        }
        for (Resources res : new Resources[]{activity.getResources(), activity.getApplicationContext().getResources()}) {
            Configuration config = res.getConfiguration();
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
