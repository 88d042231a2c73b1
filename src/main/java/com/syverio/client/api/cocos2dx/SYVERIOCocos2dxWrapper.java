package com.syverio.client.api.cocos2dx;

import android.opengl.GLSurfaceView;

/**
 * Holds the game's GL surface view. SYVERIOCocos2dxCallBack queues every SDK result on it, so the
 * Cocos2dx handlers run on the GL thread. The game sets the view once its Cocos2dxActivity has
 * created it, before it registers SYVERIOCocos2dxCallBack.
 */
public class SYVERIOCocos2dxWrapper {

    private static final SYVERIOCocos2dxWrapper INSTANCE = new SYVERIOCocos2dxWrapper();

    private GLSurfaceView glSurfaceView;

    public static SYVERIOCocos2dxWrapper getInstance() {
        return INSTANCE;
    }

    public void setGlSurfaceView(GLSurfaceView glSurfaceView) {
        this.glSurfaceView = glSurfaceView;
    }

    public GLSurfaceView getGlSurfaceView() {
        return glSurfaceView;
    }
}
