package com.syverio.client.api.cocos2dx;

/**
 * Gift code, captcha and mobile binding results for the game's C++ side (implemented in the game's
 * native library), called on the GL thread.
 */
public class Cocos2dxActivityCallBack {

    public static native void onExchangeGiftCodeFinish(int code, String msg);

    public static native void onSendCaptchaFinish(int code, String msg);

    public static native void onBindMobileFinish(int code, String msg);
}
