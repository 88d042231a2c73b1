package com.syverio.client.api.cocos2dx;

/**
 * Pay results for the game's C++ side (implemented in the game's native library), called on the
 * GL thread.
 */
public class Cocos2dxPayCallBack {

    public static native void onPaySuccess(int code, String msg, String gameTradeNo, String xgTradeNo);

    public static native void onPayFail(int code, String msg, String gameTradeNo, String channelCode, String channelMsg);

    public static native void onPayCancel(int code, String msg, String gameTradeNo, String channelCode, String channelMsg);

    public static native void onPayOthers(int code, String msg, String gameTradeNo, String channelCode, String channelMsg);

    public static native void onPayProgress(int code, String msg, String gameTradeNo, String channelCode, String channelMsg);
}
