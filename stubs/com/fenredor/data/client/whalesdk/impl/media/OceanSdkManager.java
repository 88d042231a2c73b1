/*
 * STAND-IN for the Ocean Engine ad-attribution SDK, an outside service not part of this build:
 * init only logs.
 */
package com.fenredor.data.client.whalesdk.impl.media;

import android.content.Context;

import com.fenredor.data.client.utils.Logger;

public class OceanSdkManager {
    private static final Logger logger = new Logger("OceanSdkManager");
    private static final OceanSdkManager instance = new OceanSdkManager();

    public static OceanSdkManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        logger.d("stand-in: Ocean Engine SDK not present, nothing started");
    }
}
