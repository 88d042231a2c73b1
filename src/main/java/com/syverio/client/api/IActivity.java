/*
 * Contract for account and reward features. Binding, captcha and gift-code results come back on
 * the matching ActivityCallBack method, bind-info queries answer on QueryMobileInfoCallBack, and
 * opening the web activity takes no callback.
 */
package com.syverio.client.api;

import android.content.Context;

import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.callback.QueryMobileInfoCallBack;
import com.syverio.client.api.entity.BindMobileInfo;

/**
 * Web and activity features: mobile binding, gift codes and the web activity.
 */
public interface IActivity {
    void bindMobile(BindMobileInfo bindMobileInfo, String customParams, ActivityCallBack callback);

    void exchangeGiftCode(String uid, String roleid, String zoneId, String serverId, String code,
                          String url, String params, String defaultUidUrl, ActivityCallBack callback);

    /**
     * Three lookups for the same bind information, keyed by a free-form query string, a mobile
     * number, or a uid.
     */
    void getBindInfo(String queryParam, QueryMobileInfoCallBack callback);

    void getBindInfoByMobile(String mobile, QueryMobileInfoCallBack callback);

    void getBindInfoByUid(String uid, QueryMobileInfoCallBack callback);

    void openWebActivity(Context context, String uid, String custom, String roleId, String zoneId, String serverId);

    /**
     * A captcha sent here is reported through onSendCaptchaFinish, separately from the
     * onBindMobileFinish result of bindMobile.
     */
    void sendCaptcha(BindMobileInfo bindMobileInfo, ActivityCallBack callback);
}
