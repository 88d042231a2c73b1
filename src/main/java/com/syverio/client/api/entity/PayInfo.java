/*
 * A mutable holder the game fills before asking for a payment. All fields are strings that start
 * as null, and no setter validates or converts its input. The same instance is handed back in
 * every PayCallBack method next to a PayResult, so the game can match an outcome to its request.
 */
package com.syverio.client.api.entity;

/**
 * A purchase the game asks for. payAmount is text in the currency's units.
 */
public class PayInfo {
    private String uid;
    private String roleId;
    private String roleName;
    private String serverId;
    private String zoneId;
    private String productId;
    private String productName;
    /**
     * Kept as text, so nothing here parses, rounds or converts it: "6.99" stays exactly "6.99".
     * Any numeric check belongs to whoever reads it.
     */
    private String payAmount;
    /**
     * The game's own order number. PayResult has a gameTradeNo field of its own, which is set
     * separately and not copied from here.
     */
    private String gameTradeNo;
    /**
     * A free-form string that is passed along unchanged. This class imposes no format on it.
     */
    private String additionalParams;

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

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    public String getAdditionalParams() {
        return additionalParams;
    }

    public void setAdditionalParams(String additionalParams) {
        this.additionalParams = additionalParams;
    }

    /**
     * Lists all ten fields in declaration order. A field that was never set prints as null.
     */
    @Override
    public String toString() {
        return "PayInfo{" + "uid=" + uid
                + ", roleId=" + roleId
                + ", roleName=" + roleName
                + ", serverId=" + serverId
                + ", zoneId=" + zoneId
                + ", productId=" + productId
                + ", productName=" + productName
                + ", payAmount=" + payAmount
                + ", gameTradeNo=" + gameTradeNo
                + ", additionalParams=" + additionalParams + "}";
    }
}
