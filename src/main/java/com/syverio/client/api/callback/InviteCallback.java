package com.syverio.client.api.callback;

/**
 * Invite callback; no channel of this build answers it.
 */
public interface InviteCallback {
}
