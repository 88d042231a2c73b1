package com.syverio.client.api.cocos2dx;

/**
 * Mobile binding queries for the game's C++ side (implemented in the game's native library),
 * called on the GL thread.
 */
public class Cocos2dxQueryMobileInfoCallBack {

    public static native void onGetBindInfo(int code, String msg);

    public static native void onGetBindInfoByUid(int code, String msg);

    public static native void onGetBindInfoByMobile(int code, String msg);
}
