package com.syverio.client.api.cocos2dx;

/**
 * Exit results for the game's C++ side (implemented in the game's native library), called on the
 * GL thread.
 */
public class Cocos2dxExitCallBack {

    public static native void doExit();

    public static native void onNoChannelExiter();
}
