/*
 * Tests two small SDK activities under Robolectric. DeeplinkActivity starts the game's activity
 * declaring the xg.game.MAIN action in the app's own package, then finishes.
 * BindSecurityAppActivity is started from the game and opens the security app for a result. It
 * hands the outcome to a BindSecurityAppCallback, which here appends "code msg token" to got.
 * openSecurityApp installs the security app, takes the bridge's start intent from the game, runs
 * it through an ActivityController and keeps the opened intent so tests can feed results back. got
 * accumulates across several bridges in one test, so its order follows the order of the cases.
 */
package com.syverio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.syverio.client.api.callback.BindSecurityAppCallback;
import com.syverio.client.core.bind.security.BindSecurityAppActivity;
import com.syverio.client.deeplink.DeeplinkActivity;
import com.syverio.example.ExampleGameActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The SDK's own small activities: deeplink relaunch and the security-app binding bridge. */
@RunWith(RobolectricTestRunner.class)
public class BridgeActivitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> got = new ArrayList<>();
    private final BindSecurityAppCallback callback = (code, msg, token) -> got.add(code + " " + msg + " " + token);
    /** The intent the bridge opened the security app with. */
    private Intent opened;
    /** Runs Android's lifecycle on the bridge. */
    private ActivityController<BindSecurityAppActivity> bridgeLifecycle;

    @Test
    public void deeplinkRelaunchesGameMainInOwnPackage() throws Exception {
        // the game's main activity declares xg.game.MAIN, as a game's manifest does
        ComponentName game = new ComponentName(app, ExampleGameActivity.class);
        // Registers the game activity with an intent filter for xg.game.MAIN, so the deeplink's
        // intent can resolve to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, new IntentFilter("xg.game.MAIN"));
        Activity deeplink = Robolectric.buildActivity(DeeplinkActivity.class).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("xg.game.MAIN", next.getAction());
        assertEquals(app.getPackageName(), next.getPackage());
        // The started intent resolves to the game activity through the package manager.
        assertEquals(ExampleGameActivity.class.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertTrue(deeplink.isFinishing());
    }

    @Test
    public void bindSecurityAppAnswers1910WhenAbsent() {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // Takes whatever the game's start opened, so the check below sees only what the bridge
        // would start.
        shadowOf(game).getNextStartedActivity(); // whatever the game's start opened
        BindSecurityAppActivity.startActivity(game, "auth1", "{}", callback);
        // The security app is not installed here, so the callback gets code 1910 at once with an
        // empty "{}" token and nothing is started.
        assertEquals(List.of("1910 未安装玲珑密码锁 {}"), got);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /** Installs the security app, starts the bridge from the game and returns it after it opened the app. */
    private Activity openSecurityApp() {
        PackageInfo securityApp = new PackageInfo();
        securityApp.packageName = "com.velberia.android.cat";
        // Installs the security app's package so the bridge finds it.
        shadowOf(app.getPackageManager()).installPackage(securityApp);
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        shadowOf(game).getNextStartedActivity();
        BindSecurityAppActivity.startActivity(game, "auth1", "{}", callback);
        Intent start = shadowOf(game).getNextStartedActivity();
        // Building the bridge from the game's start intent lets Robolectric run its lifecycle,
        // during which it opens the security app.
        bridgeLifecycle = Robolectric.buildActivity(BindSecurityAppActivity.class, start).setup();
        Activity bridge = bridgeLifecycle.get();

        IntentForResult open = shadowOf(bridge).getNextStartedActivityForResult();
        assertEquals("com.velberia.android.cat", open.intent.getPackage());
        assertEquals("auth1", open.intent.getData().getQueryParameter("authInfo"));
        // The result is tied to this request code; the auth info travels as a query parameter of
        // the intent's data.
        assertEquals(10001, open.requestCode);
        opened = open.intent;
        return bridge;
    }

    @Test
    public void bindSecurityAppRelaysTheAppsResult() {
        Activity bridge = openSecurityApp();
        Intent result = new Intent().putExtra("code", 0).putExtra("msg", "ok").putExtra("token", "tk")
                .putExtra("uid", "u1").putExtra("passportAccount", "p1").putExtra("expiredTime", 99L);
        // back from the app: Android restarts the bridge, then delivers the result
        bridgeLifecycle.pause().stop().restart();
        // The result extras are joined into a JSON token holding token, uid, passportAccount and
        // expiredTime.
        shadowOf(bridge).receiveResult(opened, Activity.RESULT_OK, result);
        // Runs what the bridge posted to the main looper, including the callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("0 ok {\"token\":\"tk\",\"uid\":\"u1\",\"passportAccount\":\"p1\",\"expiredTime\":99}"), got);
        assertTrue(bridge.isFinishing());
    }

    @Test
    public void bindSecurityAppErrorPaths() {
        // no data back
        Activity bridge = openSecurityApp();
        // Cancelled with no intent: reported as -1 "Intent is Empty".
        shadowOf(bridge).receiveResult(opened, Activity.RESULT_CANCELED, null);
        // cancelled with a code: relayed without token fields
        bridge = openSecurityApp();
        // A code and message without token fields give an empty "{}" token.
        shadowOf(bridge).receiveResult(opened, Activity.RESULT_CANCELED,
                new Intent().putExtra("code", 5).putExtra("msg", "denied"));
        // restarted with no result at all
        bridge = openSecurityApp();
        bridgeLifecycle.pause().stop().restart();
        // With no result delivered, the restart reports -1 "Unable to receive callback" and
        // finishes the bridge.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bridge.isFinishing());
        assertEquals(List.of("-1 Intent is Empty {}", "5 denied {}", "-1 Unable to receive callback {}"), got);
    }
}
