/*
 * Each of the two exit outcomes is logged and then passed to the game's callback inside its own
 * try block. Catching Throwable means a failure in the game's code, Errors included, ends in the
 * log instead of travelling back into the channel code that reported the exit.
 */
package com.syverio.client.inner.callback;

import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.utils.XGLog;

/**
 * Hands a channel's exit result to the game's ExitCallBack. A throw from the game is logged.
 */
public class ExitCallBackWrapper implements ExitCallBack {
    private final ExitCallBack gameCallback;

    public ExitCallBackWrapper(ExitCallBack gameCallback) {
        this.gameCallback = gameCallback;
    }

    @Override
    public void doExit() {
        XGLog.i("exit: doExit, begin to call game callback");
        try {
            gameCallback.doExit();
        } catch (Throwable t) {
            XGLog.e("game exit callback failed", t);
        }
    }

    @Override
    public void onNoChannelExiter() {
        XGLog.i("exit: onNoChannelExiter, begin to call game callback");
        try {
            gameCallback.onNoChannelExiter();
        } catch (Throwable t) {
            XGLog.e("game exit callback failed", t);
        }
    }
}
