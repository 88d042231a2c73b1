package com.fenredor.data.client.whalesdk.impl;

import android.os.SystemClock;

/**
 * Measures the time between begin() and end() in ms, leaving out the time spent paused.
 */
public class WhaleSDKTimmer {
    private long beginTime = -1;
    private long pauseTime = -1;
    private long pausedTotal = 0;

    public synchronized void begin() {
        beginTime = SystemClock.elapsedRealtime();
        pauseTime = -1;
        pausedTotal = 0;
    }

    public synchronized void pause() {
        if (beginTime >= 0 && pauseTime < 0) {
            pauseTime = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void resume() {
        if (pauseTime >= 0) {
            pausedTotal += SystemClock.elapsedRealtime() - pauseTime;
            pauseTime = -1;
        }
    }

    /**
     * @return the ms measured since begin(), or -1 when not begun (or already ended)
     */
    public synchronized long end() {
        if (beginTime < 0) {
            return -1;
        }
        resume();
        long elapsed = SystemClock.elapsedRealtime() - beginTime - pausedTotal;
        beginTime = -1;
        return elapsed;
    }
}
