package com.syverio.client.api.callback;

/**
 * Exit results: doExit when the game should quit, onNoChannelExiter when the game shows its own exit dialog.
 */
public interface ExitCallBack {
    void doExit();

    void onNoChannelExiter();
}
