/*
 * Reads and writes the data SDK's switches in the "whalesdk" preferences and refreshes the remote
 * ones from the collector. startFetchRemoteConfig runs fetch on its own thread, parses the "data"
 * object, stores each switch, then reports each one to the listener. Switch getters reflect a
 * fetch only after it has finished. The id getters depend on WhaleSDKConfig.loadFromConfig having
 * run.
 */
package com.fenredor.data.client.whalesdk.impl;

import android.content.Context;

import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.whalesdk.impl.utils.PreferenceUtil;
import com.syverio.client.api.utils.XGInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Switches the data collector hands out ({collector}/config): enable_ocean, enable_bt and
 * enable_gdt. The last answer is kept in the "whalesdk" preferences for the next start.
 */
public class WhaleSDKRemoteConfig {
    private static final Logger logger = new Logger("WhaleSDKRemoteConfig");
    private static final String[] SWITCHES = {"enable_ocean", "enable_bt", "enable_gdt"};
    private static final WhaleSDKRemoteConfig instance = new WhaleSDKRemoteConfig();

    public interface OnRemoteConfigListener {
        void onNeedInit(String key, boolean enable);
    }

    public static WhaleSDKRemoteConfig getInstance() {
        return instance;
    }

    /**
     * Same value as WhaleSDKConfig.getXGAppId(), which is empty until loadFromConfig has run.
     */
    public String getBtAppId() {
        return WhaleSDKConfig.getXGAppId();
    }

    public String getXgChannelId() {
        return WhaleSDKConfig.getChannelId();
    }

    /**
     * Read from XGInfo on each call rather than cached in WhaleSDKConfig.
     */
    public String getXgAdChannelId() {
        return XGInfo.getValue("XgAdChannelId");
    }

    /**
     * Answers false until a fetch has stored enable_gdt; isOceanEnable behaves the same way for
     * enable_ocean.
     */
    public boolean isGDTEnable(Context context) {
        return PreferenceUtil.get(context, "whalesdk", "enable_gdt", false);
    }

    public boolean isOceanEnable(Context context) {
        return PreferenceUtil.get(context, "whalesdk", "enable_ocean", false);
    }

    /** Whether reports may leave the device (default yes). */
    public boolean isAllowSend(Context context) {
        // allow_send is written only by setAllowSend; the fetch never touches it.
        return PreferenceUtil.get(context, "whalesdk", "allow_send", true);
    }

    public void setAllowSend(Context context, boolean allowSend) {
        PreferenceUtil.write(context, "whalesdk", "allow_send", allowSend);
    }

    /**
     * Fetches the switches on a background thread, keeps them and tells the listener each one. On
     * failure the kept values stay and the listener hears nothing.
     */
    public void startFetchRemoteConfig(final Context context, final OnRemoteConfigListener listener) {
        // Each call starts a new thread, and the listener is called on that thread, not on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A reply without a "data" object throws here, so nothing is stored and the
                    // listener hears nothing. A switch missing inside data counts as false.
                    JSONObject data = new JSONObject(fetch()).getJSONObject("data");
                    for (String key : SWITCHES) {
                        // All three switches are written before the listener hears any, so a
                        // listener that reads the preferences sees the new value of every switch.
                        // Calls come in SWITCHES order: enable_ocean, enable_bt, enable_gdt.
                        PreferenceUtil.write(context, "whalesdk", key, data.optBoolean(key, false));
                    }
                    for (String key : SWITCHES) {
                        listener.onNeedInit(key, data.optBoolean(key, false));
                    }
                } catch (Exception e) {
                    logger.e("fetch remote config failed", e);
                }
            }
        }, "whalesdk-remote-config").start();
    }

    private String fetch() throws Exception {
        // Query values are URL-encoded, so an app id "a b" is sent as "a+b".
        String url = WhaleSDKConfig.getCollectorUrl() + "/config?appId=" + URLEncoder.encode(WhaleSDKConfig.getXGAppId(), "UTF-8")
                + "&channel=" + URLEncoder.encode(WhaleSDKConfig.getChannelId(), "UTF-8")
                + "&sdkVersion=" + URLEncoder.encode(WhaleSDKConfig.getSDKVersion(), "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten-second connect and read limits bound how long the thread waits on the collector. A
        // timeout surfaces as an exception in the caller's catch.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // getInputStream throws for HTTP error statuses (400 and above), so only a successful
        // reply is parsed. disconnect runs in finally whether reading succeeded or not.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream. The whole body is collected before decoding, so
            // multi-byte UTF-8 characters split across reads stay whole.
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            return text.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
