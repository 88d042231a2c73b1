/*
 * STAND-IN for the Ocean Engine ad-attribution SDK, an outside service not part of this build:
 * init only logs.
 */
package com.fenredor.data.client.whalesdk.impl.media;

import android.content.Context;
import android.util.Log;

public class OceanSdkManager {
    private static final OceanSdkManager instance = new OceanSdkManager();

    public static OceanSdkManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        Log.i("OceanSdkManager", "stand-in: Ocean Engine SDK not present, nothing started");
    }
}
