package com.syverio.client.api.cocos2dx;

/**
 * Share results, as JSON strings, for the game's C++ side (implemented in the game's native
 * library), called on the GL thread.
 */
public class Cocos2dxShareCallBack {

    public static native void onShareSuccess(String resultJson);

    public static native void onShareFail(String errorJson);
}
