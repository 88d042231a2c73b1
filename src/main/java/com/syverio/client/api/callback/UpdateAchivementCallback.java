package com.syverio.client.api.callback;

/**
 * Update achievement callback; no channel of this build answers it.
 */
public interface UpdateAchivementCallback {
}
