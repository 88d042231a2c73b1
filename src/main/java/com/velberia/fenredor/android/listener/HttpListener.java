/*
 * Groups two sets of callbacks. Login keeps the automatic login apart from the verify step: each
 * success carries the response and the channel, and each failure carries a code, a message and the
 * response. RestoreAccount reports the outcome of restoring an account.
 */
package com.velberia.fenredor.android.listener;

import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.network.entity.oversea.UserResponse;

/**
 * Outcomes of the account server's login calls.
 */
public interface HttpListener {

    interface Login {
        void onAutoLoginSuccess(UserResponse response, FenredorChannelType channelType);

        void onAutoLoginFailed(int code, String message, UserResponse userResponse);

        void onVerifySuccess(UserResponse userResponse, FenredorChannelType channelType);

        void onVerifyFailure(int code, String message, UserResponse userResponse);
    }

    interface RestoreAccount {
        void onRestoreAccountSuccess(UserResponse userResponse);

        void onRestoreAccountFailed(int code, String message);
    }
}
