package com.velberia.fenredor.android.api.callback;

import org.json.JSONObject;

/**
 * The host's tracking: WhaleSDK events and XG monitor traces.
 */
public interface TrackEventCallback {
    void trackWhaleSdkEvent(String eventId, String eventDesc, int deviceScore, JSONObject data);

    void trackXGMonitorEvent(String eventType, String eventId, String eventDesc, JSONObject data);
}
