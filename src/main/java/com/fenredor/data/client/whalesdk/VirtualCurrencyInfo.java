/*
 * Base currency record: amount, trade number, currency type and a total, all final and set by the
 * constructor. IWhaleSDK.onVirtualCurrencyGainForPurchased takes it directly, and
 * VirtualCurrencyGainInfo extends it for free gains. ext has no setter, so getExt returns null.
 */
package com.fenredor.data.client.whalesdk;

/**
 * Virtual currency a role bought.
 */
public class VirtualCurrencyInfo {
    private final int amount;
    private final String gameTradeNo;
    private final String virtualCurrencyType;
    private final int virtualCurrencyTotal;
    private Object ext;

    public VirtualCurrencyInfo(int amount, String gameTradeNo, String virtualCurrencyType, int virtualCurrencyTotal) {
        this.amount = amount;
        this.gameTradeNo = gameTradeNo;
        this.virtualCurrencyType = virtualCurrencyType;
        this.virtualCurrencyTotal = virtualCurrencyTotal;
    }

    public int getAmount() {
        return amount;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public String getVirtualCurrencyType() {
        return virtualCurrencyType;
    }

    public int getVirtualCurrencyTotal() {
        return virtualCurrencyTotal;
    }

    public Object getExt() {
        return ext;
    }
}
