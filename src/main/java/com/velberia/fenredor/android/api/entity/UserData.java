/*
 * Immutable snapshot of a UserInfo's uid, token and first-login flag, read once when the object is
 * constructed and exposed only through getters.
 */
package com.velberia.fenredor.android.api.entity;

import com.velberia.fenredor.android.network.entity.oversea.UserInfo;

/**
 * What the game side learns of a login.
 */
public class UserData {
    private final String uid;
    private final String token;
    private final boolean firstLogin;

    public UserData(UserInfo userInfo) {
        uid = userInfo.getUid();
        token = userInfo.getToken();
        firstLogin = userInfo.isFirstLogin();
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }
}
