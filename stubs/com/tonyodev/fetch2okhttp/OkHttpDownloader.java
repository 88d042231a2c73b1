/*
 * STAND-IN: a small stand-in for the fetch2 download library (not served by any registry),
 * written from its callers (com.evrivel.ue4.UEDownloadManager): only the members they use.
 */
package com.tonyodev.fetch2okhttp;

import com.tonyodev.fetch2core.Downloader;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/** Downloads through the given OkHttpClient (its timeouts and redirect rules apply). */
public class OkHttpDownloader implements Downloader {
    private final OkHttpClient client;

    public OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Downloader.Response execute(String url) throws IOException {
        okhttp3.Response response = client.newCall(new Request.Builder().url(url).get().build()).execute();
        ResponseBody body = response.body();
        return new Downloader.Response(response.code(), body.contentLength(), body.byteStream());
    }
}
