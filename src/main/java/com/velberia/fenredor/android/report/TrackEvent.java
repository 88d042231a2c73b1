/*
 * Names the privacy-dialog events as id and description pairs, the two strings
 * TrackEventReporter.trackWhaleSdkEvent takes.
 */
package com.velberia.fenredor.android.report;

/**
 * WhaleSDK events the account SDK reports.
 */
public enum TrackEvent {
    XGPrivacyBegin("fenredor.privacy.begin", "privacy dialog shown"),
    XGPrivacyEnd("fenredor.privacy.end", "privacy policy agreed");

    public final String eventId;
    public final String eventDesc;

    TrackEvent(String eventId, String eventDesc) {
        this.eventId = eventId;
        this.eventDesc = eventDesc;
    }
}
