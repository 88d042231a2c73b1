package com.syverio.client.api;

/**
 * Facebook event logging, forwarded to the login channel.
 */
public interface IStatistics {
    void fbLogEvent(String eventCode, String eventParam);

    void fbLogPurchase(double value, String currency);

    void fbLoggerLevel(int level, String addition);

    void fbLoggerTutorial(String addition);
}
