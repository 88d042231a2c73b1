/*
 * Singleton registry of the host's init, login, log and tracking callbacks, each replaced through
 * its setter. The on* methods forward login results, logout and exit to the registered callback,
 * turning a UserInfo into a UserData first. The log and tracking callbacks are only stored here
 * and returned through getters for other code to call.
 */
package com.velberia.fenredor.android.manager.common;

import com.velberia.fenredor.android.api.callback.FenredorLogCallback;
import com.velberia.fenredor.android.api.callback.InitCallback;
import com.velberia.fenredor.android.api.callback.LoginCallback;
import com.velberia.fenredor.android.api.callback.TrackEventCallback;
import com.velberia.fenredor.android.api.entity.UserData;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;

/**
 * Holds the host's callbacks and delivers the SDK's results to them; a result with no callback
 * set is dropped.
 */
public class CallbackManager {
    private static final CallbackManager INSTANCE = new CallbackManager();
    private InitCallback initCallback;
    private LoginCallback loginCallback;
    private FenredorLogCallback fenredorLogCallback;
    private TrackEventCallback trackEventCallback;

    public static CallbackManager getInstance() {
        return INSTANCE;
    }

    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public FenredorLogCallback getFenredorLogCallback() {
        return fenredorLogCallback;
    }

    public void setFenredorLogCallback(FenredorLogCallback fenredorLogCallback) {
        this.fenredorLogCallback = fenredorLogCallback;
    }

    public TrackEventCallback getTrackEventCallback() {
        return trackEventCallback;
    }

    public void setTrackEventCallback(TrackEventCallback trackEventCallback) {
        this.trackEventCallback = trackEventCallback;
    }

    /**
     * A null user reaches the callback as null UserData.
     */
    public void onLoginSuccess(UserInfo userInfo) {
        // Each forwarder checks for null on every call, so a callback registered late misses only
        // the results sent before it.
        if (loginCallback != null) {
            loginCallback.onLoginSuccess(userInfo == null ? null : new UserData(userInfo));
        }
    }

    public void onLoginFailed(int code, String msg) {
        if (loginCallback != null) {
            loginCallback.onLoginFailed(code, msg);
        }
    }

    /**
     * The login dialogs' cancel listeners call this, i.e. on the back key or the close button.
     */
    public void onLoginCancel() {
        if (loginCallback != null) {
            loginCallback.onLoginCancel();
        }
    }

    public void onLogoutFinish() {
        if (loginCallback != null) {
            loginCallback.onLogoutFinish();
        }
    }

    /**
     * The player refused the privacy policy: the game should exit.
     */
    public void onExit() {
        // Goes to the init callback, not the login callback, so it is delivered even when no login
        // callback is registered.
        if (initCallback != null) {
            initCallback.onExit();
        }
    }
}
