/*
 * Checks what the SDK singleton passes back to a game's own callbacks once the example game
 * activity is running. One inner class implements the push, permission and headset callback
 * interfaces and writes each call as a line into a shared list. Each test registers it, drives the
 * SDK or the activity, then takes and compares those lines. Permission tests first backdate a
 * per-permission request time in preferences under "syverioRequest_" plus the permission name,
 * which decides whether the system is asked again. Callbacks are cleared after each test because
 * the singleton outlives it.
 */
package com.syverio.client.api;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.syverio.client.api.callback.HeadsetCallback;
import com.syverio.client.api.callback.MessageCallBack;
import com.syverio.client.api.callback.PermissionCallBack;
import com.syverio.client.api.utils.XGSharePreferenceUtils;
import com.syverio.example.ExampleGameActivity;
import com.syverio.testing.Harness;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** What the facade hands back to the game's own callbacks: permissions, headset, push, exit. */
@RunWith(RobolectricTestRunner.class)
public class GameHostTest {

    /**
     * The same singleton serves every test in the run, so anything registered on it here stays
     * until dropCallbacks clears it.
     */
    private final SYVERIO sdk = SYVERIO.getInstance();
    /**
     * Answers in arrival order; the list assertions below depend on that order as well as on the
     * content.
     */
    private final List<String> got = new ArrayList<>();
    private ExampleGameActivity game;

    /** The game's push, permission and headset callbacks, each answer written down in order. */
    private final Callbacks callbacks = new Callbacks();

    /**
     * Each callback becomes one line: a short tag and the argument. A permission failure becomes
     * "code permission", which is how 1600 and 1700 show up in the assertions.
     */
    private class Callbacks implements MessageCallBack, PermissionCallBack, HeadsetCallback {
        @Override public void dealWithCustomAction(String m) { got.add("customAction " + m); }
        @Override public void dealWithCustomMessage(String m) { got.add("customMessage " + m); }
        @Override public void dealWithDeviceToken(String t) { got.add("deviceToken " + t); }
        @Override public void dealWithNotificationMessage(String m) { got.add("notification " + m); }
        @Override public void launchApp(String m) { got.add("launchApp " + m); }
        @Override public void openActivity(String m) { got.add("openActivity " + m); }
        @Override public void openUrl(String m) { got.add("openUrl " + m); }
        @Override public void onRequestPermissionSuccess(String p) { got.add("ok " + p); }
        @Override public void onRequestPermissionFail(int code, String p) { got.add(code + " " + p); }
        @Override public void onHeadsetStateChanged(boolean available) { got.add("headset " + available); }
    }

    /**
     * Runs before each test, so every test gets a freshly created, started and resumed activity.
     */
    @Before
    public void startGame() {
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
    }

    /**
     * Without this, a callback left on the singleton would keep writing into the list of a test
     * that has already finished.
     */
    @After
    public void dropCallbacks() {
        sdk.setPermissionCallBack(null);
        sdk.setHeadsetCallback(null);
        sdk.setXGMessageCallBack(null);
    }

    /**
     * Copies and then clears, so each assertion sees only the answers that came in since the
     * previous take.
     */
    private List<String> takeGot() {
        List<String> copy = new ArrayList<>(got);
        got.clear();
        return copy;
    }

    @Test
    public void permissionsFollowTheTwoDayRule() {
        sdk.setPermissionCallBack(callbacks);
        // CAMERA is already granted, so the request below answers it at once with a success and no
        // prompt.
        shadowOf(game.getApplication()).grantPermissions(CAMERA);
        XGSharePreferenceUtils prefs = XGSharePreferenceUtils.getInstance(game);
        // 3,600,000 ms is one hour. That is recent enough that the location permission is refused
        // with 1700 and no dialog is shown.
        prefs.setLongValue("syverioRequest_" + ACCESS_FINE_LOCATION, System.currentTimeMillis() - 3_600_000L);

        // granted: success; asked an hour ago: 1700 without a prompt; never asked: one system request (code 101)
        sdk.requestPermissions(new String[]{CAMERA, ACCESS_FINE_LOCATION, RECORD_AUDIO});
        // RECORD_AUDIO has no line yet: it waits on the system dialog, and its answer comes only
        // through onRequestPermissionsResult.
        assertEquals(List.of("ok " + CAMERA, "1700 " + ACCESS_FINE_LOCATION), takeGot());
        PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(new String[]{RECORD_AUDIO}, asked.requestedPermissions);
        // Only the permission that was never asked is put into the system request, and it is sent
        // under request code 101.
        assertEquals(101, asked.requestCode);

        // the game forwards the system's answer: refusal is 1600; another request code reaches no callback
        game.onRequestPermissionsResult(7, new String[]{RECORD_AUDIO}, new int[]{PERMISSION_DENIED});
        // The call with code 7 above adds nothing. Only code 101 reaches the callback, and a
        // denial arrives there as 1600.
        game.onRequestPermissionsResult(101, new String[]{RECORD_AUDIO}, new int[]{PERMISSION_DENIED});
        assertEquals(List.of("1600 " + RECORD_AUDIO), takeGot());

        // just answered: not asked again
        sdk.requestPermissions(new String[]{RECORD_AUDIO});
        // The refusal just now stored a fresh request time, so RECORD_AUDIO now counts as recently
        // asked and gets 1700.
        assertEquals(List.of("1700 " + RECORD_AUDIO), takeGot());

        // answered three days ago: asked again, and a grant is a success
        prefs.setLongValue("syverioRequest_" + RECORD_AUDIO, System.currentTimeMillis() - 3 * 86_400_000L);
        // 3 × 86,400,000 ms is three days, which is old enough for the permission to be requested
        // again.
        sdk.requestPermissions(new String[]{RECORD_AUDIO});
        // Empty because this request now waits on the system answer instead of failing at once.
        assertTrue(takeGot().isEmpty());
        // A new PermissionsRequest object shows that a second system prompt was issued.
        assertNotSame(asked, shadowOf(game).getLastRequestedPermission());
        game.onRequestPermissionsResult(101, new String[]{RECORD_AUDIO}, new int[]{PERMISSION_GRANTED});
        assertEquals(List.of("ok " + RECORD_AUDIO), takeGot());
    }

    @Test
    public void headsetPlugBroadcastReachesHeadsetCallback() {
        // Only the headset callback is registered here; the permission and push callbacks stay
        // unset.
        sdk.setHeadsetCallback(callbacks);
        // The broadcast says plugged (state 1), yet the first answer is false. The reported state
        // follows the audio output devices, not this extra.
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1);
        game.sendBroadcast(plug);
        // The broadcast is delivered asynchronously, so the test polls until the first answer has
        // been recorded.
        Harness.await("headset state", () -> got.size() == 1);

        // Once a wired-headset output device exists, the same broadcast gives true.
        shadowOf(game.getSystemService(AudioManager.class)).addOutputDevice(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build(), false);
        game.sendBroadcast(plug);
        Harness.await("headset plugged", () -> got.size() == 2);
        assertEquals(List.of("headset false", "headset true"), takeGot());
    }

    @Test
    public void pushPassesThroughToMessageCallBackAndPushApisAnswerDefaults() {
        // Sent before any message callback is set, so it is dropped and no line for it appears
        // below.
        sdk.dealWithCustomMessage("before any callback");
        sdk.setXGMessageCallBack(callbacks);
        // "other" matches no action type and reaches no callback. That is why only four action
        // lines are expected.
        for (String type : new String[]{"launchApp", "openUrl", "openActivity", "dealWithCustomAction", "other"}) {
            sdk.dealWithCustomActions(type, type + "-msg");
        }
        sdk.dealWithCustomMessage("m1");
        sdk.dealWithDeviceToken("t1");
        sdk.dealWithNotificationMessage("n1");
        // Each type goes to its own method. "dealWithCustomAction" goes to dealWithCustomAction,
        // not to the custom message method.
        assertEquals(List.of("launchApp launchApp-msg", "openUrl openUrl-msg", "openActivity openActivity-msg",
                "customAction dealWithCustomAction-msg", "customMessage m1", "deviceToken t1", "notification n1"), takeGot());

        // no push module is packaged
        assertFalse(sdk.addTag(new String[]{"vip"}));
        // With no push module, the tag and alias calls report false and the two queries give null.
        assertFalse(sdk.addAlias("a", "t"));
        assertNull(sdk.listTag());
        assertNull(sdk.getToken());
    }
}
