package com.syverio.client.api.cocos2dx;

/**
 * Push messages and custom actions for the game's C++ side (implemented in the game's native
 * library), called on the GL thread.
 */
public class Cocos2dMessageCallBack {

    public static native void launchApp(String msg);

    public static native void openUrl(String msg);

    public static native void openActivity(String msg);

    public static native void dealWithCustomAction(String msg);

    public static native void dealWithCustomMessage(String msg);

    public static native void dealWithDeviceToken(String token);

    public static native void dealWithNotificationMessage(String msg);
}
