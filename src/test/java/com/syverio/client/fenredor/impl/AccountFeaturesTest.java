/*
 * Exercises the fenredor channel's account features through the SDK facade, against a live test
 * server and the SDK's own dialogs. Most tests sign in through the login dialog with an email
 * unique to that test instance. They then register recorder proxies as callbacks and wait with the
 * shared steps until a line with a given prefix appears. Binding is checked three ways: in the
 * callback, in the server's bind list fetched with the user's uid and token, and in the user
 * center rows, which are laid out by hand before they are searched. The language test restores the
 * SDK language and the channel language in a finally block because both outlive the test.
 */
package com.syverio.client.fenredor.impl;

import static com.syverio.client.fenredor.impl.AccountSteps.dialog;
import static com.syverio.client.fenredor.impl.AccountSteps.game;
import static com.syverio.client.fenredor.impl.AccountSteps.lay;
import static com.syverio.client.fenredor.impl.AccountSteps.line;
import static com.syverio.client.fenredor.impl.AccountSteps.recorder;
import static com.syverio.client.fenredor.impl.AccountSteps.row;
import static com.syverio.client.fenredor.impl.AccountSteps.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.BindAccountCallback;
import com.syverio.client.api.callback.GetAccountInfoCallback;
import com.syverio.client.api.callback.GetIPRegionCallback;
import com.syverio.client.api.callback.PlayerFillAgeCallback;
import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.callback.UnbindAccountCallback;
import com.syverio.client.api.entity.ShareInfo;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.example.ExampleGameActivity;
import com.syverio.testing.Harness;
import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.dialog.FenredorAffiliateAccountDialog;
import com.velberia.fenredor.android.dialog.FenredorFillAgeDialog;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;
import com.velberia.fenredor.android.utils.ClickUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Account features of the fenredor channel, from the facade: bind, user center, info, region, age, share, language. */
@RunWith(RobolectricTestRunner.class)
public class AccountFeaturesTest {
    /**
     * Used for looking up string resources, such as the expected text of the empty-age toast.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SYVERIO sdk = SYVERIO.getInstance();
    /**
     * Eight characters of a random UUID give each test instance its own address, so a sign-in
     * creates a new account and leaves no binds from an earlier test.
     */
    private final String email = "h10-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    /**
     * Lines in the form "method arg…" from every recorder in a test, in arrival order.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Lays the dialog out again on every poll until the named row exists, then finds the switch
     * button inside that row. The row search uses the decor view as already laid out.
     */
    private static Button switchButton(FenredorAffiliateAccountDialog center, String name) {
        Harness.await(name + " row", () -> row(lay(center), name) != null);
        return row(center.getWindow().getDecorView(), name).findViewById(R.id.tv_switch_state);
    }

    @Test
    public void bindThenUnbindChangesServerListAndUserCenterRows() throws Exception {
        ExampleGameActivity game = signedIn(email);
        sdk.setBindAccountCallback(recorder(BindAccountCallback.class, calls));
        sdk.setUnbindAccountCallback(recorder(UnbindAccountCallback.class, calls));
        UserInfo user = DataManager.getInstance().getLoginUserInfo();
        // The query uses the signed-in user's uid and token, which the server needs in order to
        // return that account's binds.
        String bindList = "/account/bind/list?uid=" + user.getUid() + "&token=" + user.getToken();

        sdk.bindAccount(game, "{\"accountType\":\"facebook\"}");
        // The success line carries no arguments, so it equals the method name.
        assertEquals("onBindAccountSuccess", line(calls, "onBind"));
        assertTrue(Harness.get(bindList).contains("\"facebook\""));

        // Robolectric's clock restarts each test while ClickUtils keeps its last click: forget it
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        sdk.openUserCenter(game, "");
        // The wait ends only when the newest dialog is a user center that is showing.
        FenredorAffiliateAccountDialog center = dialog(FenredorAffiliateAccountDialog.class);
        Button facebook = switchButton(center, "Facebook");
        // A bound account offers "Unbind" and an unbound one offers "Bind", so the button text
        // shows the bind state.
        assertEquals("Unbind", facebook.getText().toString());
        assertEquals("Bind", switchButton(center, "Google").getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // past the fast-click guard
        // Tapping Unbind sends the unbind request. The await below polls until the row's button
        // reads "Bind" again.
        facebook.performClick();
        Harness.await("unbound", () -> "Bind".equals(switchButton(center, "Facebook").getText().toString()));
        assertFalse(Harness.get(bindList).contains("facebook"));

        sdk.unbindAccount(game, "{\"accountType\":\"facebook\"}");
        // Facebook is already unbound, so the server refuses with code 1008 and that text.
        assertEquals("onUnbindAccountFail 1008 This account is not bound to facebook", line(calls, "onUnbind"));
        // The JSON is malformed (an unquoted key and no closing brace), so the bind fails with
        // code 9999 before any server result.
        sdk.bindAccount(game, "{accountType: facebook");
        assertTrue(line(calls, "onBindAccountFail").startsWith("onBindAccountFail 9999 "));
    }

    @Test
    public void accountInfoAndIpRegionReachTheGame() throws Exception {
        ExampleGameActivity game = signedIn(email);
        sdk.setGetAccountInfoCallback(recorder(GetAccountInfoCallback.class, calls));
        sdk.setGetIPRegionCallback(recorder(GetIPRegionCallback.class, calls));
        sdk.getAccountInfo();
        // 24 is the length of "onGetAccountInfoSuccess " including the space, so what is left is
        // the JSON argument.
        JSONObject info = new JSONObject(line(calls, "onGetAccountInfoSuccess ").substring(24));
        assertEquals(email, info.getString("email"));
        assertEquals(DataManager.getInstance().getLoginUserInfo().getUid(), info.getString("uid"));
        sdk.getIPRegion();
        // The server reports the region "us" for this client.
        assertEquals("onGetIPRegionSuccess us", line(calls, "onGetIPRegion"));

        sdk.logout(game, "true");
        // Clearing the list makes the next wait find the new answer rather than the earlier
        // success.
        calls.clear();
        sdk.getAccountInfo();
        // After logout the old token is invalid and the server answers 1004.
        assertEquals("onGetAccountInfoFail 1004 Login token is invalid, please log in again", line(calls, "onGetAccountInfo"));
    }

    @Test
    public void fillAgeSendsTheBirthDateAndRefusesAnEmptyOne() throws Exception {
        signedIn(email);
        sdk.setPlayerFillAgeCallback(recorder(PlayerFillAgeCallback.class, calls));
        sdk.playerFillAge();
        FenredorFillAgeDialog age = dialog(FenredorFillAgeDialog.class);
        // Confirming with no birth date shows a toast and keeps the dialog open. No callback
        // fires.
        age.findViewById(R.id.fenredor_age_confirm_btn).performClick();
        assertEquals(app.getString(R.string.fenredor_age_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(age.isShowing() && calls.isEmpty());

        ((EditText) age.findViewById(R.id.fenredor_age_birthday_et)).setText("2000-02-29");
        age.findViewById(R.id.fenredor_age_confirm_btn).performClick();
        // 17 is the length of "onFillAgeSuccess " including the space.
        JSONObject answer = new JSONObject(line(calls, "onFillAgeSuccess ").substring(17));
        assertEquals("2000-02-29", answer.getString("birthday"));
        // A birth date in 2000 counts as adult, and the dialog closes after success.
        assertTrue(answer.getBoolean("adult") && !age.isShowing());

        sdk.playerFillAge();
        dialog(FenredorFillAgeDialog.class).findViewById(R.id.fenredor_age_cancel_btn).performClick();
        // Index 1 because index 0 holds the earlier success line.
        assertEquals("onFillAgeCancel", calls.get(1));
    }

    @Test
    public void shareToAChannelAndToAnUnknownOne() {
        // The game is started but nobody signs in; sharing does not need a login.
        game();
        ShareInfo info = new ShareInfo();
        info.setShareChannel("Facebook");
        info.setShareTitle("h10");
        info.setShareLinkUrl("http://127.0.0.1:18480/download");
        // The Facebook share succeeds at once with a null result.
        sdk.xgShare(info, recorder(ShareCallBack.class, calls));
        info.setShareChannel("myspace");
        // An unsupported channel fails, and the message names it "unknown", not "myspace".
        sdk.xgShare(info, recorder(ShareCallBack.class, calls));
        assertEquals("[onShareSuccess null, onShareFail Sharing to unknown is not supported]", calls.toString());
    }

    @Test
    public void languageSwitchReachesTheSdkDialogs() {
        ExampleGameActivity game = game();
        // Saved so the finally block can put the channel language back for later tests.
        String before = XGInfo.getChannelLanguage();
        try {
            // switchLanguage is only called after the SDK reports that this channel supports it.
            assertTrue(sdk.isMethodSupport("switchLanguage"));
            sdk.switchLanguage("ja");
            assertEquals("ja", DataManager.getInstance().getLangSetting());
            assertEquals("ja", XGInfo.getChannelLanguage());
            // The switch also changes the game activity's resource locale, not only the SDK
            // setting.
            assertEquals("ja", game.getResources().getConfiguration().getLocales().get(0).getLanguage());
            sdk.setPlayerFillAgeCallback(recorder(PlayerFillAgeCallback.class, calls));
            sdk.playerFillAge();
            FenredorFillAgeDialog dialog = dialog(FenredorFillAgeDialog.class);
            // The dialog is built with the switched locale, so its texts come from Japanese
            // resources.
            assertEquals("ja", dialog.getContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
            // Cancelling closes the dialog before the next switch.
            dialog.findViewById(R.id.fenredor_age_cancel_btn).performClick();

            // an empty language: the setting and the dialogs' resources follow the system's
            sdk.switchLanguage("");
            // An empty code makes the setting follow the system language, which is "en" in this
            // environment.
            assertEquals("en", DataManager.getInstance().getLangSetting());
            assertEquals("en", game.getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            // Puts the SDK language back even when an assertion fails, because DataManager keeps
            // it after the test.
            sdk.switchLanguage("en-US");
            XGInfo.setChannelLanguage(before);
        }
    }
}
