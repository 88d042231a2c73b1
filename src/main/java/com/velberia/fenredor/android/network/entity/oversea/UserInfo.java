/*
 * Holds a signed-in account as Gson reads it from the server and as DataManager stores it as JSON;
 * account and loginType can be set locally before storing.
 */
package com.velberia.fenredor.android.network.entity.oversea;

import java.io.Serializable;

/**
 * The signed-in user. An empty instance stands for "nobody signed in".
 */
public class UserInfo implements Serializable {
    private String uid;
    /**
     * DataManager.haveToken treats a null or empty token as not signed in.
     */
    private String token;
    private String email;
    private String account;
    private String loginType;
    private boolean firstLogin;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }
}
