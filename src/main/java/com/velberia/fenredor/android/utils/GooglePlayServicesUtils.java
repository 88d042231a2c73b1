package com.velberia.fenredor.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtils {
    private static final String GMS_PACKAGE = "com.google.android.gms";

    /**
     * True only when the Google Play services package is installed on the device.
     */
    public static boolean isSupportGooglePlayServices(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
