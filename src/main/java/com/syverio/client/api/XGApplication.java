/*
 * Hands the application's attach, create and terminate steps to the SYVERIO singleton, each after
 * the parent class has done its own step.
 */
package com.syverio.client.api;

import android.content.Context;

import com.ano.gshell.AnoApplication;

/**
 * Forwards application lifecycle events to SYVERIO.
 */
public class XGApplication extends AnoApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Only the base context exists at attach time, so it is passed here instead of
        // getApplicationContext().
        SYVERIO.getInstance().onApplicationAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SYVERIO.getInstance().onApplicationCreate(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SYVERIO.getInstance().onApplicationTerminate(getApplicationContext());
    }

}
