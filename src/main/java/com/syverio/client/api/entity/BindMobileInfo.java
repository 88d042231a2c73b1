/*
 * A plain mutable holder with no checks. Every field starts as null and changes only through its
 * setter, so whoever reads it must handle null or empty values. The uid, role and server ids
 * identify the player, and the mobile number and captcha carry the binding itself.
 */
package com.syverio.client.api.entity;

/**
 * Mobile binding request: the player's ids, the mobile number and the captcha.
 */
public class BindMobileInfo {
    private String uid;
    private String roleId;
    private String serverId;
    private String mobile;
    private String captcha;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    /**
     * Prints all five fields. An unset field shows as the text null through string concatenation,
     * for example uid=null.
     */
    @Override
    public String toString() {
        return "BindMobileInfo{" + "uid=" + uid
                + ", roleId=" + roleId
                + ", serverId=" + serverId
                + ", mobile=" + mobile
                + ", captcha=" + captcha + "}";
    }
}
