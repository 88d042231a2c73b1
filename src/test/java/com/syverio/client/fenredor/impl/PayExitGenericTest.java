/*
 * Exercises pay, product queries, exit, generic method calls, enter-game reports and the login
 * Adjust events through the SYVERIO facade with the fenredor channel. Results are read from three
 * places: the example game activity's received list, the report messages Harness collects under
 * "custom.event", and HTTP queries to the test server. Several tests change process-wide state
 * (installed packages, XGInfo config, the default Locale, the Adjust instance) and put it back in
 * finally blocks so later tests see the defaults. Login steps come from AccountSteps, as in the
 * login tests.
 */
package com.syverio.client.fenredor.impl;

import static com.syverio.client.fenredor.impl.AccountSteps.complete;
import static com.syverio.client.fenredor.impl.AccountSteps.dialog;
import static com.syverio.client.fenredor.impl.AccountSteps.game;
import static com.syverio.client.fenredor.impl.AccountSteps.signIn;
import static com.syverio.client.fenredor.impl.AccountSteps.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.syverio.client.api.SDKFactory;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.ProductInfoCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.example.ExampleGameActivity;
import com.syverio.standin.AccountEndpoints;
import com.syverio.testing.Harness;
import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.dialog.FenredorAccountLoginDialog;
import com.velberia.fenredor.android.dialog.PrivacyDialog;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.entity.oversea.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Pay, products, exit, generic calls, enter-game reports and login Adjust tokens, from the facade. */
@RunWith(RobolectricTestRunner.class)
public class PayExitGenericTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SYVERIO sdk = SYVERIO.getInstance();
    /**
     * Eight UUID characters that keep trade numbers, emails and product ids unique to this test.
     */
    private final String id = UUID.randomUUID().toString().substring(0, 8);

    /**
     * A minimal order: trade number from the caller, product gem_100, amount 0.99.
     */
    private PayInfo payInfo(String tradeNo) {
        PayInfo info = new PayInfo();
        info.setGameTradeNo(tradeNo);
        info.setProductId("gem_100");
        info.setPayAmount("0.99");
        return info;
    }

    /**
     * Searches every collected report for one with this eventId whose body contains the text; null
     * means not yet, so callers poll it inside Harness.await.
     */
    private static JSONObject event(String eventId, String bodyText) {
        for (JSONObject m : Harness.collected("custom.event")) {
            if (m.optString("eventId").equals(eventId) && m.optString("eventBody").contains(bodyText)) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void payEndsUnpaidWithReportsAndProductsAreUnknown() {
        // Installing a package named com.google.android.gms lets pay go on to billing; without it,
        // as the next test shows, pay stops after the first report.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        ExampleGameActivity game = game();
        String tradeNo = "h11-" + id;

        // The game activity is both the activity and the pay callback, so the result lands in
        // game.received.
        sdk.pay(game, payInfo(tradeNo), game);

        // Billing answers unpaid: code 3, the channel code BILLING_UNAVAILABLE, the game's trade
        // number and no XG trade number.
        assertTrue(game.received.contains("onPayFail PayResult{code=3, msg=not paid: billing is unavailable, "
                + "channelCode=BILLING_UNAVAILABLE, channelMsg=billing stand-in answers unpaid, gameTradeNo=" + tradeNo + ", xgTradeNo=null}"));
        // All four reports must arrive for this trade number; they may come after pay returns,
        // hence the wait.
        Harness.await("pay reports", () -> event("btGameXgPay", tradeNo) != null && event("xgPayBegin", tradeNo) != null
                && event("btPayFail", tradeNo) != null && event("xg_pay/fail/3/BILLING_UNAVAILABLE", tradeNo) != null);

        List<String> products = new ArrayList<>();
        // The callback must be set before the query, since results are delivered only to it.
        sdk.setProductInfoCallBack(new ProductInfoCallBack() {
            @Override
            public void onGetProductsInfoSuccess(String productsInfo) {
                products.add("success " + productsInfo);
            }

            @Override
            public void onGetProductsInfoFail(int code, String msg) {
                products.add(code + " " + msg);
            }
        });
        sdk.getProductsInfo(Collections.singletonList("gem_" + id));
        // An id the store doesn't know fails with code 4 and names the ids in brackets.
        assertEquals(Collections.singletonList("4 unknown products: [gem_" + id + "]"), products);
    }

    @Test
    public void payWithoutPlayServicesStopsAfterTheReports() {
        ExampleGameActivity game = game();
        String tradeNo = "h11-nogms-" + id;

        sdk.pay(game, payInfo(tradeNo), game);

        // Only the begin report is awaited; after it the game gets no pay callback and no fail
        // report is sent.
        Harness.await("pay begin report", () -> event("btGameXgPay", tradeNo) != null);
        assertFalse(game.received.toString().contains("onPay"));
        assertNull(event("btPayFail", tradeNo));
    }

    @Test
    public void genericCallsReachTheChannel() {
        ExampleGameActivity game = game();
        assertTrue(sdk.isMethodSupport("purchased") && sdk.isMethodSupport("showAgreement"));
        List<String> answers = new ArrayList<>();

        // "purchased" returns "[]" and has already called back with code 0 and the same data by
        // the time it returns.
        assertEquals("[]", sdk.callXGMethod("purchased", null, (code, msg, data) -> answers.add(code + " " + data), ""));
        assertEquals(Collections.singletonList("0 []"), answers);

        // showAgreement returns null and shows the privacy dialog, whose web view loads the
        // configured privacyUrl.
        assertNull(sdk.callXGMethod("showAgreement", null, null, ""));
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = dialog.findViewById(R.id.wv_privacy);
        assertEquals(XGInfo.getValue("privacyUrl"), shadowOf(page).getLastLoadedUrl());
        dialog.dismiss();

        // no privacy page configured: the dialog closes instead of loading forever
        XGInfo.setConfigProperties("{\"privacyUrl\":\"\"}");
        try {
            assertNull(sdk.callXGMethod("showAgreement", null, null, ""));
            // Running the main looper lets the posted close of the dialog happen before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Reloads the config from assets so privacyUrl is set again for later tests.
            XGInfo.loadFromAssertConfig(app);
        }

        // a name no channel declares
        assertFalse(sdk.isMethodSupport("purchasedAll"));
        // An undeclared method returns null rather than throwing.
        assertNull(sdk.callXGMethod("purchasedAll", id, null, ""));
    }

    @Test
    public void exitWithoutChannelExiterAndOnPrivacyRefusal() throws Exception {
        ExampleGameActivity game = game();
        // With no channel exiter the game's own callback gets onNoChannelExiter.
        sdk.exit(game, game, "");
        assertTrue(game.received.contains("onNoChannelExiter"));

        // a returning player refuses the changed privacy policy: the game's exit callback runs
        sdk.setExitCallBack(game);
        String email = "h11-exit-" + id + "@example.com";
        // A first sign-in creates the account and completes before the privacy version rises.
        signIn(dialog(FenredorAccountLoginDialog.class), email, "pw");
        complete(game);
        // After the raise, the same account's next sign-in shows the privacy dialog.
        AccountEndpoints.raisePrivacyVersion();
        sdk.switchAccount(game, "");
        signIn(dialog(FenredorAccountLoginDialog.class), email, "pw");
        // Refusing it calls doExit on the exit callback, which may happen later, hence the wait.
        dialog(PrivacyDialog.class).disagreePrivacy();
        Harness.await("doExit", () -> game.received.contains("doExit"));

        // with no exit callback the game activity is finished
        ExampleGameActivity second = game();
        // With the exit callback cleared, a refusal finishes the game activity instead, and no
        // doExit reaches it.
        sdk.setExitCallBack(null);
        signIn(dialog(FenredorAccountLoginDialog.class), email, "pw");
        dialog(PrivacyDialog.class).disagreePrivacy();
        Harness.await("finish", second::isFinishing);
        assertFalse(second.received.contains("doExit"));
    }

    @Test
    public void enterGameAndRoleNameReportTheRegionAndBroadcast() throws Exception {
        signedIn("h11-region-" + id + "@example.com");
        UserInfo user = DataManager.getInstance().getLoginUserInfo();
        // The server's account info for this session, polled below until the region changes.
        String info = "/account/info?uid=" + user.getUid() + "&token=" + user.getToken();
        // The default Locale is JVM-wide, so the old one is restored in finally.
        Locale before = Locale.getDefault();
        try {
            // The reported region is the default Locale's country: pt-BR gives "BR".
            Locale.setDefault(new Locale("pt", "BR"));
            RoleInfo role = new RoleInfo();
            role.setUid(user.getUid());
            role.setRoleId("role-" + id);
            role.setServerId("s7");
            role.setZoneId("z7");
            sdk.onEnterGame(role);
            Harness.await("region BR", () -> Harness.get(info).contains("\"region\":\"BR\""));
            // Takes the last broadcast with the enter-game action, so older broadcasts cannot
            // satisfy the checks.
            Intent sent = shadowOf(app).getBroadcastIntents().stream()
                    .filter(i -> "xg.enter.game.action".equals(i.getAction())).reduce((a, b) -> b).get();
            assertEquals("role-" + id, sent.getStringExtra("roleId"));
            assertEquals("s7", sent.getStringExtra("serverId"));

            Locale.setDefault(Locale.JAPAN);
            // Creating a role name sends the region again; Locale.JAPAN makes it "JP".
            sdk.createRoleName();
            Harness.await("region JP", () -> Harness.get(info).contains("\"region\":\"JP\""));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void loginAdjustTokensReachAdjust() throws Exception {
        // Sets the Adjust app token and four event tokens; the finally block tears down Adjust and
        // empties them again.
        XGInfo.setConfigProperties("{\"adjustAppToken\":\"h11apptoken1\",\"callLoginToken\":\"h11cal\","
                + "\"firstLoginSuccessToken\":\"h11fst\",\"loginSuccessToken\":\"h11rep\",\"loginFailToken\":\"h11fal\"}");
        try {
            // app start's XGAdjust again, now with an app token; call, first, repeat and failed login follow
            SDKFactory.loadByApplication(app);
            String email = "h11-adjust-" + id + "@example.com";
            // First sign-in of a new email, for the first-login event.
            ExampleGameActivity game = signedIn(email);
            sdk.switchAccount(game, "");
            // A second successful sign-in of the same email, for the repeat-login event.
            signIn(dialog(FenredorAccountLoginDialog.class), email, "pw");
            complete(game);
            sdk.switchAccount(game, "");
            // A wrong password, for the failed-login event.
            signIn(dialog(FenredorAccountLoginDialog.class), email, "wrong");
            // The server logs what reached Adjust; all four event tokens must appear, in any
            // order.
            Harness.await("adjust events", () -> {
                String sent = Harness.get("/adjust-requests");
                return sent.contains("event_token=h11cal") && sent.contains("event_token=h11fst")
                        && sent.contains("event_token=h11rep") && sent.contains("event_token=h11fal");
            });
        } finally {
            Adjust.getDefaultInstance().teardown();
            XGInfo.setConfigProperties("{\"adjustAppToken\":\"\",\"callLoginToken\":\"\",\"firstLoginSuccessToken\":\"\","
                    + "\"loginSuccessToken\":\"\",\"loginFailToken\":\"\"}");
        }
    }
}
