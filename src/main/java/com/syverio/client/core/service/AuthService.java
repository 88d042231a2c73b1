/*
 * Packs a channel login into the authInfo string the game receives. The XG app id from config is
 * combined with the channel's login fields in one JSON object. Its UTF-8 bytes are then
 * Base64-encoded on a single line.
 */
package com.syverio.client.core.service;

import android.util.Base64;

import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Builds the authInfo the game receives with onLoginSuccess: Base64 (no wrap) of a JSON object.
 */
public class AuthService {

    /**
     * @return Base64 of {"appId","channelId","loginPlanId","authToken","uid","nickName","extInfo"}
     */
    public static String authInfo(String channelId, String loginPlanId, String authToken, String uid,
                                  String nickName, String extInfo) {
        JSONObject json = new JSONObject();
        // If a put fails, the error is only logged and the fields added so far are still encoded.
        // A null value leaves its key out of the JSON.
        try {
            json.put("appId", XGInfo.getXGAppId());
            json.put("channelId", channelId);
            json.put("loginPlanId", loginPlanId);
            json.put("authToken", authToken);
            json.put("uid", uid);
            json.put("nickName", nickName);
            json.put("extInfo", extInfo);
        } catch (JSONException e) {
            XGLog.e("build authInfo failed", e);
        }
        // NO_WRAP keeps the result free of line breaks, so it can be passed on as one token.
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
