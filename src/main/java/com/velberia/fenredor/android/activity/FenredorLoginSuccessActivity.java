/*
 * startActivity carries the user response into this activity as Gson JSON and the channel type as
 * its string form. onCreate rebuilds both, records the user's data in LoginManager's history,
 * reports the verified login through LoginManager, and finishes without showing anything.
 */
package com.velberia.fenredor.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.network.entity.oversea.UserResponse;

/**
 * Completes a verified login: stores the history entry, hands the user to LoginManager, finishes.
 */
public class FenredorLoginSuccessActivity extends Activity {
    private static final String EXTRA_RESPONSE = "extra_user_response";
    private static final String EXTRA_CHANNEL = "extra_channel_type";

    public static void startActivity(Activity activity, UserResponse userResponse, FenredorChannelType channelType) {
        Intent intent = new Intent(activity, FenredorLoginSuccessActivity.class);
        intent.putExtra(EXTRA_RESPONSE, new Gson().toJson(userResponse));
        intent.putExtra(EXTRA_CHANNEL, channelType.toString());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start this only through startActivity, because the response and channel are read from
        // the extras it writes.
        UserResponse response = new Gson().fromJson(getIntent().getStringExtra(EXTRA_RESPONSE), UserResponse.class);
        FenredorChannelType channelType = FenredorChannelType.valueOfString(getIntent().getStringExtra(EXTRA_CHANNEL));
        // History is written before onVerifySuccess, so it already holds the user when the login
        // result goes out.
        LoginManager.getInstance().addHistoryUser(response.getData());
        LoginManager.getInstance().onVerifySuccess(response, channelType);
        finish();
    }
}
