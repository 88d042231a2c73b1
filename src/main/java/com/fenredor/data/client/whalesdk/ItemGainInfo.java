/*
 * Counterpart of ItemConsumeInfo for items gained: the same six constructor values, with gain
 * channel and gain channel type in place of the consume ones. Here every constructor field is
 * final, amount included. ext is never assigned, so getExt returns null.
 */
package com.fenredor.data.client.whalesdk;

/**
 * Items a role gained.
 */
public class ItemGainInfo {
    private final int amount;
    private final String itemName;
    private final String itemType;
    private final int itemTotal;
    private final String gainChannel;
    private final String gainChannelType;
    private Object ext;

    public ItemGainInfo(int amount, String itemName, String itemType, int itemTotal, String gainChannel, String gainChannelType) {
        this.amount = amount;
        this.itemName = itemName;
        this.itemType = itemType;
        this.itemTotal = itemTotal;
        this.gainChannel = gainChannel;
        this.gainChannelType = gainChannelType;
    }

    public int getAmount() {
        return amount;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemType() {
        return itemType;
    }

    public int getItemTotal() {
        return itemTotal;
    }

    public String getGainChannel() {
        return gainChannel;
    }

    public String getGainChannelType() {
        return gainChannelType;
    }

    public Object getExt() {
        return ext;
    }
}
