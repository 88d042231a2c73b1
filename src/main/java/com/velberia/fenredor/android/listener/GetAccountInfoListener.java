/*
 * Result of fetching the signed-in account's info: the AccountInfo, or a code and message.
 */
package com.velberia.fenredor.android.listener;

import com.velberia.fenredor.android.network.entity.oversea.AccountInfo;

public interface GetAccountInfoListener {
    void onGetAccountInfoSuccess(AccountInfo accountInfo);

    void onGetAccountInfoFail(int code, String message);
}
