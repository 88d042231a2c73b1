package com.syverio.client.api.cocos2dx;

/**
 * Generic results for the game's C++ side (implemented in the game's native library), called on
 * the GL thread. resultJson is the result wrapped as {"result":...}.
 */
public class Cocos2dxXGGenericCallBack {

    public static native void onXGGenericCallBack(int code, String customInfo, String resultJson);
}
