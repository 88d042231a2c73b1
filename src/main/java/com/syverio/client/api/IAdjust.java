package com.syverio.client.api;

/**
 * Adjust tracking. The implementation is loaded by name and needs a public (Context) constructor.
 */
public interface IAdjust {
    void trackAdjustEvent(String adjustEventJson);

    void trackAdjustAdRevenue(String adRevenueJson);
}
