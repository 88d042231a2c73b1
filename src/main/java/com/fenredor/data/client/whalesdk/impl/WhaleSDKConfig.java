package com.fenredor.data.client.whalesdk.impl;

import android.content.Context;
import android.text.TextUtils;

import com.fenredor.data.client.whalesdk.impl.utils.PreferenceUtil;
import com.syverio.client.api.utils.XGInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * WhaleSDK's settings, taken from the SDK config (XGInfo) when WhaleSDK starts.
 */
public class WhaleSDKConfig {
    private static String appId = "";
    private static String channelId = "";
    private static String buildNumber = "";
    private static String sdkVersion = "";
    private static String collectorUrl = "";
    private static final Map<String, String> xgConfigs = new HashMap<>();
    private static final Map<String, String> persistenceConfigs = new HashMap<>();

    /**
     * A null or empty appid/channelId means the one from the config. The first start on this
     * device is kept in the preferences as installTime.
     */
    public static synchronized void loadFromConfig(Context context, String appid, String channel) {
        appId = TextUtils.isEmpty(appid) ? XGInfo.getValue("XgAppId") : appid;
        channelId = TextUtils.isEmpty(channel) ? XGInfo.getValue("channelId") : channel;
        buildNumber = XGInfo.getValue("XgBuildNumber");
        sdkVersion = XGInfo.getValue("sdkVersion");
        collectorUrl = XGInfo.getValue("whaleSdkUrl");
        for (String key : new String[]{"XgApiVersion", "XgPayChannelId"}) {
            xgConfigs.put(key, XGInfo.getValue(key));
        }
        String installTime = PreferenceUtil.get(context, "whalesdk", "install_time");
        if (TextUtils.isEmpty(installTime)) {
            installTime = String.valueOf(System.currentTimeMillis());
            PreferenceUtil.write(context, "whalesdk", "install_time", installTime);
        }
        persistenceConfigs.put("installTime", installTime);
    }

    public static String getXGAppId() {
        return appId;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static String getXGBuildNumber() {
        return buildNumber;
    }

    public static String getSDKVersion() {
        return sdkVersion;
    }

    /** The data collector's address (config key whaleSdkUrl). */
    public static String getCollectorUrl() {
        return collectorUrl;
    }

    /** XG settings copied into every report header. */
    public static Map<String, String> getXgConfigs() {
        return new HashMap<>(xgConfigs);
    }

    /** Values kept on the device across runs, copied into every report header. */
    public static Map<String, String> getPersistenceConfigs() {
        return new HashMap<>(persistenceConfigs);
    }
}
