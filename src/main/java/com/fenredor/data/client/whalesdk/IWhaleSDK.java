/*
 * Declares everything the game calls on the data SDK, in groups: setup and consent (setAllowSend,
 * init, privacy agreement), account and role state, Activity lifecycle, economy (pay, virtual
 * currency, items, fun codes), missions and custom events. It also has a set of methods shaped
 * like the host SDK's user and pay callbacks. Apart from hasAgreePrivacyAgreement's boolean, the
 * only non-string result is the RoleInfo from getRole.
 */
package com.fenredor.data.client.whalesdk;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/**
 * The data SDK: account, role, pay, mission, currency and custom-event reports sent to the data
 * collector.
 */
public interface IWhaleSDK {
    void setAllowSend(Context context, boolean allowSend);
    void init(Context context);
    void init(Context context, String appid, String channelId);
    void setAgreePrivacyAgreement(boolean agree);
    boolean hasAgreePrivacyAgreement();
    void onAccountRegister(String accountId, Map extra);
    void onAccountLogin(String accountId);
    void onAccountLogin(String accountId, String authToken);
    void onAccountLogout();
    RoleInfo getRole();
    void onRoleRegister(RoleInfo role);
    void onRoleLogin(RoleInfo role);
    void onRoleLogout();
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onRoleLevelUp(String roleLevel);
    void onPayFinish(PayInfo payInfo);
    void onMissionBegin(MissionInfo missionInfo);
    void onMissionSuccess(MissionInfo missionInfo);
    void onMissionFail(MissionInfo missionInfo);
    /**
     * The int duration has no counterpart in EventInfo, whose constructor drops it. The body is a
     * JSONObject here but a Map inside EventInfo.
     */
    void onEvent(String eventId, String eventDesc, int duration, JSONObject eventBody);
    void onEvent(EventInfo eventInfo);
    void onEventSync(String eventId, String eventDesc, JSONObject eventBody);
    void onEventSync(String eventId, String eventDesc);
    void onEventSync(EventInfo eventInfo);
    void onEvent(String eventId, String eventDesc);
    String getAccountId();
    String getAuthToken();
    void ping(String ip);
    void onVirtualCurrencyGain(VirtualCurrencyGainInfo vcGainInfo);
    /**
     * Takes the base VirtualCurrencyInfo, and VirtualCurrencyGainInfo extends it, so a gain record
     * fits here too. The method called, not the object's type, decides whether the currency counts
     * as bought or gained.
     */
    void onVirtualCurrencyGainForPurchased(VirtualCurrencyInfo virtualCurrencyInfo);
    void onVirtualCurrencyConsume(VirtualCurrencyConsumeInfo vcConsumeInfo);
    void onItemGain(ItemGainInfo itemGainInfo);
    void onItemConsume(ItemConsumeInfo itemConsumeInfo);
    void onGameLoadResource();
    void onGameLoadConfig();
    void onOpenAnnouncement();
    void onCloseAnnouncement();
    void onNewUserMission();
    /**
     * Both fun-code methods take the same FunCodeInfo; private versus public is carried only by
     * which one is called.
     */
    void onPrivateFunCodeUse(FunCodeInfo codeInfo);
    void onPublicFunCodeUse(FunCodeInfo codeInfo);
    void destroy();
    String getVersion();
    String getUnionId();
    String deviceParams();
    void login(Activity activity, String outTradeNo);
    void logout(Activity activity, String cpExt);
    void onPay(Activity activity, PayInfo payInfo, String outTradeNo);
    void onPushMessage(PushInfo pushInfo);
    void addCommonAttribute(String key, String value);
    void removeCommonAttribute(String key);
    void onInitStart();
    /**
     * onInitFail through onPayProgress repeat the argument lists of the callbacks the example
     * activity implements. The pay ones take this package's PayInfo and PayResult rather than the
     * client API's types.
     */
    void onInitFail(int code, String msg, String channelCode);
    void onInitSuccess(int code, String msg, String channelCode);
    void onLoginSuccess(int code, String authInfo);
    void onLoginFail(int code, String msg, String channelCode);
    void onLoginCancel(int code, String msg);
    void onLogoutFinish(int code, String msg);
    void onPaySuccess(PayInfo payInfo, PayResult payResult);
    void onPayFail(PayInfo payInfo, PayResult payResult);
    void onPayCancel(PayInfo payInfo, PayResult payResult);
    void onPayOthers(PayInfo payInfo, PayResult payResult);
    void onPayProgress(PayInfo payInfo, PayResult payResult);
    void onBtSelectProduct(String productId);
    void onBtGameCreateOrderResult(String productId, String state, String gameTradeNo, String orderCreateCode, String orderCreateMsg);
    void onBtGameXgPay(String gameTradeNo);
    void onBtPayOrderCancel(String gameTradeNo, String msgCode);
    void onBtPayFail(String gameTradeNo, String msgCode);
    void onBtPayOther(String gameTradeNo, String msgCode);
    void onScanStart();
    void onScanResultSuccess(String scene);
    void onScanResultFail(String scene, String msgCode);
}
