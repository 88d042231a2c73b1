package com.fenredor.data.client.whalesdk;

import java.util.Map;

/**
 * A custom event: id, description, body (sent as a nested object) and the time it was raised.
 * The duration argument is not kept: reports carry no duration for custom events.
 */
public class EventInfo {
    private String eventId;
    private String eventDesc;
    private Map<String, ?> eventBody;
    private String timestamp;

    public EventInfo() {
    }

    public EventInfo(String eventId, String eventDesc, int duration, Map<String, ?> eventBody) {
        this.eventId = eventId;
        this.eventDesc = eventDesc;
        this.eventBody = eventBody;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventDesc() {
        return eventDesc;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public Map<String, ?> getEventBody() {
        return eventBody;
    }

    public void setEventBody(Map<String, ?> eventBody) {
        this.eventBody = eventBody;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
