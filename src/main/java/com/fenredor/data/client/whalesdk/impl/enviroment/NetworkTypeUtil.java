/*
 * Classifies the device's current connection into a short label from ConnectivityManager's active
 * NetworkInfo. It checks for no connection first, then Wi-Fi, then any non-mobile transport, and
 * only then sorts mobile connections into generations by their subtype.
 */
package com.fenredor.data.client.whalesdk.impl.enviroment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkTypeUtil {

    /**
     * "wifi", "2g", "3g", "4g", "5g", "none" (not connected) or "unknown" (other or unreadable).
     */
    public static String getNetworkTypeName(Context context) {
        // The whole lookup sits in one try, so a null manager or a SecurityException from reading
        // network state comes back as "unknown" and never as an exception.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // A null NetworkInfo means there is no default network at all, and a present but not
            // yet connected one is treated the same.
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return "unknown";
            }
            // Only mobile connections get this far. Any subtype not listed falls to the default
            // and is reported as 3g, including UMTS and HSPA, an unrecognized code, or a future
            // one.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5g";
                default:
                    return "3g";
            }
        } catch (Exception e) {
            return "unknown";
        }
    }
}
