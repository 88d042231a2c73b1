package com.syverio.client.core.report;

import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.syverio.client.api.utils.XGLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Monitoring traces (SDK milestones, channel events). Each trace is a WhaleSDK event whose id is
 * the trace type and whose body holds the trace's own id and data, e.g. type "xgAdjustInitBegin"
 * or ("ksUPResult", id "0"). Traces made before WhaleSDK has started are kept, and sent before
 * the first trace made after it has.
 */
public class XGMonitor {
    private static final XGMonitor INSTANCE = new XGMonitor();
    private final List<Runnable> pending = new ArrayList<>();

    public static XGMonitor getInstance() {
        return INSTANCE;
    }

    public void xgTrace(String eventType, String eventId, String eventDesc) {
        xgTrace(eventType, eventId, eventDesc, null);
    }

    public synchronized void xgTrace(String eventType, String eventId, String eventDesc, JSONObject data) {
        XGLog.d("xgTrace " + eventType + " " + eventId + " " + eventDesc);
        try {
            JSONObject body = new JSONObject();
            body.put("eventId", eventId);
            body.put("data", data);
            pending.add(() -> WhaleSDK.instance().onEvent(eventType, eventDesc, 0, body));
            if (!WhaleSDK.instance().checkInited()) {
                return;
            }
            while (!pending.isEmpty()) {
                pending.remove(0).run();
            }
        } catch (Throwable t) {
            XGLog.w("xgTrace " + eventType + " failed", t);
        }
    }
}
