/*
 * Builds the account server's sign-in requests (password or third-party login, token re-login and
 * reactivation), each wrapped by RetrofitManager.call so HTTP failures arrive as ErrorResponse.
 */
package com.velberia.fenredor.android.model;

import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.network.RetrofitManager;
import com.velberia.fenredor.android.network.entity.RequestLogin;
import com.velberia.fenredor.android.network.entity.oversea.UserResponse;

import io.reactivex.rxjava3.core.Observable;

/**
 * The account server's sign-in calls.
 */
public class OverseaSDKModel {

    public Observable<UserResponse> verifyAccount(RequestLogin request) {
        // Sends all six fields; for non-email logins email and password are null, and Retrofit
        // leaves null form fields out.
        return RetrofitManager.call(RetrofitManager.getInstance().api().login(request.getThirdPartyType(),
                request.getToken(), request.getOpenId(), request.getUid(), request.getEmail(), request.getPassword()));
    }

    public Observable<UserResponse> loginByToken(String uid, String token, FenredorChannelType channelType) {
        // The channel's string form becomes the loginType field.
        return RetrofitManager.call(RetrofitManager.getInstance().api().loginByToken(uid, token, channelType.toString()));
    }

    /**
     * Reactivates a deleted account (code 1002 at login); success signs it in.
     */
    public Observable<UserResponse> restoreAccount(String uid) {
        return RetrofitManager.call(RetrofitManager.getInstance().api().restore(uid));
    }
}
