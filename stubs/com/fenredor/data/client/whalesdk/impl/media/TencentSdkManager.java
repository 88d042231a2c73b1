/*
 * STAND-IN for the Tencent (GDT) ad-attribution SDK, an outside service not part of this build:
 * init only logs.
 */
package com.fenredor.data.client.whalesdk.impl.media;

import android.content.Context;

import com.fenredor.data.client.utils.Logger;

public class TencentSdkManager {
    private static final Logger logger = new Logger("TencentSdkManager");
    private static final TencentSdkManager instance = new TencentSdkManager();

    public static TencentSdkManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        logger.d("stand-in: Tencent GDT SDK not present, nothing started");
    }
}
