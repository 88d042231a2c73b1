/*
 * Reports whether the device looks like an emulator by matching android.os.Build fields against
 * markers of emulator images.
 */
package com.fenredor.data.client.whalesdk.impl.utils;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {

    /**
     * Guesses from the build properties whether this is an emulator.
     */
    public static boolean isEmulator(Context context) {
        // The checks are joined by OR, so the first matching marker decides the result. goldfish
        // and ranchu are the hardware names of the Android emulator's kernels.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT) || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }
}
