package com.syverio.client.api.utils;

/**
 * Result of an HttpUtils request: (responseCode, body), or (-1, exception message) on failure.
 */
public interface IHttpExecuteCallback {
    void callback(int code, String result);
}
