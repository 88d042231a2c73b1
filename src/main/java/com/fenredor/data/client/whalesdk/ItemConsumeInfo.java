/*
 * Holds one item-consumption record: amount, the item's name and type, an itemTotal count, and the
 * consume channel with its type, all given to the constructor. Only amount has a setter and can
 * change after construction; the other constructor fields are final. ext has no setter or
 * constructor argument, so getExt returns null.
 */
package com.fenredor.data.client.whalesdk;

/**
 * Items a role consumed.
 */
public class ItemConsumeInfo {
    private int amount;
    private final String itemName;
    private final String itemType;
    private final int itemTotal;
    private final String consumeChannel;
    private final String consumeChannelType;
    private Object ext;

    public ItemConsumeInfo(int amount, String itemName, String itemType, int itemTotal, String consumeChannel, String consumeChannelType) {
        this.amount = amount;
        this.itemName = itemName;
        this.itemType = itemType;
        this.itemTotal = itemTotal;
        this.consumeChannel = consumeChannel;
        this.consumeChannelType = consumeChannelType;
    }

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
