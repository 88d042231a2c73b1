/*
 * Forwards a WhaleSDK event to the host's TrackEventCallback, looked up per call, and drops it
 * when none is registered.
 */
package com.velberia.fenredor.android.report;

import com.velberia.fenredor.android.api.callback.TrackEventCallback;
import com.velberia.fenredor.android.manager.common.CallbackManager;

import org.json.JSONObject;

/**
 * WhaleSDK events, through the host's TrackEventCallback (nothing when none is set).
 */
public class TrackEventReporter {
    private static final TrackEventReporter INSTANCE = new TrackEventReporter();

    public static TrackEventReporter getInstance() {
        return INSTANCE;
    }

    public void trackWhaleSdkEvent(String eventId, String eventDesc) {
        TrackEventCallback callback = CallbackManager.getInstance().getTrackEventCallback();
        if (callback != null) {
            // Always sends 0 and an empty JSON object besides the id and description.
            callback.trackWhaleSdkEvent(eventId, eventDesc, 0, new JSONObject());
        }
    }
}
