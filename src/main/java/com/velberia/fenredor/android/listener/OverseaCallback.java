package com.velberia.fenredor.android.listener;

import com.velberia.fenredor.android.bean.FenredorChannelType;

/**
 * @Description 海外渠道回调
 */
public interface OverseaCallback {

    /**
     * LoginManager.loginByGoogleSilent implements this inline: success sends the token for server
     * verification, and failure reports it and opens the login dialog.
     */
    interface Login {
        /**
         * 第三方渠道登录成功
         * @param channel 当前登录渠道类型
         * @param openId 登录用户的openId
         * @param token 登录用户的token
         * @param uid 登录用户的uid
         * @param isLimited 是否为有限登录
         */
        void onLoginSuccess(FenredorChannelType channel, String openId, String token, String uid, boolean isLimited);

        /**
         * 第三方渠道登录失败
         * @param channel 当前登录渠道类型
         * @param code 错误码
         * @param message 错误信息
         * @param extraJsonStr 额外信息
         */
        void onLoginFailed(FenredorChannelType channel, int code, String message, String extraJsonStr);

    }

}
