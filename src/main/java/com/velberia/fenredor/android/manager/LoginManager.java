/*
 * Runs the SDK login flow. login() chooses between silent Google sign-in, the account or
 * third-party login dialog, and token login, based on the stored user and the server config.
 * Server verification results arrive through the HttpListener callbacks, which store the user in
 * DataManager and notify CallbackManager. A singleton holds a weak reference to the activity
 * passed to init(), and nearly every path here calls get() on it, so init() must run first. It
 * also keeps up to five recent accounts in shared preferences as JSON, newest first, and collects
 * its Rx requests so destroy() can cancel them.
 */
package com.velberia.fenredor.android.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.activity.FenredorLoginSuccessActivity;
import com.velberia.fenredor.android.bean.LoginType;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.bean.FenredorHistoryUser;
import com.velberia.fenredor.android.dialog.CommonProgressDialog;
import com.velberia.fenredor.android.dialog.PrivacyDialog;
import com.velberia.fenredor.android.dialog.FenredorAccountLoginDialog;
import com.velberia.fenredor.android.dialog.FenredorAccountLoginDialog.LoginMode;
import com.velberia.fenredor.android.dialog.FenredorReactivateDialog;
import com.velberia.fenredor.android.dialog.FenredorThirdLoginDialog;
import com.velberia.fenredor.android.listener.HttpListener;
import com.velberia.fenredor.android.listener.OverseaCallback;
import com.velberia.fenredor.android.manager.common.CallbackManager;
import com.velberia.fenredor.android.manager.common.ChannelManager;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.model.OverseaSDKModel;
import com.velberia.fenredor.android.network.NetworkExceptionConsumer;
import com.velberia.fenredor.android.network.base.ErrorResponse;
import com.velberia.fenredor.android.network.entity.RequestLogin;
import com.velberia.fenredor.android.network.entity.oversea.ConfigData;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;
import com.velberia.fenredor.android.network.entity.oversea.UserResponse;
import com.velberia.fenredor.android.report.KSReporter;
import com.velberia.fenredor.android.utils.DialogUtils;
import com.velberia.fenredor.android.utils.GooglePlayServicesUtils;
import com.velberia.fenredor.android.utils.FenredorLog;
import com.velberia.fenredor.android.utils.ToastUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LoginManager implements HttpListener.Login, HttpListener.RestoreAccount {
    private static final String TAG = "LoginManager";
    private static final String SP_HISTORY_USER_KEY = "sp_fenredor_history_user_key";
    private static final String SP_HISTORY_USER_NAME = "fenredor_history_user_info";
    /**
     * Weak so that the singleton does not keep the activity from being garbage collected. Only
     * init() sets it.
     */
    private WeakReference<Activity> activityRef;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Kept newest first and capped at five by syncHistoryUser. Every method that touches it is
     * synchronized on this object. The loader replaces the whole list instead of editing it.
     */
    private List<FenredorHistoryUser> historyUsers = new ArrayList<>();
    private final Gson gson = new Gson();
    private ChannelManager channelManager;
    /**
     * Set to true only by onVerifySuccess and back to false only by logout. A successful token
     * login does not set it in this class.
     */
    private boolean isLogin = false;

    private LoginManager() {
    }

    public boolean isLogin() {
        return isLogin;
    }

    public static LoginManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the JVM creates the instance lazily and thread-safely on the first getInstance
     * call.
     */
    private static final class InstanceHolder {
        static final LoginManager instance = new LoginManager();
    }

    /**
     * Must run before login or any history method, because those read activityRef and
     * channelManager. Calling it again swaps in the new activity and reloads history from
     * preferences.
     */
    public void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
        channelManager = ChannelManager.getInstance();
        initHistoryUsers();
    }

    private synchronized void initHistoryUsers() {
        try {
            // The empty default makes Gson return null when nothing is stored yet. The next check
            // turns that null into an empty list.
            String json = activityRef.get().getSharedPreferences(SP_HISTORY_USER_NAME, Context.MODE_PRIVATE)
                .getString(SP_HISTORY_USER_KEY, "");
            historyUsers = gson.fromJson(json, new TypeToken<List<FenredorHistoryUser>>() {
            }.getType());
            if (historyUsers == null) {
                historyUsers = new ArrayList<>();
            }
            // Sorts and trims what was loaded, so a stored list that is out of order or holds more
            // than five entries is normalized at startup.
            syncHistoryUser();
        } catch (Throwable e) {
            // Any failure, such as bad JSON, is printed and leaves the list as it was before this
            // call.
            e.printStackTrace();
        }
    }

    public synchronized List<FenredorHistoryUser> getHistoryUsers() {
        // A read-only view of the live list, not a snapshot: later adds and deletes show through
        // it, and callers cannot change it.
        return Collections.unmodifiableList(historyUsers);
    }

    public synchronized void addHistoryUser(UserInfo userInfo) {
        try {
            // An entry needs both an email and a token. If either is empty, nothing is stored and
            // preferences are not written.
            if (userInfo == null || TextUtils.isEmpty(userInfo.getEmail()) || TextUtils.isEmpty(userInfo.getToken())) {
                return;
            }
            FenredorHistoryUser historyUser = new FenredorHistoryUser();
            historyUser.setToken(userInfo.getToken());
            historyUser.setLastLoginTime(System.currentTimeMillis());
            historyUser.setAccount(userInfo.getEmail());
            historyUser.setUid(userInfo.getUid());
            // Removing first replaces an entry equal to the new one under FenredorHistoryUser.equals
            // instead of storing it twice. The fresh timestamp then sorts it to the front.
            historyUsers.remove(historyUser);
            // Example: with five entries stored, adding a new account gives six. The sort puts the
            // new one first because it has the newest time, and the trim drops the oldest.
            historyUsers.add(historyUser);
            syncHistoryUser();
            // The whole list is persisted after it has been sorted and trimmed. apply() writes to
            // disk asynchronously.
            activityRef.get().getSharedPreferences(SP_HISTORY_USER_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(SP_HISTORY_USER_KEY, gson.toJson(historyUsers))
                .apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Newest first, keep at most five entries
    private synchronized void syncHistoryUser() {
        // Comparing o2 to o1 gives descending time, so login times 100 and 200 sort to [200, 100].
        // The loop then removes from the tail, which holds the oldest entries.
        Collections.sort(historyUsers, (o1, o2) -> Long.compare(o2.getLastLoginTime(), o1.getLastLoginTime()));
        while (historyUsers.size() > 5) {
            historyUsers.remove(historyUsers.size() - 1);
        }
    }

    public synchronized void deleteHistoryUser(FenredorHistoryUser historyUser) {
        try {
            // Matches by FenredorHistoryUser.equals. If nothing matches, the unchanged list is
            // still written back.
            historyUsers.remove(historyUser);
            activityRef.get().getSharedPreferences(SP_HISTORY_USER_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(SP_HISTORY_USER_KEY, gson.toJson(historyUsers))
                .apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public synchronized void deleteHistoryUserByAccount(String account) {
        try {
            Iterator<FenredorHistoryUser> it = historyUsers.iterator();
            while (it.hasNext()) {
                FenredorHistoryUser user = it.next();
                // A null or empty account matches nothing. Otherwise every entry whose account is
                // exactly equal to it is removed (case-sensitive), using the iterator so removing
                // during the loop is allowed.
                if (!TextUtils.isEmpty(account) && account.equals(user.getAccount())) {
                    it.remove();
                }
            }
            activityRef.get().getSharedPreferences(SP_HISTORY_USER_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(SP_HISTORY_USER_KEY, gson.toJson(historyUsers))
                .apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void navigateLoginActivity(boolean isSwitching, LoginMode mode, String autoAccount) {
        // Config picks the dialog: the account dialog takes the switching flag, the mode and an
        // account to pre-fill, while the third-party dialog takes only the activity.
        if (DataManager.getInstance().getConfigData().enableAccountLogin()) {
            FenredorAccountLoginDialog.startDialog(activityRef.get(), isSwitching, mode, autoAccount);
        } else {
            FenredorThirdLoginDialog.startDialog(activityRef.get());
        }
    }

    /**
     * Branches are checked in order. Silent Google sign-in runs when third-party priority is on,
     * Play Services is available, there is no token and the user has never logged in. Otherwise,
     * no token opens a login dialog. A stored token from the Google channel signs in through
     * Google again. Any other channel replays the stored token.
     */
    public void login() {
        KSReporter.getInstance().ksLoginBegin();
        // Read before the branches but used only in the last two, which run only when a token is
        // present.
        UserInfo loginUserInfo = DataManager.getInstance().getLoginUserInfo();
        if (isThirdPartyPriority() &&
                GooglePlayServicesUtils.isSupportGooglePlayServices(activityRef.get()) &&
                !DataManager.getInstance().haveToken() &&
                !DataManager.getInstance().isLoginBefore()) {
            loginByGoogleSilent();
        } else if (!DataManager.getInstance().haveToken()) {
            navigateLoginActivity(false, getLoginMode(), DataManager.getInstance().getLastLoginAccount());
        } else if (FenredorChannelType.valueOfString(loginUserInfo.getLoginType()) == FenredorChannelType.GOOGLE) {
            loginByGoogleSilent();
        } else {
            loginByToken(loginUserInfo, FenredorChannelType.valueOfString(loginUserInfo.getLoginType()));
        }
    }

    public void loginByGoogleSilent() {
        // On success, the channel credentials go to verifyAccount for the server check. On
        // failure, stored login state is cleared and failure is reported, but the login dialog
        // still opens so the user can pick another method.
        channelManager.login(activityRef.get(), FenredorChannelType.GOOGLE, new OverseaCallback.Login() {
            @Override
            public void onLoginSuccess(FenredorChannelType channel, String openId, String token, String uid, boolean isLimited) {
                // Constructor order is channel name, token, openId, then uid.
                RequestLogin requestLogin = new RequestLogin(channel.toString(), token, openId, uid);
                verifyAccount(requestLogin);
                KSReporter.getInstance().ksThirdPartyLoginSuccess(channel.toString());
            }

            @Override
            public void onLoginFailed(FenredorChannelType channel, int errorCode, String message, String extraJsonStr) {
                // callLoginFailed clears the stored user and logs out the channel before the
                // dialog below is opened.
                callLoginFailed(errorCode, message);
                FenredorLog.i(TAG, String.format("loginByGoogle failed, code = %s , message = %s", errorCode, message));
                navigateLoginActivity(false, getLoginMode(), DataManager.getInstance().getLastLoginAccount());
                KSReporter.getInstance().ksThirdPartyLoginFail(errorCode, message, channel.toString());
            }
        });
    }

    private LoginMode getLoginMode() {
        // History wins: any saved account gives AUTO_LOGIN even when third-party priority is set.
        // With empty history, priority on gives THIRD_PARTY_PRIORITY and priority off gives
        // INPUT_LOGIN.
        if (getHistoryUsers() != null && getHistoryUsers().size() > 0) {
            return LoginMode.AUTO_LOGIN;
        }
        if (isThirdPartyPriority()) {
            return LoginMode.THIRD_PARTY_PRIORITY;
        }
        return LoginMode.INPUT_LOGIN;
    }

    public boolean isThirdPartyPriority() {
        ConfigData configData = DataManager.getInstance().getConfigData();
        // Missing config counts as no third-party priority.
        if (configData != null) {
            return configData.isThirdPartyPriority();
        }
        return false;
    }

    public void switchAccount() {
        // The switching flag is set and the account is empty, so nothing is pre-filled.
        navigateLoginActivity(true, getLoginMode(), "");
    }

    public void verifyAccount(RequestLogin requestLogin) {
        OverseaSDKModel model = new OverseaSDKModel();
        // A progress dialog covers the request. The request runs on the IO scheduler, results are
        // handled on the main thread, and every outcome dismisses the progress dialog first.
        CommonProgressDialog progress = new CommonProgressDialog(activityRef.get());
        progress.show();
        Disposable disposable = model.verifyAccount(requestLogin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((userResponse) -> {
                    progress.dismiss();
                    if (userResponse.isSuccess()) {
                        // Tags the returned user with the channel from the request, so the success
                        // activity and later code know how this user signed in.
                        userResponse.getData().setLoginType(requestLogin.getThirdPartyType());
                        FenredorLoginSuccessActivity.startActivity(activityRef.get(), userResponse, FenredorChannelType.valueOfString(requestLogin.getThirdPartyType()));
                    } else {
                        // Code 3024 asks for privacy consent and code 1002 opens the reactivate
                        // dialog. Any other failure goes to onVerifyFailure, shows a toast and
                        // reopens the login dialog.
                        if (3024 == userResponse.code) {
                            showPrivacy(requestLogin, userResponse);
                        } else if (1002 == userResponse.code) {
                            FenredorReactivateDialog.startDialog(activityRef.get(), userResponse.getData());
                        } else {
                            onVerifyFailure(userResponse.code, userResponse.msg, userResponse);
                            ToastUtils.show(activityRef.get(), userResponse.msg);
                            // 201 has reopened account login in onVerifyFailure already
                            if (201 != userResponse.code) {
                                navigateLoginActivity(false, getLoginMode(), DataManager.getInstance().getLastLoginAccount());
                            }
                        }
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable throwable, String errorMsg) {
                        throwable.printStackTrace();
                        progress.dismiss();
                        // An ErrorResponse passes its own code through. Any other throwable is
                        // reported with code 2000.
                        if (throwable instanceof ErrorResponse) {
                            ErrorResponse errorResponse = (ErrorResponse) throwable;
                            onVerifyFailure(errorResponse.code, errorMsg, null);
                        } else {
                            onVerifyFailure(2000, errorMsg, null);
                        }
                        ToastUtils.show(activityRef.get(), errorMsg);
                        // After a transport or server error, the login dialog is reopened with the
                        // last account pre-filled.
                        navigateLoginActivity(false, getLoginMode(), DataManager.getInstance().getLastLoginAccount());
                    }
                });
        // Tracked so that destroy() can cancel the request while it is in flight.
        compositeDisposable.add(disposable);
    }

    public void showPrivacy(RequestLogin requestLogin, UserResponse userResponse) {
        ConfigData configData = DataManager.getInstance().getConfigData();
        String uid = userResponse.getData().getUid();
        // Agreeing turns the rejected response into a success: it resets the code to 0, fills in
        // the account from the request email and the channel, then opens the success activity.
        // Disagreeing does nothing, and the progress dialog was already dismissed.
        PrivacyDialog.showDialog(activityRef.get(), configData.getLoginPrivacyUrl(), uid, new PrivacyDialog.OnPrivacyListener() {
            @Override
            public void onAgree() {
                userResponse.code = 0;
                userResponse.getData().setAccount(requestLogin.getEmail());
                userResponse.getData().setLoginType(requestLogin.getThirdPartyType());
                FenredorLoginSuccessActivity.startActivity(activityRef.get(), userResponse, FenredorChannelType.valueOfString(requestLogin.getThirdPartyType()));
            }

            @Override
            public void onDisagree() {
            }
        });
    }

    private void loginByToken(UserInfo userInfo, FenredorChannelType channelType) {
        KSReporter.getInstance().ksLoginByTokenBegin();
        OverseaSDKModel model = new OverseaSDKModel();
        CommonProgressDialog progress = new CommonProgressDialog(activityRef.get());
        progress.show();
        // Sends the stored uid and token for the given channel. Success goes to onAutoLoginSuccess
        // and code 1002 opens the reactivate dialog. Other codes open the login dialog with the
        // user's email pre-filled.
        Disposable disposable = model.loginByToken(userInfo.getUid(), userInfo.getToken(), channelType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((userResponse) -> {
                    progress.dismiss();
                    if (userResponse.isSuccess()) {
                        onAutoLoginSuccess(userResponse, channelType);
                    } else if (1002 == userResponse.code) {
                        FenredorReactivateDialog.startDialog(activityRef.get(), userResponse.getData());
                    } else {
                        if (userResponse.code == 1004) {
                            KSReporter.getInstance().trackXGMonitorEvent("ksInvalidToken");
                            // Only code 1004 discards the stored user. Other failure codes keep
                            // it.
                            DataManager.getInstance().setLoginUserInfo(new UserInfo());
                        }
                        navigateLoginActivity(false, getLoginMode(), userInfo.getEmail());
                        ToastUtils.show(activityRef.get(), userResponse.msg);
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable throwable, String errorMsg) {
                        throwable.printStackTrace();
                        // Network errors keep the stored user and reopen the login dialog with the
                        // email pre-filled.
                        navigateLoginActivity(false, getLoginMode(), userInfo.getEmail());
                        ToastUtils.show(activityRef.get(), errorMsg);
                        progress.dismiss();
                    }
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void onAutoLoginSuccess(UserResponse response, FenredorChannelType channelType) {
        FenredorLog.d(TAG, "Auto login success.");
        FenredorLoginSuccessActivity.startActivity(activityRef.get(), response, channelType);
        KSReporter.getInstance().ksLoginByTokenSuccess();
    }

    @Override
    public void onAutoLoginFailed(int code, String message, UserResponse userResponse) {
        FenredorLog.w(TAG, "Auto login failed."
                + "code:" + code
                + " message:" + message);
        KSReporter.getInstance().ksLoginByTokenFail(code, message);
        DataManager.getInstance().setLoginUserInfo(new UserInfo());
        CallbackManager.getInstance().onLoginFailed(code, message);
    }

    @Override
    public void onVerifySuccess(UserResponse userResponse, FenredorChannelType channelType) {
        FenredorLog.d(TAG, "Account verify success");
        // Set before the callbacks fire, so listeners already see the logged-in state.
        isLogin = true;
        callLoginSuccess(userResponse);
    }

    @Override
    public void onVerifyFailure(int code, String message, UserResponse userResponse) {
        FenredorLog.w(TAG, "Account verify failed."
                + "code:" + code
                + " message:" + message);
        // Code 201 clears the user, logs out the channel and opens the account login dialog
        // without reporting a failure to CallbackManager. Every other code is reported through
        // callLoginFailed.
        if (code == 201) {
            DataManager.getInstance().setLoginUserInfo(new UserInfo());
            channelManager.logout(activityRef.get());
            FenredorAccountLoginDialog.startDialog(activityRef.get());
        } else {
            callLoginFailed(code, message);
        }
    }

    private void callLoginSuccess(UserResponse userResponse) {
        // The last account is updated only when the email is non-empty. The lines after this read
        // getData() without a null check, so callers must pass a response that has data.
        if (userResponse != null && userResponse.getData() != null &&
                !TextUtils.isEmpty(userResponse.getData().getEmail())) {
            DataManager.getInstance().setLastLoginAccount(userResponse.getData().getEmail());
        }
        // The same user object goes to AccountManager, then DataManager, then the listeners, so
        // listeners run after the stored state is updated.
        AccountManager.getInstance().setCurrentUserInfo(userResponse.getData());

        DataManager.getInstance().setLoginUserInfo(userResponse.getData());
        CallbackManager.getInstance().onLoginSuccess(userResponse.getData());
    }

    public void callLoginFailed(int code, String message) {
        // Order: clear the stored user, log out the channel, then notify listeners.
        DataManager.getInstance().setLoginUserInfo(new UserInfo());
        channelManager.logout(activityRef.get());
        CallbackManager.getInstance().onLoginFailed(code, message);
    }

    @Override
    public void onRestoreAccountSuccess(UserResponse userResponse) {
        FenredorLog.d(TAG, "Restore account success.");
        callLoginSuccess(userResponse);
    }

    @Override
    public void onRestoreAccountFailed(int code, String message) {
        FenredorLog.w(TAG, "Restore account failed."
                + "code:" + code
                + " message:" + message);
    }

    public List<LoginType> getLoginTypes(boolean isSelect) {
        // Builds one entry per configured string, in config order. The raw string is used as the
        // display name.
        List<LoginType> types = new ArrayList<>();
        List<String> loginTypes = DataManager.getInstance().getConfigData().getLoginType();
        for (String loginType : loginTypes) {
            LoginType type = new LoginType();
            type.setName(loginType);
            type.setResId(getResIdByLoginType(loginType, isSelect));
            types.add(type);
        }
        return types;
    }

    private int getResIdByLoginType(String loginType, boolean isSelect) {
        // Google, Facebook and Twitter have a selected icon variant. Steam, Email, Guest and Apple
        // use one icon either way. Any other string returns 0 as the resource id.
        if (FenredorChannelType.GOOGLE.toString().equals(loginType)) {
            return isSelect ? R.mipmap.ic_google_selected : R.mipmap.ic_google;
        } else if (FenredorChannelType.FACEBOOK.toString().equals(loginType)) {
            return isSelect ? R.mipmap.ic_facebook_selected : R.mipmap.ic_facebook;
        } else if (FenredorChannelType.TWITTER.toString().equals(loginType)) {
            return isSelect ? R.mipmap.ic_twitter_selected : R.mipmap.ic_twitter;
        } else if (FenredorChannelType.STEAM.toString().equals(loginType)) {
            return R.mipmap.ic_steam;
        } else if (FenredorChannelType.EMAIL.toString().equals(loginType)) {
            return R.mipmap.ic_email;
        } else if (FenredorChannelType.GUEST.toString().equals(loginType)) {
            return R.mipmap.icon_guest;
        } else if (FenredorChannelType.APPLE.toString().equals(loginType)) {
            return R.mipmap.icon_apple;
        }
        return 0;
    }

    public UserInfo getUserInfo() {
        return DataManager.getInstance().getLoginUserInfo();
    }

    public String getUid() {
        UserInfo userInfo = DataManager.getInstance().getLoginUserInfo();
        // Returns an empty string when no user is stored.
        return userInfo != null ? userInfo.getUid() : "";
    }

    public void modifyEmail(UserInfo userInfo) {
        // Removes any history entry under this email, stores the user, then adds the user back
        // with the current time so the entry moves to the front.
        deleteHistoryUserByAccount(userInfo.getEmail());
        DataManager.getInstance().setLoginUserInfo(userInfo);
        addHistoryUser(userInfo);
    }

    public void logout() {
        isLogin = false;    //开始登出，未登录
        // The current user's history entry is removed so it is not offered for auto login, and the
        // channel is logged out. Then both user stores are cleared, listeners are told, and every
        // dialog tracked by DialogUtils is closed.
        UserInfo userInfo = getInstance().getUserInfo();
        if (userInfo != null) {
            getInstance().deleteHistoryUserByAccount(userInfo.getEmail());
        }
        channelManager.logout(activityRef.get());
        AccountManager.getInstance().setCurrentUserInfo(null);
        DataManager.getInstance().setLoginUserInfo(new UserInfo());
        // Marking a previous login makes the first branch of login() fail from now on, so silent
        // Google sign-in no longer starts on its own.
        DataManager.getInstance().setLoginBefore(true);
        CallbackManager.getInstance().onLogoutFinish();
        DialogUtils.finishAllDialog();
    }

    public void destroy() {
        // Cleared, not disposed: requests in flight are cancelled, and later ones still run.
        compositeDisposable.clear();
    }
}
