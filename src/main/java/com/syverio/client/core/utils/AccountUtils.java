package com.syverio.client.core.utils;

import android.app.Activity;

import com.syverio.client.api.XGErrorCode;
import com.syverio.client.api.callback.AccountBehaviorCallback;
import com.syverio.client.api.callback.GetUidInfoCallback;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.webapi.XGServer;

/**
 * Queries about the logged-in account on the XG server, made with its auth token (XGInfo), reached
 * by SYVERIO through reflection. The server refuses an empty token, so without a login the callbacks
 * get its failure.
 */
public class AccountUtils {

    /**
     * The callback set through SYVERIO.setGetUidInfoCallback may still be null: then nothing is asked.
     */
    public static void getUidInfo(Activity activity, final GetUidInfoCallback callback) {
        if (callback == null) {
            XGLog.w("getUidInfo without a GetUidInfoCallback");
            return;
        }
        XGServer.get("/xg/account/uidInfo", new String[]{"authToken", XGInfo.getAuthToken()}, info -> {
            if (info.getCode() == XGErrorCode.SUCCESS) {
                callback.onGetUidInfoSuccess(info.getMsg());
            } else {
                callback.onGetUidInfoFail(info.getCode(), info.getMsg());
            }
        });
    }

    public static void getAccountBehavior(final AccountBehaviorCallback callback) {
        XGServer.get("/xg/account/behavior", new String[]{"authToken", XGInfo.getAuthToken()}, info -> {
            if (info.getCode() == XGErrorCode.SUCCESS) {
                callback.onGetAccountBehaviorSuccess(info.getMsg());
            } else {
                callback.onGetAccountBehaviorFail(info.getCode(), info.getMsg());
            }
        });
    }
}
