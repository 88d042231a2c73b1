/*
 * Drives the fenredor channel's login through the SYVERIO singleton under Robolectric by clicking
 * the channel's dialogs and checking the callback lines the example game activity keeps in its
 * received list. Each test builds its own random email, so accounts left on the server by other
 * tests never match. signInElsewhere is an HTTP call to the server that signs the same email in by
 * password: run first, it gives the account the password "pw", and run later, it invalidates the
 * token the client holds. Singletons such as DataManager and LoginManager keep their session
 * across steps, so tests log out or switch account before a fresh dialog sign-in.
 */
package com.syverio.client.fenredor.impl;

import static com.syverio.client.fenredor.impl.AccountSteps.complete;
import static com.syverio.client.fenredor.impl.AccountSteps.dialog;
import static com.syverio.client.fenredor.impl.AccountSteps.game;
import static com.syverio.client.fenredor.impl.AccountSteps.lay;
import static com.syverio.client.fenredor.impl.AccountSteps.line;
import static com.syverio.client.fenredor.impl.AccountSteps.recorder;
import static com.syverio.client.fenredor.impl.AccountSteps.row;
import static com.syverio.client.fenredor.impl.AccountSteps.signIn;
import static com.syverio.client.fenredor.impl.AccountSteps.signedIn;
import static com.syverio.client.fenredor.impl.AccountSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.example.ExampleGameActivity;
import com.syverio.standin.AccountEndpoints;
import com.syverio.testing.Harness;
import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.activity.FenredorLoginSuccessActivity;
import com.velberia.fenredor.android.dialog.FenredorAccountLoginDialog;
import com.velberia.fenredor.android.dialog.FenredorReactivateDialog;
import com.velberia.fenredor.android.dialog.PrivacyDialog;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.manager.common.DataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The fenredor channel's login: init, the account dialog, token login, consent, reactivation, logout, switch. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SYVERIO sdk = SYVERIO.getInstance();
    /**
     * Eight characters of a random UUID; JUnit makes a new instance for each test, so each test
     * gets its own address.
     */
    private final String email = "h10-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    /**
     * Server login URL for this test's email with password "pw"; Harness.get sends it as another
     * device would.
     */
    private final String signInElsewhere = "/account/login?thirdPartyType=email&password=pw&email=" + email;

    @Test
    public void initReachesTheGameAlsoWhenItsCallbackComesLater() {
        // Opening the game already runs init, so the first recorded line is its success, with an
        // empty channel after "channel=".
        assertEquals("onInitSuccess code=0 msg=Succes. channel=", game().received.get(0));

        List<String> calls = new ArrayList<>();
        // With no user callback set, the init result produced by onCreate has nowhere to go yet.
        sdk.setUserCallBack(null);
        sdk.onCreate(Robolectric.buildActivity(Activity.class).setup().get(), null);
        // Registering the callback after init must replay the stored result; singletonList proves
        // it arrives exactly once.
        sdk.setUserCallBack(recorder(UserCallBack.class, calls));
        assertEquals(Collections.singletonList("onInitSuccess 0 Succes. "), calls);
    }

    @Test
    public void emailLoginThenHistorySwitchAndLogout() throws Exception {
        ExampleGameActivity game = game();
        FenredorAccountLoginDialog login = dialog(FenredorAccountLoginDialog.class);
        signIn(login, email, "pw");
        JSONObject auth = complete(game);
        // Asking the server with the returned uid and authToken shows that the session really
        // belongs to this email.
        JSONObject info = new JSONObject(Harness.get("/account/info?uid=" + auth.getString("uid") + "&token=" + auth.getString("authToken")));
        assertEquals(email, info.getJSONObject("data").getString("email"));

        // switching opens the dialog with nothing prefilled; the history menu offers the account
        sdk.switchAccount(game, "");
        // switchAccount builds a new login dialog instead of reusing the old one, which
        // assertNotSame checks.
        FenredorAccountLoginDialog again = dialog(FenredorAccountLoginDialog.class);
        assertNotSame(login, again);
        EditText emailField = again.findViewById(R.id.et_email);
        assertEquals("", emailField.getText().toString());
        // The history link opens a popup listing earlier accounts; row picks the entry whose text
        // is this email.
        lay(again).findViewById(R.id.tv_history).performClick();
        row(lay(shadowOf(app).getLatestPopupWindow().getContentView()), email).performClick();
        assertEquals(email, emailField.getText().toString());

        // logout other than "true" keeps the session; "true" ends it
        game.received.clear();
        // Any argument other than "true" reports success but keeps the stored token.
        sdk.logout(game, "");
        assertEquals("onLogoutFinish code=0 msg=Succes.", game.received.get(0));
        assertTrue(DataManager.getInstance().haveToken());
        // The list was not cleared between the two logouts, so this answer is at index 1.
        sdk.logout(game, "true");
        assertEquals("onLogoutFinish code=0 msg=logout success.", game.received.get(1));
        assertFalse(DataManager.getInstance().haveToken() || LoginManager.getInstance().isLogin());
        // A full logout also empties the account history shown in the popup.
        assertTrue(LoginManager.getInstance().getHistoryUsers().isEmpty());
    }

    @Test
    public void dialogRefusesEmptyEmailShowsServerErrorAndCancels() {
        // Gives the account the password "pw" on the server, so the "wrong" attempt below meets an
        // existing account.
        Harness.get(signInElsewhere);
        ExampleGameActivity game = game();
        FenredorAccountLoginDialog login = dialog(FenredorAccountLoginDialog.class);
        // An empty email is refused in the dialog itself: a toast appears and the same dialog
        // stays open.
        signIn(login, "", "pw");
        assertEquals(app.getString(R.string.fenredor_email_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());

        // The server's rejection reaches the game as onLoginFail 1100 and the player as a toast
        // with the server's message.
        signIn(login, email, "wrong");
        assertEquals("onLoginFail code=1100 msg=Incorrect email or password", line(game.received, "onLoginFail"));
        assertEquals("Incorrect email or password", ShadowToast.getTextOfLatestToast());
        // After the failure a new dialog replaces the old one, which is now closed.
        FenredorAccountLoginDialog reopened = dialog(FenredorAccountLoginDialog.class);
        assertFalse(login.isShowing());

        // Closing the dialog tells the game the login was cancelled, code 1200.
        reopened.findViewById(R.id.tv_close).performClick();
        assertEquals("onLoginCancel code=1200 msg=logout cancel", line(game.received, "onLoginCancel"));
    }

    @Test
    public void guestAndThirdPartySignIn() throws Exception {
        ExampleGameActivity game = game();
        row(lay(dialog(FenredorAccountLoginDialog.class)), "guest").performClick();
        JSONObject guest = complete(game);

        // Without ending the session, login would sign in by token and never show the dialog.
        sdk.logout(game, "true");
        sdk.login(game, "");
        row(lay(dialog(FenredorAccountLoginDialog.class)), "facebook").performClick();
        JSONObject facebook = complete(game);
        assertNotEquals(guest.getString("uid"), facebook.getString("uid"));
        String info = Harness.get("/account/info?uid=" + facebook.getString("uid") + "&token=" + facebook.getString("authToken"));
        // The info text is passed as the assertion message so a failure shows what the server
        // returned.
        assertTrue(info, info.contains("\"loginType\":\"facebook\"") && info.contains("\"bindTypes\":[\"facebook\"]"));
    }

    @Test
    public void returningUserLogsInByTokenUntilTheTokenDies() throws Exception {
        ActivityController<ExampleGameActivity> first = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // Signs in by password once so the process keeps a token for the games that follow.
        signIn(dialog(FenredorAccountLoginDialog.class), email, "pw");
        String uid = complete(first.get()).getString("uid");
        first.destroy();   // the game's activities that follow in this process still log in

        ExampleGameActivity next = game();
        // The next game logs in by the stored token: same uid, and no login dialog appears.
        assertEquals(uid, complete(next).getString("uid"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof FenredorAccountLoginDialog);

        Harness.get(signInElsewhere);   // a sign-in elsewhere: the stored token is no longer valid (1004)
        ExampleGameActivity third = game();
        FenredorAccountLoginDialog login = dialog(FenredorAccountLoginDialog.class);
        // A dead token is dropped, the player is told by toast and the dialog opens with the email
        // filled in.
        assertEquals("Login token is invalid, please log in again", ShadowToast.getTextOfLatestToast());
        assertFalse(DataManager.getInstance().haveToken());
        assertEquals(email, ((EditText) login.findViewById(R.id.et_email)).getText().toString());
        // The failed token login sends no onLogin callback; the game hears only the result of the
        // password sign-in.
        assertFalse(third.received.toString().contains("onLogin"));
        signIn(login, email, "pw");
        assertEquals(uid, complete(third).getString("uid"));
    }

    @Test
    public void changedPrivacyPolicyIsAgreedBeforeLogin() throws Exception {
        // Makes the account exist before the privacy version on the server is raised.
        Harness.get(signInElsewhere);
        AccountEndpoints.raisePrivacyVersion();
        ExampleGameActivity game = game();
        signIn(dialog(FenredorAccountLoginDialog.class), email, "pw");
        // Sign-in stops at the privacy dialog; agreeing lets it finish.
        dialog(PrivacyDialog.class).agreePrivacy();
        String uid = complete(game).getString("uid");

        sdk.switchAccount(game, "");   // agreed once: the next sign-in goes straight through
        signIn(dialog(FenredorAccountLoginDialog.class), email, "pw");
        assertEquals(uid, complete(game).getString("uid"));
    }

    @Test
    public void deletedAccountIsOfferedReactivation() throws Exception {
        // Starts from a game already signed in with this email.
        ExampleGameActivity game = signedIn(email);
        String uid = DataManager.getInstance().getLoginUserInfo().getUid();
        // Deleting logs the player out and drops the token, so the next login needs the dialog.
        sdk.deleteAccount();
        line(game.received, "onLogoutFinish code=0");
        assertFalse(DataManager.getInstance().haveToken());
        game.received.clear();

        sdk.login(game, "");
        signIn(dialog(FenredorAccountLoginDialog.class), email, "pw");
        // Signing in to the deleted account offers reactivation; restoring it signs in with the
        // uid it had before.
        dialog(FenredorReactivateDialog.class).findViewById(R.id.btn_restore).performClick();
        line(game.received, "onLoginSuccess");
        assertEquals(uid, DataManager.getInstance().getLoginUserInfo().getUid());
    }

    @Test
    public void olderXgApiVersionHasTheXgServerVerifyTheLogin() throws Exception {
        // An XgApiVersion of 3.0.1 makes the login success go through verification by the XG
        // server; the finally block puts 3.0.2 back even when an assertion fails.
        XGInfo.setConfigProperties("{\"XgApiVersion\":\"3.0.1\"}");
        try {
            ExampleGameActivity game = signedIn(email);   // verified: success

            sdk.switchAccount(game, "");
            signIn(dialog(FenredorAccountLoginDialog.class), email, "pw");
            // Keeps the intent that the dialog sign-in started instead of letting it run yet.
            Intent success = started(game);
            // Killing the token here, before the success activity exists, means the server check
            // sees a dead token.
            Harness.get(signInElsewhere);   // the token in hand dies before the XG server sees it
            game.received.clear();
            // Creating the success activity from the kept intent runs the verification now, and it
            // fails with 1100.
            Robolectric.buildActivity(FenredorLoginSuccessActivity.class, success).create();
            assertEquals("onLoginFail code=1100 msg=Login token is invalid", line(game.received, "onLogin"));
        } finally {
            XGInfo.setConfigProperties("{\"XgApiVersion\":\"3.0.2\"}");
        }
    }
}
