/*
 * STAND-IN: a small stand-in for the fetch2 download library (not served by any registry),
 * written from its callers (com.evrivel.ue4.UEDownloadManager): only the members they use.
 */
package com.tonyodev.fetch2core;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/** The HTTP side of a download: one GET, answered with its status, length and body. */
public interface Downloader {

    Response execute(String url) throws IOException;

    final class Response implements Closeable {
        public final int code;
        /** Body length in bytes, -1 when the server did not say. */
        public final long contentLength;
        public final InputStream body;

        public Response(int code, long contentLength, InputStream body) {
            this.code = code;
            this.contentLength = contentLength;
            this.body = body;
        }

        public boolean isSuccessful() {
            return code >= 200 && code < 300;
        }

        @Override
        public void close() throws IOException {
            body.close();
        }
    }
}
