package com.syverio.client.core.service;

import android.app.Activity;

import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.webapi.XGServer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last steps of a channel login before the game hears of it.
 */
public class LoginService {
    /** Path of the XG server's login verification, under config XgUrl. */
    public static final String VERIFY_PATH = "/xg/login/verify";
    /** Login failure code the game receives when the XG server refuses or cannot be reached. */
    public static final int CODE_VERIFY_FAILED = 1100;

    /**
     * For channels on XG API below 3.0.2: the XG server verifies the authInfo first. Accepted
     * (code 0): callBack.onLoginSuccess(code, authInfo); otherwise callBack.onLoginFail(1100,
     * message, the server's code, or the HTTP code / -1). The callback runs on the main thread.
     */
    public static void onLoginSuccess(Activity activity, UserCallBack callBack, int code, String authInfo) {
        JSONObject body = new JSONObject();
        try {
            body.put("authInfo", authInfo);
            body.put("appId", XGInfo.getXGAppId());
            body.put("channelId", XGInfo.getChannelId());
        } catch (JSONException e) {
            XGLog.e("build verify request failed", e);
        }
        XGServer.post(VERIFY_PATH, body, info -> {
            if (info.getCode() == 0) {
                XGLog.i("xg login verify success");
                callBack.onLoginSuccess(code, authInfo);
            } else {
                XGLog.w("xg login verify failed, code = " + info.getCode() + ", msg = " + info.getMsg());
                callBack.onLoginFail(CODE_VERIFY_FAILED, info.getMsg(), String.valueOf(info.getCode()));
            }
        });
    }

    /**
     * Hands a verified login to the game (looked up by name from UserCallBackWrapper).
     */
    public static void onLoginSuccess(Activity activity, UserCallBack callBack, int code, String authInfo, String channelId) {
        XGLog.i("login success, channel = " + channelId + ", begin to call game callback");
        callBack.onLoginSuccess(code, authInfo);
    }
}
