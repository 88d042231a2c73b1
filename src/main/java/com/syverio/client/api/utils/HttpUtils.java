/*
 * Starts asynchronous HTTP GET and POST requests by wrapping the arguments in an HttpExecuteParam
 * and running a new HttpExecuteTask on one shared pool of two threads. At most two requests run at
 * once and the rest wait in the pool's queue, and the results reach the given callback.
 */
package com.syverio.client.api.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpUtils {

    /**
     * 30000 ms, which HttpExecuteTask uses for both the connect and the read timeout.
     */
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 30 * 1000;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            // Names run "XG-Thread #1", "#2", and so on; the counter grows only when the pool
            // creates a thread, which a fixed pool of two does only to replace a lost one.
            return new Thread(r, "XG-Thread #" + mCount.getAndIncrement());
        }
    };
    private static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2, sThreadFactory);

    public static void executeHttpGet(String url, boolean isGzip, IHttpExecuteCallback callback) {
        HttpExecuteParam param = new HttpExecuteParam("GET", url, null, callback,isGzip);
        new HttpExecuteTask().executeOnExecutor(DUAL_THREAD_EXECUTOR, param);
    }

    public static void executeHttpPost(String url, String reqBody, boolean isGzip, IHttpExecuteCallback callback) {
        HttpExecuteParam param = new HttpExecuteParam("POST", url, reqBody, callback,isGzip);
        new HttpExecuteTask().executeOnExecutor(DUAL_THREAD_EXECUTOR, param);
    }
}
