package com.syverio.client.api.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package (0 when absent).
 */
public class RUtils {

    public static int getLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
