/*
 * STAND-IN for the Cocos2d-x engine's GL surface view (Cocos2dxGLSurfaceView, the host's): a
 * GLSurfaceView whose queueEvent runs each event on its own single "GLThread", as the engine's
 * render thread does. Without a renderer, GLSurfaceView.queueEvent has no GL thread to run on.
 */
package com.syverio.standin.cocos2dx;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInGLSurfaceView extends GLSurfaceView {

    private final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GLThread");
        t.setDaemon(true);
        return t;
    });

    public StandInGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void queueEvent(Runnable r) {
        glThread.execute(r);
    }
}
