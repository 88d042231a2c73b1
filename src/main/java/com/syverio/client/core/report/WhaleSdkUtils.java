/*
 * Forwards channel events to WhaleSDK's synchronous event call and keeps any failure inside this
 * class.
 */
package com.syverio.client.core.report;

import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.syverio.client.api.utils.XGLog;

import org.json.JSONObject;

/**
 * Channel events into WhaleSDK.
 */
public class WhaleSdkUtils {

    public static void onEventSync(String eventId, String eventDesc, JSONObject data) {
        // Any Throwable from WhaleSDK is logged with its event id and stops here, so a reporting
        // failure never reaches the caller.
        try {
            WhaleSDK.instance().onEventSync(eventId, eventDesc, data);
        } catch (Throwable e) {
            XGLog.w("whale event " + eventId + " failed", e);
        }
    }
}
