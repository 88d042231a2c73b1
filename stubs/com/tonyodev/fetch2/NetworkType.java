/*
 * STAND-IN: a small stand-in for the fetch2 download library (not served by any registry),
 * written from its callers (com.evrivel.ue4.UEDownloadManager): only the members they use.
 */
package com.tonyodev.fetch2;

/** Which networks a download may use; this stand-in does not look at the network. */
public enum NetworkType {
    ALL
}
