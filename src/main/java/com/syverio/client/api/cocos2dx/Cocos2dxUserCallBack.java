package com.syverio.client.api.cocos2dx;

/**
 * User results for the game's C++ side (implemented in the game's native library), called on the
 * GL thread.
 */
public class Cocos2dxUserCallBack {

    public static native void onInitSuccess(int code, String msg, String channelCode);

    public static native void onInitFail(int code, String msg, String channelCode);

    public static native void onLoginSuccess(int code, String authInfo);

    public static native void onLoginFail(int code, String msg, String channelCode);

    public static native void onLoginCancel(int code, String msg);

    public static native void onLogoutFinish(int code, String msg);
}
