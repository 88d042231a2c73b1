/*
 * Sends login-funnel events to the host's TrackEventCallback as XG monitor events, each with a
 * small JSON data object built from key/value pairs; when no callback is registered at the time of
 * the call, nothing is sent.
 */
package com.velberia.fenredor.android.report;

import com.velberia.fenredor.android.api.callback.TrackEventCallback;
import com.velberia.fenredor.android.manager.common.CallbackManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login-funnel traces ("ks..." event types), through the host's TrackEventCallback as XG monitor
 * events (nothing when no callback is set).
 */
public class KSReporter {
    private static final KSReporter INSTANCE = new KSReporter();

    public static KSReporter getInstance() {
        return INSTANCE;
    }

    public void ksLoginBegin() {
        trackXGMonitorEvent("ksLoginBegin");
    }

    public void ksLoginByTokenBegin() {
        trackXGMonitorEvent("ksLoginByTokenBegin");
    }

    public void ksLoginByTokenSuccess() {
        trackXGMonitorEvent("ksLoginByTokenSuccess");
    }

    public void ksLoginByTokenFail(int code, String msg) {
        track("ksLoginByTokenFail", "code", code, "msg", msg);
    }

    public void ksThirdPartyLoginSuccess(String type) {
        track("ksThirdPartyLoginSuccess", "type", type);
    }

    public void ksThirdPartyLoginFail(int code, String msg, String type) {
        track("ksThirdPartyLoginFail", "code", code, "msg", msg, "type", type);
    }

    public void trackXGMonitorEvent(String eventType) {
        track(eventType);
    }

    public void trackXGMonitorEvent(String eventType, String result) {
        track(eventType, "result", result);
    }

    /**
     * @param keyValues data entries as key, value, key, value, ...
     */
    private void track(String eventType, Object... keyValues) {
        // Looked up on every call, so a callback registered later takes effect at once.
        TrackEventCallback callback = CallbackManager.getInstance().getTrackEventCallback();
        if (callback == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            // Reads pairs; an odd trailing key is dropped, e.g. ("code", 5, "msg", "x") gives
            // {"code":5,"msg":"x"}.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // Keys must be Strings, or the cast throws; org.json removes a key whose value is
                // null, so a null msg is left out.
                data.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The two middle arguments are always empty.
        callback.trackXGMonitorEvent(eventType, "", "", data);
    }
}
