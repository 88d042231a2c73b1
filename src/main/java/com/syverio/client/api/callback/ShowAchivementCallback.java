package com.syverio.client.api.callback;

/**
 * Show achievement callback; no channel of this build answers it.
 */
public interface ShowAchivementCallback {
}
