package com.velberia.fenredor.android.manager.common;

import android.app.Activity;
import android.content.Intent;

import com.velberia.fenredor.android.api.entity.ShareData;

/**
 * The third-party sign-in and share SDKs (Google, Facebook, Twitter, Line, Apple, Steam, ...) as
 * ChannelManager sees them. Types are FenredorChannelType wire names ("google", ...).
 */
public interface ThirdPartyService {
    void login(Activity activity, String type, Callback callback);

    void logout(Activity activity);

    void share(Activity activity, String type, ShareData shareData, Callback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface Callback {
        /**
         * openId and token of the signed-in user; both null after a share.
         */
        void onSuccess(String openId, String token);

        void onFailed(int code, String message);
    }
}
