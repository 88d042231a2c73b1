/*
 * Result of the IP region lookup: the region text, or a code and message.
 */
package com.velberia.fenredor.android.listener;

public interface GetIPRegionListener {
    void onGetIPRegionSuccess(String ipRegion);

    void onGetIPRegionFail(int code, String message);
}
