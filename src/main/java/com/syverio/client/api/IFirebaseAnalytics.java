package com.syverio.client.api;

/**
 * Firebase Analytics plug-in, loaded by name with a public (Context) constructor.
 */
public interface IFirebaseAnalytics {
    void setDefaultEventParameters(String defaultEventParameters);

    void trackFirebaseEvent(String eventJson, String extraJson);
}
