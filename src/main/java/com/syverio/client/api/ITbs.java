package com.syverio.client.api;

import android.app.Activity;

/**
 * TBS web view plug-in, loaded by name with a public (Context) constructor.
 */
public interface ITbs {
    void openUrlByTbs(Activity activity, String url);
}
