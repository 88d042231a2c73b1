package com.fenredor.data.client.whalesdk.impl;

import android.content.Context;

import com.fenredor.data.client.whalesdk.impl.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the key calls (logins, registrations, purchases, resumes, ...) over the app's life. The
 * counts are kept in the "whalesdk_key_event" preferences and reported at each start.
 */
public class WhaleSDKKeyEvent {
    private static final String FILE = "whalesdk_key_event";
    private static final String[] KEYS = {"deviceConnect", "accountLogin", "roleRegister", "roleLogin", "resume", "pause", "purchase"};
    private static final WhaleSDKKeyEvent instance = new WhaleSDKKeyEvent();
    private final Map<String, Integer> callNumbers = new HashMap<>();

    public static WhaleSDKKeyEvent getInstance() {
        return instance;
    }

    /** Loads the counts kept by earlier runs. */
    public synchronized void init(Context context) {
        for (String key : KEYS) {
            callNumbers.put(key, PreferenceUtil.get(context, FILE, key, 0));
        }
    }

    public synchronized Map<String, Integer> getCallNumberMap() {
        return new HashMap<>(callNumbers);
    }

    private synchronized void count(Context context, String key) {
        Integer number = callNumbers.get(key);
        int next = (number == null ? 0 : number) + 1;
        callNumbers.put(key, next);
        PreferenceUtil.write(context, FILE, key, next);
    }

    public void reportDeviceConnect(Context context) {
        count(context, "deviceConnect");
    }

    public void reportAccountLogin(Context context) {
        count(context, "accountLogin");
    }

    public void reportRoleRegister(Context context) {
        count(context, "roleRegister");
    }

    public void reportRoleLogin(Context context) {
        count(context, "roleLogin");
    }

    public void reportResume(Context context) {
        count(context, "resume");
    }

    public void reportPause(Context context) {
        count(context, "pause");
    }

    /** Counts the purchase; the amount itself goes out in the role.recharge report. */
    public void reportPurchase(Context context, String payAmount) {
        count(context, "purchase");
    }
}
