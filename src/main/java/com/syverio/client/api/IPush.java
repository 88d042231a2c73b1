/*
 * Contract for push messaging. It covers targeting by aliases and tags, scheduled local
 * notifications, quiet hours, foreground display, and the dealWith methods that hand in token,
 * notification, custom-message and custom-action arrivals.
 */
package com.syverio.client.api;

import com.syverio.client.api.callback.MessageCallBack;

import java.util.List;

/**
 * Push: aliases, tags, notifications and the messages passed on to the game's MessageCallBack.
 */
public interface IPush {
    /**
     * The alias and tag calls return a boolean result directly instead of using a callback.
     * addTag, delTag and updateTag each take an array of tags.
     */
    boolean addAlias(String aliasName, String aliasType);

    boolean addExclusiveAlias(String aliasName, String aliasType);

    /**
     * The time is given as separate calendar fields down to seconds, plus an interval and an
     * interval-type code.
     */
    void addLocalNotification(int id, int year, int month, int day, int hour, int minute, int seconds,
                              int interval, int intervalType);

    boolean addTag(String[] tag);

    void dealWithCustomActions(String type, String message);

    void dealWithCustomMessage(String message);

    void dealWithDeviceToken(String deviceToken);

    void dealWithNotificationMessage(String message);

    boolean delTag(String[] tag);

    String getToken();

    List<String> listTag();

    boolean removeAlias(String aliasName, String aliasType);

    /**
     * Quiet hours are given as a start hour and minute followed by an end hour and minute.
     */
    void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute);

    void setNotificaitonOnForeground(String notificaitonOnForeground);

    void setPushCheck(String pushCheck);

    void setResourcePackageName(String packageName);

    void setXGMessageCallBack(MessageCallBack callback);

    boolean updateTag(String[] tags);
}
