/*
 * An immutable, package-private bundle. All five values are fixed in the constructor and only read
 * back through getters, so one instance describes exactly one request.
 */
package com.syverio.client.api.utils;

/**
 * One request for HttpExecuteTask: method ("GET"/"POST"), url, body (null for GET), callback.
 */
class HttpExecuteParam {
    private final String method;
    private final String url;
    private final String body;
    private final IHttpExecuteCallback callback;
    /**
     * Only stored here. Whether gzip is applied depends on the code that reads isGzip, and nothing
     * in this class compresses data.
     */
    private final boolean isGzip;

    HttpExecuteParam(String method, String url, String body, IHttpExecuteCallback callback, boolean isGzip) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.callback = callback;
        this.isGzip = isGzip;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public IHttpExecuteCallback getCallback() {
        return callback;
    }

    public boolean isGzip() {
        return isGzip;
    }
}
