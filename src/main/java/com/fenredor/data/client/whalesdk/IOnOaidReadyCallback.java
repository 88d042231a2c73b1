package com.fenredor.data.client.whalesdk;

/**
 * Called once the OAID lookup has answered (with or without an id).
 */
public interface IOnOaidReadyCallback {
    void onOaidInitResult();
}
