package com.syverio.client.message.api;

import java.util.List;

/**
 * What the push module does for the game activity: aliases, tags, local notifications and push
 * settings. Given by MessageHandler.getActivityHandler() once the module is configured.
 */
public interface IMessageActivityHandler {
    boolean addAlias(String aliasName, String aliasType);

    boolean addExclusiveAlias(String aliasName, String aliasType);

    boolean removeAlias(String aliasName, String aliasType);

    boolean addTag(String[] tags);

    boolean delTag(String[] tags);

    boolean updateTag(String[] tags);

    List<String> listTag();

    String getDevicetoken();

    void addLocalNotification(int id, int year, int month, int day, int hour, int minute, int seconds,
                              int interval, int intervalType);

    void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute);

    void setNotificaitonOnForeground(String notificaitonOnForeground);

    void setPushCheck(String pushCheck);

    void setResourcePackageName(String packageName);
}
