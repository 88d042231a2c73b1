/*
 * Keeps one repeating beat on the main thread's Handler. start and resumeBeating post it after
 * INTERVAL_MS, each beat sends one report and posts itself again, and stop or pauseBeating remove
 * it. started and paused, both guarded by the Heartbeat lock, gate schedule, so a beat is pending
 * only while started and not paused.
 */
package com.fenredor.data.client.whalesdk.impl;

import android.os.Handler;
import android.os.Looper;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.whalesdk.impl.utils.JSONUtil;

import org.json.JSONObject;

/**
 * While a role is logged in (start() to stop()), sends a "heartbeat" report every
 * {@link #INTERVAL_MS} ms with the role and the online session. pauseBeating() (app in the
 * background) holds the beats until resumeBeating().
 */
public class Heartbeat {
    /**
     * 60 * 1000 = 60000 ms. The first beat comes one full interval after start or resume, not at
     * once.
     */
    static final long INTERVAL_MS = 60 * 1000;
    private static final Logger logger = new Logger("Heartbeat");
    private final WhaleSDK whaleSDK;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IMessageSender messageSender;
    private boolean started = false;
    private boolean paused = false;

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            try {
                JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "heartbeat", "roleInfo", whaleSDK.getRole(), "onlineSessionId", whaleSDK.getAuthToken());
                // If no sender has been set yet, this throws; like any build or send error, it is
                // only logged, and the next beat is still scheduled below.
                messageSender.send(jsonObject.toString());
            } catch (Exception e) {
                logger.e("error in Heartbeat", e);
            }
            // schedule reads started and paused, so it runs under the same lock as start, stop and
            // the pause calls. A beat that is running when stop is called posts nothing more,
            // because started is then false.
            synchronized (Heartbeat.this) {
                schedule();
            }
        }
    };

    public Heartbeat(WhaleSDK whaleSDK) {
        this.whaleSDK = whaleSDK;
    }

    public void setMessageSender(IMessageSender messageSender) {
        this.messageSender = messageSender;
    }

    public synchronized void start() {
        started = true;
        schedule();
    }

    public synchronized void stop() {
        started = false;
        handler.removeCallbacks(beat);
    }

    public synchronized void pauseBeating() {
        paused = true;
        handler.removeCallbacks(beat);
    }

    public synchronized void resumeBeating() {
        paused = false;
        schedule();
    }

    private void schedule() {
        // Removing first keeps at most one beat pending. A start followed by resumeBeating at time
        // t leaves a single beat due at t + 60000, not two.
        handler.removeCallbacks(beat);
        if (started && !paused) {
            handler.postDelayed(beat, INTERVAL_MS);
        }
    }
}
