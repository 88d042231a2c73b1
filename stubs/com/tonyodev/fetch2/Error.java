/*
 * STAND-IN: a small stand-in for the fetch2 download library (not served by any registry),
 * written from its callers (com.evrivel.ue4.UEDownloadManager): only the members they use.
 */
package com.tonyodev.fetch2;

/** Why a download failed. */
public enum Error {
    /** The server answered with a status other than 2xx. */
    REQUEST_NOT_SUCCESSFUL,
    UNKNOWN_HOST,
    /** Connection refused, reset or timed out. */
    CONNECTION_FAILED,
    /** The target file could not be created or written. */
    FILE_NOT_CREATED,
    UNKNOWN
}
