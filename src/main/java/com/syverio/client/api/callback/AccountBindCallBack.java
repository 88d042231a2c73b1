package com.syverio.client.api.callback;

/**
 * Account bind state callback; no channel of this build answers it.
 */
public interface AccountBindCallBack {
}
