/*
 * STAND-IN for the OAID provider (the MSA device-identifier SDK), an outside service not part of
 * this build: every lookup answers "not supported" with no id.
 */
package com.fenredor.data.client.whalesdk.impl.msa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class OAIDSdkManager {
    private static final OAIDSdkManager instance = new OAIDSdkManager();

    public static OAIDSdkManager getInstance() {
        return instance;
    }

    /**
     * Answers later on the main thread, as the provider's callback would, never at once.
     */
    public void getOAIDAsync(Context context, final IOAIDCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(false, false, "");
            }
        });
    }
}
