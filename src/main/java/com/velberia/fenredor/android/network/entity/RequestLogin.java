/*
 * Carries one sign-in attempt's fields to OverseaSDKModel.verifyAccount, which sends each as a
 * form field. The type, token, openId and uid are fixed at construction; email and password are
 * set afterwards and stay null otherwise.
 */
package com.velberia.fenredor.android.network.entity;

/**
 * A sign-in request: a third-party token and openId, a guest openId, or (type "email") an email
 * and password.
 */
public class RequestLogin {
    private final String thirdPartyType;
    private final String token;
    private final String openId;
    private final String uid;
    /**
     * Not final: set only for an email login, after construction.
     */
    private String email;
    private String password;

    public RequestLogin(String thirdPartyType, String token, String openId, String uid) {
        this.thirdPartyType = thirdPartyType;
        this.token = token;
        this.openId = openId;
        this.uid = uid;
    }

    public String getThirdPartyType() {
        return thirdPartyType;
    }

    public String getToken() {
        return token;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
