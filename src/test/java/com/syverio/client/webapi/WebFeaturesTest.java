/*
 * Calls the SYVERIO facade's web and core features from a plain activity and checks the answers
 * against the test server, the Robolectric shadows and the MediaStore. Each test first runs
 * onCreate on a new activity. Asynchronous answers land in one Answers object that stores them by
 * short name; the test waits on a name and takes the answer out. The account query test signs real
 * players in through AccountSteps, while the others call the facade directly with made-up uids.
 */
package com.syverio.client.webapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.TextView;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.AccountBehaviorCallback;
import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.callback.GetUidInfoCallback;
import com.syverio.client.api.callback.QueryMobileInfoCallBack;
import com.syverio.client.api.entity.BindMobileInfo;
import com.syverio.client.api.utils.ResponseInfo;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.fenredor.impl.AccountSteps;
import com.syverio.example.ExampleGameActivity;
import com.syverio.standin.XgEndpoints;
import com.syverio.testing.Harness;
import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.dialog.FenredorAccountLoginDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** The web and core features a game reaches through the SYVERIO facade, against the stand-in XG server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebFeaturesTest {

    private final SYVERIO sdk = SYVERIO.getInstance();
    /**
     * One Answers object serves every callback type a test uses.
     */
    private final Answers answers = new Answers();
    private Activity activity;

    @Before
    public void startGame() {
        // Builds a fresh activity and hands it to the SDK before each test, as a game would at
        // start.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.onCreate(activity, null);
    }

    /** The game's callbacks: every answer kept under its method name. */
    static class Answers implements ActivityCallBack, QueryMobileInfoCallBack, GetUidInfoCallback, AccountBehaviorCallback {
        /**
         * One slot per name; a second answer under a name replaces the first if it hasn't been
         * taken yet.
         */
        private final Map<String, Object> got = new ConcurrentHashMap<>();

        /**
         * Waits until an answer under the name exists, then removes it so the next call with that
         * name waits for a new one.
         */
        Object await(String name) {
            Harness.await(name, () -> got.containsKey(name));
            return got.remove(name);
        }

        /**
         * Casts the answer to ResponseInfo, so it suits only the names whose callbacks store one.
         */
        int code(String name) {
            return ((ResponseInfo) await(name)).getCode();
        }

        String msg(String name) {
            return ((ResponseInfo) await(name)).getMsg();
        }

        @Override public void onBindMobileFinish(ResponseInfo r) { got.put("bind", r); }
        @Override public void onExchangeGiftCodeFinish(ResponseInfo r) { got.put("gift", r); }
        @Override public void onSendCaptchaFinish(ResponseInfo r) { got.put("captcha", r); }
        @Override public void onGetBindInfo(ResponseInfo r) { got.put("info", r); }
        @Override public void onGetBindInfoByMobile(ResponseInfo r) { got.put("byMobile", r); }
        @Override public void onGetBindInfoByUid(ResponseInfo r) { got.put("byUid", r); }
        @Override public void onGetUidInfoSuccess(String s) { got.put("uidInfo", s); }
        /**
         * A failure stores the Integer code, a success the String, so callers cast by expected
         * outcome; assertEquals(401, ...) compares boxed Integers.
         */
        @Override public void onGetUidInfoFail(int code, String msg) { got.put("uidInfo", code); }
        @Override public void onGetAccountBehaviorSuccess(String s) { got.put("behavior", s); }
        @Override public void onGetAccountBehaviorFail(int code, String msg) { got.put("behavior", code); }
    }

    @Test
    public void giftCodeIsExchangedOnce() {
        // nanoTime makes a code no earlier run has used.
        String code = "GIFT-" + System.nanoTime();
        sdk.exchangeGiftCode("u1", "role1", "z1", "s1", code, "", "{}", "", answers);
        assertEquals(0, answers.code("gift"));
        // The same code from another player answers 2.
        sdk.exchangeGiftCode("u2", "role2", "z1", "s1", code, "", "{}", "", answers);
        assertEquals(2, answers.code("gift"));
        // An empty code answers 1.
        sdk.exchangeGiftCode("u1", "role1", "z1", "s1", "", "", "{}", "", answers);
        assertEquals(1, answers.code("gift"));
    }

    @Test
    public void mobileBindsOnlyWithTheIssuedCaptcha() {
        String uid = "u" + System.nanoTime();
        // A "139" prefix plus the last eight digits of nanoTime; for 123456789012 that is
        // 56789012, giving 13956789012, and leading zeros are dropped.
        String mobile = "139" + (System.nanoTime() % 100000000);
        BindMobileInfo info = new BindMobileInfo();
        info.setUid(uid);
        info.setMobile(mobile);
        sdk.sendCaptcha(info, answers);
        assertEquals(0, answers.code("captcha"));
        // Reads from the server the captcha it issued to this number.
        String captcha = XgEndpoints.issuedCaptcha(mobile);

        // Appending "0" makes the captcha wrong: binding answers 3, and the uid then still has no
        // binding, answer 4.
        info.setCaptcha(captcha + "0");
        sdk.bindMobile(info, "{}", answers);
        assertEquals(3, answers.code("bind"));
        sdk.getBindInfoByUid(uid, answers);
        assertEquals(4, answers.code("byUid"));

        info.setCaptcha(captcha);
        sdk.bindMobile(info, "{}", answers);
        assertEquals(0, answers.code("bind"));

        // After a good bind, the binding shows in all three lookups.
        sdk.getBindInfo(uid, answers);
        assertTrue(answers.msg("info").contains("\"mobile\":\"" + mobile + "\""));
        sdk.getBindInfoByMobile(mobile, answers);
        assertTrue(answers.msg("byMobile").contains("\"uid\":\"" + uid + "\""));
        sdk.getBindInfoByUid(uid, answers);
        assertTrue(answers.msg("byUid").contains("\"mobile\":\"" + mobile + "\""));
    }

    @Test
    public void accountQueriesAnswerForTheSignedInPlayer() throws Exception {
        sdk.setGetUidInfoCallback(answers);
        sdk.setAccountBehaviorCallback(answers);
        // With no auth token the uid query fails, and 401 is stored.
        XGInfo.setAuthToken(null);
        sdk.getUidInfo();
        assertEquals(401, answers.await("uidInfo"));

        ExampleGameActivity game = AccountSteps.game();
        // Two players in turn, so each answer must belong to whoever is signed in now.
        for (String player : new String[]{"first", "second"}) {
            AccountSteps.signIn(AccountSteps.dialog(FenredorAccountLoginDialog.class), player + System.nanoTime() + "@example.com", "pw");
            String uid = AccountSteps.complete(game).getString("uid");
            String code = player + "-GIFT-" + System.nanoTime();
            sdk.exchangeGiftCode(uid, "role1", "z1", "s1", code, "", "{}", "", answers);
            assertEquals(0, answers.code("gift"));
            sdk.getUidInfo();
            assertTrue(((String) answers.await("uidInfo")).contains("\"uid\":\"" + uid + "\""));
            sdk.getAccountBehavior();
            // The behavior record lists only the code this player exchanged.
            assertTrue(((String) answers.await("behavior")).contains("\"giftCodes\":[\"" + code + "\"]"));
            // Switching account opens the dialog that the next iteration's sign-in uses.
            sdk.switchAccount(game, "");
        }
    }

    @Test
    public void webActivityWithoutItsModuleStartsNothing() {
        // Makes Robolectric check started activities against the ones the package declares.
        shadowOf(activity.getApplication()).checkActivities(true);
        sdk.openWebActivity(activity, "u1", "custom", "r1", "z1", "s1");
        // With the web module absent, no activity is recorded as started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void joinQQGroupNeedsAnAppForTheLink() throws Exception {
        // No app handles the link yet, so joining answers false.
        assertFalse(sdk.joinQQGroup("KEY7"));

        // Registers an activity handling VIEW intents with the mqqopensdkapi scheme, so the link
        // resolves.
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mqqopensdkapi");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(qq);
        pm.addIntentFilterForActivity(qq, filter);

        assertTrue(sdk.joinQQGroup("KEY7"));
        // The key sits at the end of the link, URL-encoded with the parameter before it.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("%26k%3DKEY7"));
    }

    @Test
    public void savedPictureLandsInThePictures() throws IOException {
        // A 4 by 3 red bitmap as PNG, sent Base64 without line breaks.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        sdk.savePictureToAlbum(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));

        ContentResolver resolver = activity.getContentResolver();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.RELATIVE_PATH};
        try (Cursor row = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
            // The last row of the query is taken as the saved picture.
            assertTrue(row.moveToLast());
            assertEquals("image/png", row.getString(1));
            // Saved under the Pictures directory as image/png.
            assertTrue(row.getString(2).startsWith(Environment.DIRECTORY_PICTURES));
            try (InputStream in = resolver.openInputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0)))) {
                // The stored bytes equal the PNG sent, so the image was written unchanged.
                assertArrayEquals(png.toByteArray(), in.readAllBytes());
            }
        }
    }

    @Test
    public void privacyDialogAgreeRunsTheGamesListener() {
        // An array lets the listener lambda set the flag.
        boolean[] agreed = {false};
        sdk.showPrivacyDialog(activity, v -> agreed[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.syverio_privacy_text);
        // The dialog's text includes the configured privacy URL.
        assertTrue(text.getText().toString().contains(XGInfo.getValue("privacyUrl")));

        // Agreeing calls the game's listener and closes the dialog.
        dialog.findViewById(R.id.syverio_privacy_agree).performClick();
        assertTrue(agreed[0]);
        assertFalse(dialog.isShowing());
    }
}
