/*
 * STAND-IN: a small stand-in for the fetch2 download library (not served by any registry),
 * written from its callers (com.evrivel.ue4.UEDownloadManager): only the members they use.
 */
package com.tonyodev.fetch2;

/** One download as the listener sees it. */
public interface Download {
    int getId();

    String getUrl();

    /** Bytes written to the file so far. */
    long getDownloaded();
}
