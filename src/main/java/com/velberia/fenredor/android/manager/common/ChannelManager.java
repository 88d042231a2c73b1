/*
 * Routes third-party sign-in and share requests from the SDK to one ThirdPartyService
 * implementation, created by reflection when the singleton is first loaded, and reports results
 * through the SDK's own callback types. Each request is first checked against a fixed set of
 * allowed channel types, then against whether the service exists, and only then forwarded with the
 * channel's string form; the service's callback is adapted to the caller's. Logout and activity
 * results are passed on silently and do nothing when no service was created.
 */
package com.velberia.fenredor.android.manager.common;

import android.app.Activity;
import android.content.Intent;

import com.velberia.fenredor.android.api.callback.ShareCallback;
import com.velberia.fenredor.android.api.entity.ShareData;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.listener.OverseaCallback;
import com.velberia.fenredor.android.utils.FenredorLog;

import java.util.EnumSet;
import java.util.Set;

/**
 * Third-party sign-in and share. The services are reached through ThirdPartyService, loaded by
 * class name.
 */
public class ChannelManager {
    private static final String TAG = "ChannelManager";
    /**
     * Looked up by name at runtime; if the class is absent or cannot be built, service stays null
     * and every login or share answers CODE_NO_SERVICE.
     */
    private static final String SERVICE_CLASS = "com.velberia.fenredor.android.manager.common.ThirdPartyServiceImpl";
    /** A type the SDK cannot sign in or share with. */
    public static final int CODE_UNSUPPORTED = 1003;
    /** No third-party service packaged. */
    public static final int CODE_NO_SERVICE = -1;
    /**
     * EnumSet.contains returns false for null, so a null type is reported as unsupported rather
     * than throwing.
     */
    public static final Set<FenredorChannelType> SIGN_IN_TYPES = EnumSet.of(FenredorChannelType.GOOGLE,
            FenredorChannelType.FACEBOOK, FenredorChannelType.TWITTER, FenredorChannelType.LINE,
            FenredorChannelType.APPLE, FenredorChannelType.STEAM);
    public static final Set<FenredorChannelType> SHARE_TYPES = EnumSet.of(FenredorChannelType.FACEBOOK,
            FenredorChannelType.TWITTER, FenredorChannelType.WHATSAPP, FenredorChannelType.LINE,
            FenredorChannelType.DISCORD, FenredorChannelType.INSTAGRAM);
    private static final ChannelManager INSTANCE = new ChannelManager();
    private ThirdPartyService service;

    private ChannelManager() {
        try {
            // Catches Throwable, so a missing class, a wrong type or a failing constructor only
            // logs a warning.
            service = (ThirdPartyService) Class.forName(SERVICE_CLASS).newInstance();
        } catch (Throwable e) {
            FenredorLog.w(TAG, "no third-party service: " + e);
        }
    }

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity, FenredorChannelType type, OverseaCallback.Login callback) {
        // The type check comes before the service check, so an unsupported type gets 1003 even
        // when no service is loaded.
        if (!SIGN_IN_TYPES.contains(type)) {
            callback.onLoginFailed(type, CODE_UNSUPPORTED, "Sign-in with " + type + " is not supported", "");
        } else if (service == null) {
            callback.onLoginFailed(type, CODE_NO_SERVICE, "Sign-in with " + type + " is not available", "");
        } else {
            service.login(activity, type.toString(), new ThirdPartyService.Callback() {
                @Override
                public void onSuccess(String openId, String token) {
                    // Always passes an empty string and false for the last two arguments; only
                    // openId and token come from the service.
                    callback.onLoginSuccess(type, openId, token, "", false);
                }

                @Override
                public void onFailed(int code, String message) {
                    callback.onLoginFailed(type, code, message, "");
                }
            });
        }
    }

    public void logout(Activity activity) {
        if (service != null) {
            service.logout(activity);
        }
    }

    public void share(Activity activity, FenredorChannelType type, ShareData shareData, ShareCallback callback) {
        if (!SHARE_TYPES.contains(type)) {
            callback.onShareFail(CODE_UNSUPPORTED, "Sharing to " + type + " is not supported");
        } else if (service == null) {
            callback.onShareFail(CODE_NO_SERVICE, "Sharing to " + type + " is not available");
        } else {
            service.share(activity, type.toString(), shareData, new ThirdPartyService.Callback() {
                @Override
                public void onSuccess(String openId, String token) {
                    // openId and token are ignored here; a share reports only success.
                    callback.onShareSuccess();
                }

                @Override
                public void onFailed(int code, String message) {
                    callback.onShareFail(code, message);
                }
            });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (service != null) {
            service.onActivityResult(requestCode, resultCode, data);
        }
    }
}
