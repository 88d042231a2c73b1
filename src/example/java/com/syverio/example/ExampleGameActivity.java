/*
 * Ties a game activity to the SDK facade. Each Android lifecycle and result hook first runs the
 * Activity's own handling, then hands the same arguments to SYVERIO.getInstance(). The activity is
 * itself the user, pay and exit listener. Every callback goes through print, which keeps an
 * ordered record in received. Control runs from init to onInitSuccess to login. Back presses go to
 * the SDK's exit flow, and the activity calls finish() only in doExit and onNoChannelExiter.
 */
package com.syverio.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a game that embeds the SDK: forwards its lifecycle to the SYVERIO facade,
 * sets the user, pay and exit callbacks and prints what they receive, and logs in once init
 * succeeds. Its application is the SDK's XGApplication.
 */
public class ExampleGameActivity extends Activity implements UserCallBack, PayCallBack, ExitCallBack {
    /**
     * Log tag for print; the stdout copy uses the fixed "[game] " prefix instead.
     */
    private static final String TAG = "ExampleGame";

    /** What the callbacks received, in order (also printed). */
    public final List<String> received = new ArrayList<>();

    /**
     * Records one callback line three ways: appended to received (which the launcher test polls
     * for a line starting with "onLogin"), logged at info level under TAG, and echoed to stdout.
     * For example, "onLoginCancel code=1 msg=x" prints as "[game] onLoginCancel code=1 msg=x".
     */
    private void print(String line) {
        received.add(line);
        Log.i(TAG, line);
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every lifecycle override calls super first and forwards to the facade second, so the SDK
        // only ever hears of a state the Activity has already entered.
        super.onCreate(savedInstanceState);
        // Both listeners are registered before the SDK's onCreate runs, so any init result
        // reported from inside that call already has a receiver. The exit listener is not
        // registered here; it is passed with each exit call in onBackPressed.
        SYVERIO.getInstance().setUserCallBack(this);
        SYVERIO.getInstance().setPayCallBack(this);
        SYVERIO.getInstance().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SYVERIO.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SYVERIO.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SYVERIO.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SYVERIO.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SYVERIO.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SYVERIO.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SYVERIO.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is forwarded unfiltered, including ones this activity never started.
        SYVERIO.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SYVERIO.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so back does not close the activity by itself. The
        // SDK's exit flow answers through doExit or onNoChannelExiter, and the empty third
        // argument is passed as is.
        SYVERIO.getInstance().exit(this, this, "");
    }

    @Override
    public void onInitSuccess(int code, String msg, String channelId) {
        print("onInitSuccess code=" + code + " msg=" + msg + " channel=" + channelId);
        // Login is requested from inside the init-success callback, so it starts only after init
        // has succeeded. An init failure is printed and nothing more is tried.
        SYVERIO.getInstance().login(this, "");
    }

    @Override
    public void onInitFail(int code, String msg, String channelId) {
        print("onInitFail code=" + code + " msg=" + msg);
    }

    @Override
    public void onLoginSuccess(int code, String authInfo) {
        print("onLoginSuccess code=" + code + " authInfo=" + authInfo);
    }

    @Override
    public void onLoginFail(int code, String msg, String channelId) {
        print("onLoginFail code=" + code + " msg=" + msg);
    }

    @Override
    public void onLoginCancel(int code, String msg) {
        print("onLoginCancel code=" + code + " msg=" + msg);
    }

    @Override
    public void onLogoutFinish(int code, String msg) {
        print("onLogoutFinish code=" + code + " msg=" + msg);
    }

    @Override
    public void onActivationSuccess(int code, String msg) {
        print("onActivationSuccess code=" + code + " msg=" + msg);
    }

    @Override
    public void onActivationFail(int code, String msg, String channelId) {
        print("onActivationFail code=" + code + " msg=" + msg);
    }

    @Override
    public void onPaySuccess(PayInfo info, PayResult result) {
        // Only result goes into the line, through string concatenation (its toString); info is
        // ignored in all five pay callbacks.
        print("onPaySuccess " + result);
    }

    @Override
    public void onPayFail(PayInfo info, PayResult result) {
        print("onPayFail " + result);
    }

    @Override
    public void onPayCancel(PayInfo info, PayResult result) {
        print("onPayCancel " + result);
    }

    @Override
    public void onPayOthers(PayInfo info, PayResult result) {
        print("onPayOthers " + result);
    }

    @Override
    public void onPayProgress(PayInfo info, PayResult result) {
        print("onPayProgress " + result);
    }

    @Override
    public void doExit() {
        print("doExit");
        // The line is recorded before finish(), so received still holds it after the activity goes
        // away.
        finish();
    }

    @Override
    public void onNoChannelExiter() {
        print("onNoChannelExiter");
        finish();
    }
}
