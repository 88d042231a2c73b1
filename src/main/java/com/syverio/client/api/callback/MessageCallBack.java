/*
 * Each method receives one string and leaves its handling entirely to the game;
 * dealWithDeviceToken carries a device token rather than a message.
 */
package com.syverio.client.api.callback;

/**
 * Push messages and actions handed to the game.
 */
public interface MessageCallBack {
    void dealWithCustomAction(String message);

    void dealWithCustomMessage(String message);

    void dealWithDeviceToken(String deviceToken);

    void dealWithNotificationMessage(String message);

    void launchApp(String message);

    void openActivity(String message);

    void openUrl(String message);
}
