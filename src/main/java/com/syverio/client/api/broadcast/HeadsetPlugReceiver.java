package com.syverio.client.api.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.HeadsetCallback;
import com.syverio.client.api.utils.XGLog;

/**
 * Registered by SYVERIO.onCreate for ACTION_HEADSET_PLUG. On each broadcast (the sticky one right
 * after registering included) the game's HeadsetCallback, if set, gets SYVERIO.headsetAvailable(),
 * which also counts Bluetooth headsets.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            return;
        }
        HeadsetCallback callback = SYVERIO.getInstance().getHeadsetCallback();
        if (callback == null) {
            return;
        }
        try {
            boolean available = SYVERIO.getInstance().headsetAvailable();
            XGLog.i("headset plug, state = " + intent.getIntExtra("state", -1) + ", available = " + available);
            callback.onHeadsetStateChanged(available);
        } catch (Throwable t) {
            XGLog.e("headset callback failed", t);
        }
    }
}
