/*
 * STAND-IN for Google Play services' advertising-id lookup (AdvertisingIdClient), an outside
 * service not part of this build: every lookup answers with no id.
 */
package com.fenredor.data.client.whalesdk.impl.enviroment;

import android.content.Context;

/**
 * The Google advertising id (GAID). Google Play services are not part of this build, so there is
 * no id to read: the answer always carries none, and the report header keeps its "" gaid.
 */
public class AdvertisingIdUtil {

    public static class AdInfo {
        private final String id;

        AdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) {
        return new AdInfo(null);
    }
}
