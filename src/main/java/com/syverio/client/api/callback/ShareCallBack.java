/*
 * Success and failure pass untyped Objects, so their concrete type is not fixed here.
 */
package com.syverio.client.api.callback;

/**
 * Share results.
 */
public interface ShareCallBack {
    void onShareSuccess(Object result);

    void onShareFail(Object errorMsg);
}
