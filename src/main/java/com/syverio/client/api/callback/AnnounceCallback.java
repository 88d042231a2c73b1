package com.syverio.client.api.callback;

/**
 * Announcement callback; no channel of this build answers it.
 */
public interface AnnounceCallback {
}
