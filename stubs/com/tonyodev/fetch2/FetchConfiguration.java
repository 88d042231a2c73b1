/*
 * STAND-IN: a small stand-in for the fetch2 download library (not served by any registry),
 * written from its callers (com.evrivel.ue4.UEDownloadManager): only the members they use.
 */
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.Downloader;

/** Settings of a Fetch instance. */
public class FetchConfiguration {
    final String namespace;
    final int concurrentLimit;
    final long progressInterval;
    final Downloader downloader;

    private FetchConfiguration(Builder b) {
        namespace = b.namespace;
        concurrentLimit = b.concurrentLimit;
        progressInterval = b.progressInterval;
        downloader = b.downloader;
    }

    public static class Builder {
        private String namespace = "fetch";
        private int concurrentLimit = 1;
        private long progressInterval = 2000;
        private Downloader downloader;

        public Builder(Context context) {
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            this.concurrentLimit = limit;
            return this;
        }

        /** Milliseconds between two onProgress calls of one download. */
        public Builder setProgressReportingInterval(long ms) {
            this.progressInterval = ms;
            return this;
        }

        public Builder setHttpDownloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
