package com.syverio.client.api.callback;

/**
 * Result of a generic call (callXGMethod).
 */
public interface XGGenericCallBack {
    void onXGGenericCallBack(int code, String msg, Object data);
}
