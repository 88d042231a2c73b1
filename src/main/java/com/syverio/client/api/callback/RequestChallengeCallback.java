package com.syverio.client.api.callback;

/**
 * Challenge request callback; no channel of this build answers it.
 */
public interface RequestChallengeCallback {
}
