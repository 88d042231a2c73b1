package com.fenredor.data.client.whalesdk;

/**
 * Items a role gained.
 */
public class ItemGainInfo {
    private int amount;
    private String itemName;
    private String itemType;
    private int itemTotal;
    private String gainChannel;
    private String gainChannelType;
    private Object ext;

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
