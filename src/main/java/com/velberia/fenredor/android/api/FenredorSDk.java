/*
 * init stores the init callback, binds the activity to DataManager and LoginManager, and points
 * RetrofitManager at the server URL. It then asks the server for the app config on an io thread
 * and handles the answer on the main thread. A successful answer with data is stored in
 * DataManager and sets initSuccess, which isInitSuccess reads. Most other calls go straight to a
 * manager singleton, and bindAccount and playerFillAge use the activity last passed to init or
 * login, which is held weakly. destroy cancels the pending config request and tears down the
 * account and login managers.
 */
package com.velberia.fenredor.android.api;

import android.app.Activity;
import android.content.Intent;

import com.velberia.fenredor.android.api.callback.FenredorLogCallback;
import com.velberia.fenredor.android.api.callback.InitCallback;
import com.velberia.fenredor.android.api.callback.LoginCallback;
import com.velberia.fenredor.android.api.callback.ShareCallback;
import com.velberia.fenredor.android.api.callback.TrackEventCallback;
import com.velberia.fenredor.android.api.entity.ShareData;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.dialog.FenredorAffiliateAccountDialog;
import com.velberia.fenredor.android.dialog.FenredorFillAgeDialog;
import com.velberia.fenredor.android.listener.BindAccountListener;
import com.velberia.fenredor.android.listener.FillAgeListener;
import com.velberia.fenredor.android.listener.GetAccountInfoListener;
import com.velberia.fenredor.android.listener.GetIPRegionListener;
import com.velberia.fenredor.android.listener.UnbindAccountListener;
import com.velberia.fenredor.android.manager.AccountManager;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.manager.common.CallbackManager;
import com.velberia.fenredor.android.manager.common.ChannelManager;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.NetworkExceptionConsumer;
import com.velberia.fenredor.android.network.RetrofitManager;
import com.velberia.fenredor.android.utils.FenredorLog;

import java.lang.ref.WeakReference;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Entry point of the overseas account SDK. init fetches the app's config from the account server
 * and reports through InitCallback; the other calls need a finished init.
 */
public class FenredorSDk {
    private static final String TAG = "FenredorSDk";
    private static final FenredorSDk INSTANCE = new FenredorSDk();
    /**
     * Holds the config request made by init so that destroy can cancel it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Held weakly so the SDK does not keep a finished activity alive; get returns null before any
     * init or login, or once the activity is collected.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    /**
     * Set only on a successful config answer and never reset here, so a later failed init leaves
     * it true.
     */
    private boolean initSuccess;

    public static FenredorSDk getInstance() {
        return INSTANCE;
    }

    /**
     * Static, unlike the other callback setters, so it can be called without getInstance.
     */
    public static void setTrackEventCallback(TrackEventCallback callback) {
        CallbackManager.getInstance().setTrackEventCallback(callback);
    }

    public void setLoginCallback(LoginCallback callback) {
        CallbackManager.getInstance().setLoginCallback(callback);
    }

    public void setFenredorLogCallback(FenredorLogCallback callback) {
        CallbackManager.getInstance().setFenredorLogCallback(callback);
    }

    /**
     * init and login call this; it replaces the weak reference and re-initialises both managers
     * with the new activity.
     */
    private void attach(Activity activity) {
        activityRef = new WeakReference<>(activity);
        DataManager.getInstance().init(activity);
        LoginManager.getInstance().init(activity);
    }

    public void init(Activity activity, InitParam param) {
        InitCallback callback = param.getInitCallback();
        // The callback is registered before anything can fail, so it is in place even when init
        // returns early.
        CallbackManager.getInstance().setInitCallback(callback);
        attach(activity);
        try {
            // If RetrofitManager rejects the URL, init ends at once with onInitFailed and no
            // request is made.
            RetrofitManager.getInstance().init(param.getServerUrl());
        } catch (Throwable e) {
            FenredorLog.e(TAG, "bad account server url: " + param.getServerUrl(), e);
            callback.onInitFailed();
            return;
        }
        disposables.add(RetrofitManager.call(RetrofitManager.getInstance().api().config(param.getAppId(), param.getAppKey()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A response that is flagged successful but has no data is treated as a
                    // failure.
                    if (response.isSuccess() && response.getData() != null) {
                        DataManager.getInstance().setConfigData(response.getData());
                        initSuccess = true;
                        FenredorLog.i(TAG, "init success");
                        callback.onInitSuccess();
                    } else {
                        FenredorLog.w(TAG, "init failed, code = " + response.code + ", msg = " + response.msg);
                        callback.onInitFailed();
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable throwable, String errorMsg) {
                        callback.onInitFailed();
                    }
                }));
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    public void login(Activity activity) {
        // Login rebinds the managers to this activity before starting, so a login from a new
        // activity works after init used another one.
        attach(activity);
        LoginManager.getInstance().login();
    }

    public void logout(Activity activity) {
        LoginManager.getInstance().logout();
    }

    /**
     * Cancels requests in flight; requests made later still run.
     */
    public void destroy() {
        disposables.clear();
        AccountManager.getInstance().destroy();
        LoginManager.getInstance().destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ChannelManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void reportUserRegion(String type) {
        AccountManager.getInstance().reportUserRegion(type);
    }

    /**
     * @param accountType a third-party type name, e.g. "google"
     */
    public void bindAccount(String accountType, BindAccountListener listener) {
        // Uses the activity from the last init or login, which may be null if that activity was
        // collected.
        AccountManager.getInstance().bind(activityRef.get(), accountType, listener);
    }

    public void unbindAccount(String accountType, UnbindAccountListener listener) {
        AccountManager.getInstance().unbind(accountType, listener);
    }

    public void getAccountInfo(GetAccountInfoListener listener) {
        AccountManager.getInstance().getAccountInfo(listener);
    }

    public void getIPRegion(Activity activity, GetIPRegionListener listener) {
        AccountManager.getInstance().getIPRegion(listener);
    }

    public void playerFillAge(FillAgeListener listener) {
        // The dialog opens on the activity remembered by init or login.
        FenredorFillAgeDialog.startDialog(activityRef.get(), listener);
    }

    /**
     * Deletes the account on the server, then logs out (LoginCallback.onLogoutFinish).
     */
    public void deleteAccount() {
        // Logout runs only on the success path; a failed delete is only logged.
        AccountManager.getInstance().deleteAccount(() -> LoginManager.getInstance().logout(),
                (code, message) -> FenredorLog.w(TAG, "delete account failed, code = " + code + ", msg = " + message));
    }

    public void openUserCenter(Activity activity) {
        FenredorAffiliateAccountDialog.startDialog(activity);
    }

    public void share(Activity activity, FenredorChannelType channelType, ShareData shareData, ShareCallback callback) {
        ChannelManager.getInstance().share(activity, channelType, shareData, callback);
    }

    /**
     * Keeps the language (e.g. "en", "zh-Hans") for DataManager.getLangSetting and puts its locale
     * into the resources the SDK's dialogs use.
     */
    public void switchLanguage(Activity activity, String language) {
        // With a null activity, DataManager is not re-initialised before the setting is stored.
        if (activity != null) {
            DataManager.getInstance().init(activity);
        }
        DataManager.getInstance().setLangSetting(language);
        DataManager.getInstance().setNewLocal();
    }
}
