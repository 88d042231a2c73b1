package com.syverio.client.api.callback;

/**
 * Headset state, reported on every headset plug broadcast (and once after registering).
 */
public interface HeadsetCallback {
    void onHeadsetStateChanged(boolean available);
}
