/*
 * STAND-IN, not part of the SDK: WhaleSDK's data collector on the stand-in server (see
 * StandInServer). POST /collector keeps each report it receives (in order, in memory);
 * GET /collector/messages lists them as a JSON array; GET /collector/config?appId=..&channel=..
 * answers the remote switches of that app, all off unless a test or run turns one on.
 */
package com.syverio.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectorEndpoints {
    /** Every report received, oldest first. */
    public static final List<JSONObject> messages = new ArrayList<>();
    /** appId + "/" + switch name -> on; absent = off */
    private static final Map<String, Boolean> switches = new HashMap<>();

    public static void register(StandInServer server) {
        server.route("/collector", CollectorEndpoints::collect);
        server.route("/collector/messages", request -> {
            synchronized (messages) {
                return new JSONArray(messages).toString();
            }
        });
        server.route("/collector/config", CollectorEndpoints::remoteConfig);
    }

    /** Turns a remote switch (enable_ocean, enable_bt, enable_gdt) of an app on or off. */
    public static synchronized void setSwitch(String appId, String key, boolean on) {
        switches.put(appId + "/" + key, on);
    }

    private static String collect(StandInServer.Request request) throws Exception {
        if (!"POST".equals(request.method)) {
            return "{\"code\":1,\"msg\":\"POST a report\"}";
        }
        JSONObject message = new JSONObject(request.body);
        if (message.optString("msgType").isEmpty()) {
            return "{\"code\":2,\"msg\":\"report without msgType\"}";
        }
        synchronized (messages) {
            messages.add(message);
        }
        return "{\"code\":0,\"msg\":\"ok\"}";
    }

    private static synchronized String remoteConfig(StandInServer.Request request) throws Exception {
        String appId = request.params.getOrDefault("appId", "");
        if (appId.isEmpty()) {
            return "{\"code\":1,\"msg\":\"appId missing\"}";
        }
        JSONObject data = new JSONObject();
        data.put("appId", appId);
        data.put("channel", request.params.getOrDefault("channel", ""));
        for (String key : new String[]{"enable_ocean", "enable_bt", "enable_gdt"}) {
            data.put(key, switches.getOrDefault(appId + "/" + key, false));
        }
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data).toString();
    }
}
