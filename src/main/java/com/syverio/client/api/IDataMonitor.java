/*
 * Contract for reporting game activity. Each method matches one moment in the game and takes the
 * role, mission, currency or pay figures involved. addCommonAttribute sets one string key and
 * value, and getChannelId returns the channel id as a string.
 */
package com.syverio.client.api;

import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.api.entity.RoleInfo;

import org.json.JSONObject;

/**
 * Game data reporting (roles, events, missions, currency, fun codes, pay, push), sent to WhaleSDK.
 */
public interface IDataMonitor {
    void addCommonAttribute(String key, String value);

    String getChannelId();

    void onCreateRole(RoleInfo roleInfo);

    void onEnterGame(RoleInfo roleInfo);

    /**
     * onEvent has two overloads, with and without a RoleInfo. Both carry an event id, a category,
     * a count and extra JSON, while onEventSync has no count.
     */
    void onEvent(RoleInfo roleInfo, String eventId, String category, int number, JSONObject jsonObject);

    void onEvent(String eventId, String category, int number, JSONObject jsonObject);

    void onEventSync(String eventId, String category, JSONObject jsonObject);

    void onGameLoadConfig();

    void onGameLoadResource();

    /**
     * The three mission methods take the same four values: mission id, mission name, attempt count
     * and the role's current power.
     */
    void onMissionBegin(String missionId, String missionName, int doMissionTimes, int roleCurrentPower);

    void onMissionFail(String missionId, String missionName, int doMissionTimes, int roleCurrentPower);

    void onMissionSuccess(String missionId, String missionName, int doMissionTimes, int roleCurrentPower);

    void onNewUserMission();

    void onPayFinish(PayInfo payInfo);

    /**
     * The private and public fun-code methods take the same four strings: code, description, type
     * and batch id.
     */
    void onPrivateFunCodeUse(String funcode, String description, String type, String batchId);

    void onPublicFunCodeUse(String funcode, String description, String type, String batchId);

    void onPushMessage(PushInfo pushInfo);

    void onRoleLevelup(RoleInfo roleInfo);

    /**
     * The currency methods pair a real-currency amount and type with a virtual-currency amount.
     * Consume adds the item bought, purchase adds the game trade number, and reward adds the gain
     * way, item type and reason.
     */
    void onVirtualCurrencyConsume(int currencyAmount, String currencyType, int virtualCurrencyAmount, String itemType, int itemAmount, String itemName);

    void onVirtualCurrencyPurchase(int currencyAmount, String currencyType, int virtualCurrencyAmount, String gameTradeNo);

    void onVirtualCurrencyReward(int currencyAmount, String currencyType, int virtualCurrencyAmount, String gainWay, String itemType, String reason);
}
