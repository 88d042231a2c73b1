package com.syverio.client.api.utils;

public class XGChannelUtil {

    /**
     * Config key "loginPlanId"; "" when absent.
     */
    public static String getLoginPlanId() {
        return XGInfo.getValue("loginPlanId");
    }

    /**
     * The login channel id, followed by ",payChannelId" when a pay channel is configured.
     */
    public static String getPackageChannelIds() {
        String pay = XGInfo.getXgPayChannelId();
        return StringUtil.isEmpty(pay) ? XGInfo.getChannelId() : XGInfo.getChannelId() + "," + pay;
    }
}
