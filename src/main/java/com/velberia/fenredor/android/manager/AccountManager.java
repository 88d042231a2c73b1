/*
 * Singleton that sends the signed-in user's account requests, each built from the uid and token of
 * user(), through the shared request helper. request subscribes on an IO thread and observes on
 * the main thread. It splits each response by isSuccess into the caller's success consumer or
 * Fail, and keeps every subscription in one CompositeDisposable until destroy clears it. bind has
 * two stages: ChannelManager signs in with the third party first, and only then is the bind
 * request sent.
 */
package com.velberia.fenredor.android.manager;

import android.app.Activity;

import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.listener.BindAccountListener;
import com.velberia.fenredor.android.listener.GetAccountInfoListener;
import com.velberia.fenredor.android.listener.GetIPRegionListener;
import com.velberia.fenredor.android.listener.OverseaCallback;
import com.velberia.fenredor.android.listener.UnbindAccountListener;
import com.velberia.fenredor.android.manager.common.ChannelManager;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.NetworkExceptionConsumer;
import com.velberia.fenredor.android.network.RetrofitManager;
import com.velberia.fenredor.android.network.base.BaseResponse;
import com.velberia.fenredor.android.network.base.ErrorResponse;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;
import com.velberia.fenredor.android.utils.FenredorLog;

import java.util.Locale;
import java.util.Map;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Account features of the signed-in user on the account server: bind/unbind, bind list, account
 * info, IP region, age, delete, region report. Results arrive on the main thread; a rejected call
 * gives the server's code and message, a failed exchange its HTTP code or 2000.
 */
public class AccountManager {
    private static final String TAG = "AccountManager";
    private static final AccountManager INSTANCE = new AccountManager();
    /**
     * Holds every pending request; destroy clears it, which disposes them so no callback arrives
     * afterwards.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set through setCurrentUserInfo; while it is null, user() falls back to DataManager's login
     * user.
     */
    private UserInfo currentUserInfo;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Failure path shared by all requests: the server's code and message, or the code of the
     * transport error.
     */
    public interface Fail {
        void onFail(int code, String message);
    }

    /**
     * null after logout.
     */
    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    private UserInfo user() {
        UserInfo user = currentUserInfo != null ? currentUserInfo : DataManager.getInstance().getLoginUserInfo();
        // With no user from either source an empty UserInfo is used, so callers never get null
        // here and the request is still sent.
        return user != null ? user : new UserInfo();
    }

    private RetrofitManager.AccountApi api() {
        return RetrofitManager.getInstance().api();
    }

    /**
     * The bound on T guarantees isSuccess, code and msg are there to split the response on.
     */
    private <T extends BaseResponse<?>> void request(Observable<T> call, Consumer<T> ok, Fail fail) {
        disposables.add(RetrofitManager.call(call)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        ok.accept(response);
                    } else {
                        fail.onFail(response.code, response.msg);
                    }
                }, new NetworkExceptionConsumer() {
                    @Override
                    public void afterAccept(Throwable throwable, String errorMsg) {
                        // An ErrorResponse keeps its own code, e.g. 401 stays 401; any other
                        // throwable is reported as 2000, with the message the consumer worked out.
                        fail.onFail(throwable instanceof ErrorResponse ? ((ErrorResponse) throwable).code : 2000, errorMsg);
                    }
                }));
    }

    /**
     * Signs in with the third party first, then binds what it answered to this account.
     */
    public void bind(Activity activity, String accountType, BindAccountListener listener) {
        // accountType is the lower-case wire name; an unrecognised one becomes UNKNOWN before
        // ChannelManager sees it.
        ChannelManager.getInstance().login(activity, FenredorChannelType.valueOfString(accountType), new OverseaCallback.Login() {
            @Override
            public void onLoginSuccess(FenredorChannelType channel, String openId, String token, String uid, boolean isLimited) {
                // Sent only after the channel sign-in succeeds; it pairs this account's uid and
                // token with the channel name and the openId and token just returned.
                request(api().bind(user().getUid(), user().getToken(), channel.toString(), openId, token),
                        response -> listener.onBindSuccess(), listener::onBindFailed);
            }

            @Override
            public void onLoginFailed(FenredorChannelType channel, int code, String message, String extraJsonStr) {
                // A failed channel sign-in is reported as a bind failure with the channel's code,
                // and no request is sent.
                listener.onBindFailed(code, message);
            }
        });
    }

    public void unbind(String accountType, UnbindAccountListener listener) {
        request(api().unbind(user().getUid(), user().getToken(), accountType),
                response -> listener.onUnbindSuccess(), listener::onUnbindFailed);
    }

    /**
     * @param ok bound type name -> the third party's openId
     */
    public void getBindList(Consumer<Map<String, String>> ok, Fail fail) {
        // On success only the data map is handed over, not the response wrapper.
        request(api().bindList(user().getUid(), user().getToken()), response -> ok.accept(response.getData()), fail);
    }

    public void getAccountInfo(GetAccountInfoListener listener) {
        request(api().info(user().getUid(), user().getToken()),
                response -> listener.onGetAccountInfoSuccess(response.getData()), listener::onGetAccountInfoFail);
    }

    public void getIPRegion(GetIPRegionListener listener) {
        request(api().ipRegion(), response -> listener.onGetIPRegionSuccess(response.getData()), listener::onGetIPRegionFail);
    }

    /**
     * @param birthday yyyy-MM-dd
     * @param ok       the server's answer as JSON text
     */
    public void fillAge(String birthday, Consumer<String> ok, Fail fail) {
        // The data object is passed on as its toString() text, which FillAgeListener documents as
        // JSON.
        request(api().age(user().getUid(), user().getToken(), birthday), response -> ok.accept(response.getData().toString()), fail);
    }

    public void deleteAccount(Runnable ok, Fail fail) {
        request(api().delete(user().getUid(), user().getToken()), response -> ok.run(), fail);
    }

    /**
     * Reports where the player plays (type = the game moment, e.g. "enterGame"); the outcome is
     * only logged.
     */
    public void reportUserRegion(String type) {
        // The country comes from the device locale, e.g. "US" for en_US, not from the IP region;
        // it is empty when the locale has no country.
        request(api().reportRegion(user().getUid(), user().getToken(), type, Locale.getDefault().getCountry()),
                response -> FenredorLog.d(TAG, "region reported: " + type),
                (code, message) -> FenredorLog.w(TAG, "region report failed, code = " + code + ", msg = " + message));
    }

    public void destroy() {
        // clear() rather than dispose(), so the composite can still take new requests afterwards.
        disposables.clear();
    }
}
