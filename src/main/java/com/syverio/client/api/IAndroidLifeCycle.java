/*
 * The methods mirror Activity and Application callbacks one to one, taking the same arguments plus
 * the Activity or Context. Each is meant to be called from inside its matching Android callback.
 */
package com.syverio.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Activity and Application lifecycle calls the game forwards to the SDK.
 */
public interface IAndroidLifeCycle {
    /**
     * There are two forms of the result hook. This one returns nothing, while the next reports
     * whether a channel consumed the result, so the caller can skip its own handling.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * @return true when a channel consumed the result
     */
    boolean onActivityResultWithPropagationStopRet(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * The Application hooks take a Context instead of an Activity. attachBaseContext runs before
     * Application.onCreate, so this is the earliest point in the process.
     */
    void onApplicationAttachBaseContext(Context context);

    void onApplicationCreate(Context context);

    void onApplicationTerminate(Context context);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onDestroy(Activity activity);

    /**
     * Returns a boolean like Activity.onKeyDown, where true means the key event was handled.
     */
    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

    void onNewIntent(Activity activity, Intent intent);

    void onPause(Activity activity);

    /**
     * As in the Activity callback, permissions and grantResults are parallel arrays of the same
     * length.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onStart(Activity activity);

    void onStop(Activity activity);
}
