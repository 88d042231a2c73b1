package com.syverio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import com.adjust.sdk.AdjustFactory;
import com.syverio.client.api.SDKFactory;
import com.syverio.client.api.XGApplication;
import com.syverio.standin.StandInServer;

/** The program's XGApplication, with the stand-in server up and Adjust kept on loopback. */
public class TestApp extends XGApplication {
    @Override
    protected void attachBaseContext(Context base) {
        // a process starts once; Robolectric starts the app for every test in the JVM, and each start appends its channels
        SDKFactory.getSDKs().clear();
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        Harness.server();
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        String adjust = "http://127.0.0.1:" + StandInServer.DEFAULT_PORT + "/adjust";
        AdjustFactory.setBaseUrl(adjust);
        AdjustFactory.setGdprUrl(adjust);
        AdjustFactory.setSubscriptionUrl(adjust);
        AdjustFactory.setTryInstallReferrer(false);
        // Adjust 4.32 opens only HttpsURLConnections: carry them over plain HTTP to the loopback stand-in
        AdjustFactory.setHttpsURLConnectionProvider(url -> new PlainHttp(url));
        super.onCreate();
    }
}
