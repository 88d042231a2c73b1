package com.fenredor.data.client.whalesdk;

/**
 * Items a role consumed.
 */
public class ItemConsumeInfo {
    private int amount;
    private String itemName;
    private String itemType;
    private int itemTotal;
    private String consumeChannel;
    private String consumeChannelType;
    private Object ext;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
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

    public String getConsumeChannel() {
        return consumeChannel;
    }

    public String getConsumeChannelType() {
        return consumeChannelType;
    }

    public Object getExt() {
        return ext;
    }
}
