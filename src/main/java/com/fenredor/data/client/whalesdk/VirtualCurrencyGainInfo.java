/*
 * Adds how the free currency came in (gain channel and its type) on top of the amount, trade
 * number, type and total that the super call stores. Every getter of the base class, getExt
 * included, also works on this type.
 */
package com.fenredor.data.client.whalesdk;

/**
 * Virtual currency a role gained without paying, and how.
 */
public class VirtualCurrencyGainInfo extends VirtualCurrencyInfo {
    private final String gainChannel;
    private final String gainChannelType;

    public VirtualCurrencyGainInfo(int amount, String gameTradeNo, String virtualCurrencyType, int virtualCurrencyTotal, String gainChannel, String gainChannelType) {
        super(amount, gameTradeNo, virtualCurrencyType, virtualCurrencyTotal);
        this.gainChannel = gainChannel;
        this.gainChannelType = gainChannelType;
    }

    public String getGainChannel() {
        return gainChannel;
    }

    public String getGainChannelType() {
        return gainChannelType;
    }
}
