/*
 * STAND-IN, not part of the SDK: takes the place of the third-party sign-in and share SDKs
 * (Google, Facebook, Twitter, Line, Apple, Steam sign-in; Facebook, Twitter, WhatsApp, Line,
 * Discord, Instagram share), which are not available here. ChannelManager loads it by class name.
 * Sign-in answers at once with an openId made from the type and a per-installation id, and a
 * token made from that openId; share always succeeds.
 */
package com.velberia.fenredor.android.manager.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.velberia.fenredor.android.api.entity.ShareData;

import java.util.UUID;

public class ThirdPartyServiceImpl implements ThirdPartyService {

    @Override
    public void login(Activity activity, String type, Callback callback) {
        SharedPreferences sp = activity.getSharedPreferences("standin_third_party", Context.MODE_PRIVATE);
        String deviceId = sp.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            sp.edit().putString("device_id", deviceId).apply();
        }
        String openId = type + "_" + deviceId;
        callback.onSuccess(openId, "standin-token-" + Integer.toHexString(openId.hashCode()));
    }

    @Override
    public void logout(Activity activity) {
    }

    @Override
    public void share(Activity activity, String type, ShareData shareData, Callback callback) {
        callback.onSuccess(null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
