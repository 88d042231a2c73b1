/*
 * Spend record: the amount of currency spent, a trade number, the currency type and a currency
 * total, plus the count, type and name of the item it bought. Every constructor value is final.
 * gameTradeNo is stored but has no getter. This class does not extend VirtualCurrencyInfo, so it
 * cannot be passed where that type is expected. ext is never assigned, so getExt returns null.
 */
package com.fenredor.data.client.whalesdk;

/**
 * Virtual currency a role spent, and on what item.
 */
public class VirtualCurrencyConsumeInfo {
    private final int amount;
    private final String gameTradeNo;
    private final String virtualCurrencyType;
    private final int virtualCurrencyTotal;
    private final int itemNum;
    private final String itemType;
    private final String itemName;
    private Object ext;

    public VirtualCurrencyConsumeInfo(int amount, String gameTradeNo, String virtualCurrencyType, int virtualCurrencyTotal, int itemNum, String itemType, String itemName) {
        this.amount = amount;
        this.gameTradeNo = gameTradeNo;
        this.virtualCurrencyType = virtualCurrencyType;
        this.virtualCurrencyTotal = virtualCurrencyTotal;
        this.itemNum = itemNum;
        this.itemType = itemType;
        this.itemName = itemName;
    }

    public int getAmount() {
        return amount;
    }

    public String getVirtualCurrencyType() {
        return virtualCurrencyType;
    }

    public int getVirtualCurrencyTotal() {
        return virtualCurrencyTotal;
    }

    public int getItemNum() {
        return itemNum;
    }

    public String getItemType() {
        return itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public Object getExt() {
        return ext;
    }
}
