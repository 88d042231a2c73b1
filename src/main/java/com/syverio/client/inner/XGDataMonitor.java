/*
 * Declares one contract for a monitoring component. It receives the payment, user and exit
 * callback results, along with game tracking hooks for login, roles, payments, virtual currency,
 * item use, missions, custom events and device setup. It also has lifecycle methods named after
 * Activity and Application callbacks, so the host can drive it from its own lifecycle. The
 * interface defines no call order between these groups; any order comes from the code that calls
 * them.
 */
package com.syverio.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.api.entity.RoleInfo;

import org.json.JSONObject;

/**
 * Extending the three callback interfaces lets one object receive SDK results and be handed the
 * tracking calls declared here.
 */
public interface XGDataMonitor extends PayCallBack,UserCallBack,ExitCallBack{

    /**
     * Receives a push payload as a PushInfo, separate from the user and payment callbacks.
     */
    void onPushMessage(PushInfo pushInfo);

    // 用户
    void login(Activity activity,String extra);
    /**
     * The extra string is passed through as-is, as with login and onPay.
     */
    void logout(Activity activity,String extra);
    /**
     * Each role hook takes the RoleInfo plus one string id for the event; its meaning depends on
     * the method.
     */
    void onCreateRole(RoleInfo roleInfo,String roleMissionId);
    void onRoleLevelUp(RoleInfo roleInfo, String roleMissionLevel);
    void onEnterGame(RoleInfo roleInfo, String statusTypeId);

    // 支付
    void onPay(Activity activity, PayInfo payInfo, String extra);
    /**
     * Takes only PayInfo, unlike onPay, which also needs the Activity and an extra string.
     */
    void onPayFinish(PayInfo payInfo);

    // 资源事件
    void onVirtalCurrencyPurchase(RoleInfo roleInfo, int count, String typeId, String paymentTypeId);
    /**
     * Same purchase event as the overload above, but without a payment type id.
     */
    void onVirtalCurrencyPurchase(RoleInfo roleInfo, int count, String typeId);
    void onVirtalCurrencyConsume(RoleInfo roleInfo, String typeId, int count, String purchaseReason);
    /**
     * Argument order differs between overloads here. Some take count before typeId and others
     * typeId before count, so a caller must match the exact signature it uses.
     */
    void onVirtualCurrencyPurchase(RoleInfo roleInfo, int count, String typeId, int levelId, String paymentTypeId);
    void onVirtualCurrencyReward(RoleInfo roleInfo, String typeId, int count, String rewardReason);
    void onVirtualCurrencyReward(RoleInfo roleInfo, String typeId, int count, String rewardReason, String missionId);
    /**
     * The fullest reward form: it adds a level id, a mission id and a payment type id to the
     * reward reason.
     */
    void onVirtualCurrencyReward(RoleInfo roleInfo, int count, String typeId, int levelId, String rewardReason, String missionId, String paymentTypeId);
    /**
     * The fullest consume form: it carries both a text reason and a numeric reason id.
     */
    void onVirtualCurrencyConsume(RoleInfo roleInfo, int count, String typeId, int levelId, String purchaseReason, int purchaseReasonId, String paymentTypeId);

    // 公共道具事件
    void onPublicFunCodeUse(RoleInfo roleInfo, String typeId, String count, String actionTypeId,String placeId);
    // 私有道具
    void onPrivateFunCodeUse(RoleInfo roleInfo, String typeId, String count, String actionTypeId,String placeId);

    // 关卡事件
    void onMissionBegin(RoleInfo roleInfo,String missionId,String missionType,String statusTypeId);
    /**
     * Adds a numeric mission level and score to the begin event. Success and fail below use the
     * same pair of shorter and longer forms.
     */
    void onMissionBegin(RoleInfo roleInfo, String missionId, String missionType, int missionLevel, int missionScore, String statusTypeId);
    void onMissionSuccess(RoleInfo roleInfo,String missionId,String missionType,String statusTypeId);
    void onMissionSuccess(RoleInfo roleInfo, String missionId, String missionType, int missionLevel, int missionScore, String statusTypeId);
    void onMissionFail(RoleInfo roleInfo,String missionId,String missionType,String statusTypeId);
    void onMissionFail(RoleInfo roleInfo, String missionId, String missionType, int missionLevel, int missionScore, String statusTypeId);

    // 其他事件
    void onGameLoadConfig();
    /**
     * The four hooks here take no arguments, so they mark moments in the game flow rather than
     * carry data.
     */
    void onGameLoadResource();
    void onOpenAnnouncement();
    void onCloseAnnouncement();

    // 自定义事件
    void onEvent(RoleInfo roleInfo,String eventId,String eventName,int valueNum,JSONObject jArgs);

    // 设备信息
    void initDeviceInfo(Context context);

    //public common attribute
    void addCommonAttribute(String key,String value);

    //set ping
    void setPingServer(String server);

    //新手引导设置
    void onNewUserMission(RoleInfo roleInfo);

    /**
     * Lifecycle forwarding hooks: each takes the Activity, or a Context for the Application ones,
     * that the host passes in.
     */
    void onStart(Activity activity);
    void onRestart(Activity activity);
    void onPause(Activity activity);
    void onResume(Activity activity);
    void onDestroy(Activity activity);
    /**
     * Takes a Context rather than an Activity because it is named after an Application callback.
     */
    void onApplicationAttachBaseContext(Context context);
    void onApplicationCreate(Context context);
    /**
     * Carries the request code, result code and Intent unchanged, as Activity.onActivityResult
     * receives them.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onNewIntent(Activity activity, Intent intent);
    void onCreate(Activity activity);
    void onStop(Activity activity);
}
