package com.syverio.client.webapi;

import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.callback.QueryMobileInfoCallBack;
import com.syverio.client.api.entity.BindMobileInfo;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mobile binding on the XG server, reached by SYVERIO through reflection when the channel does not
 * handle it: a captcha is sent to the mobile, and binding needs that captcha. Answers go to the
 * callbacks; the methods return nothing (SYVERIO's cast of the null result is harmless).
 */
public class XGBindMobile {

    public void sendCaptcha(BindMobileInfo info, final ActivityCallBack callback) throws JSONException {
        XGLog.i("sendCaptcha, info = " + info);
        XGServer.post("/xg/mobile/captcha", body(info, null), callback::onSendCaptchaFinish);
    }

    public void bindMobile(BindMobileInfo info, String customParams, final ActivityCallBack callback) throws JSONException {
        XGLog.i("bindMobile, info = " + info);
        XGServer.post("/xg/mobile/bind", body(info, customParams), callback::onBindMobileFinish);
    }

    /**
     * queryParam is a uid or a mobile number.
     */
    public void getBindInfo(String xgAppId, String queryParam, final QueryMobileInfoCallBack callback) {
        XGServer.get("/xg/mobile/bindInfo", new String[]{"appId", xgAppId, "query", queryParam}, callback::onGetBindInfo);
    }

    public void getBindInfoByMobile(String gameAppId, String mobile, final QueryMobileInfoCallBack callback) {
        XGServer.get("/xg/mobile/bindInfoByMobile", new String[]{"appId", gameAppId, "mobile", mobile},
                callback::onGetBindInfoByMobile);
    }

    public void getBindInfoByUid(String gameAppId, String uid, final QueryMobileInfoCallBack callback) {
        XGServer.get("/xg/mobile/bindInfoByUid", new String[]{"appId", gameAppId, "uid", uid}, callback::onGetBindInfoByUid);
    }

    private static JSONObject body(BindMobileInfo info, String customParams) throws JSONException {
        return new JSONObject()
                .put("appId", XGInfo.getXGAppId())
                .put("uid", info.getUid())
                .put("roleId", info.getRoleId())
                .put("serverId", info.getServerId())
                .put("mobile", info.getMobile())
                .put("captcha", info.getCaptcha())
                .put("customParams", customParams);
    }
}
