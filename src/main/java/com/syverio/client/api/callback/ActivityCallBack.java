package com.syverio.client.api.callback;

import com.syverio.client.api.utils.ResponseInfo;

/**
 * Results of the web activity features (mobile binding, captcha, gift code).
 */
public interface ActivityCallBack {
    void onBindMobileFinish(ResponseInfo responseInfo);

    void onExchangeGiftCodeFinish(ResponseInfo responseInfo);

    void onSendCaptchaFinish(ResponseInfo responseInfo);
}
