/*
 * Mutable order record filled through setters. The amount is kept as a string, so no rounding or
 * unit is applied here. Only payAmount can be read back; the other three fields have no getters.
 */
package com.fenredor.data.client.whalesdk;

/**
 * The order a payment report is about.
 */
public class PayInfo {
    private String payAmount;
    private String gameTradeNo;
    private String productId;
    private String productName;

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
