/*
 * Drives WhaleSDK calls and checks the JSON reports the data collector received, read back by
 * message type through Harness.collected. Each test gets a fresh anonymous WhaleSDK, initialised
 * and logged in under a random account, and mine() keeps only reports whose header accountId is
 * that account. Reports from the app's own instance or from earlier tests therefore never match.
 * Time-based behaviour such as mission durations and heartbeats is driven by advancing the main
 * looper's clock with idle(). Checks that a report is absent first wait for a later marker event
 * sent by the same instance.
 */
package com.fenredor.data.client.whalesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.fenredor.data.client.whalesdk.impl.WhaleSDKRemoteConfig;
import com.syverio.standin.CollectorEndpoints;
import com.syverio.testing.Harness;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WhaleSDK reports reaching the stand-in data collector. The app (TestApp) starts the facade's
 * WhaleSDK; the other tests drive a fresh WhaleSDK each, and tell their reports apart by the
 * account in the report header.
 */
@RunWith(RobolectricTestRunner.class)
public class WhaleSDKTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh random account per test instance is what mine() filters on.
     */
    private final String account = "acc-" + UUID.randomUUID();
    private WhaleSDK sdk;

    @Before
    public void startSdk() throws Exception {
        // The anonymous subclass gives each test its own instance, apart from the one
        // WhaleSDK.instance() returns.
        sdk = new WhaleSDK() {
        };
        sdk.init(app);
        // The token becomes the onlineSessionId of later reports, as the login and heartbeat
        // checks show.
        sdk.onAccountLogin(account, "token-" + account);
    }

    @After
    public void stopSdk() throws Exception {
        // Ends this test's instance so its timers and reports stop before the next test builds
        // another.
        sdk.destroy();
    }

    @Test
    public void appStartReportsReachTheCollector() throws Exception {
        // sent while the app started (XGApplication -> SYVERIO -> WhaleSDK), before this test ran
        Harness.await("app start reports", () -> event(null, "xg.application.create.begin") != null
                && event(null, "whalesdk.sdk.init") != null);
        // Searched across all accounts, because these reports were sent before this test's login.
        JSONObject appCreate = event(null, "xg.application.create.begin");
        assertEquals("sync", appCreate.getString("sendType"));
        JSONObject header = appCreate.getJSONObject("header");
        assertEquals("fenredor", header.getString("channel"));
        // The header's appId and data version are the values the app starts with; the remote
        // config test uses the same appId.
        assertEquals("10001", header.getString("appId"));
        assertEquals("3.1.0", header.getString("xgDataVersion"));
        assertEquals(app.getPackageName(), header.getString("packageName"));
        assertEquals("android", header.getString("os"));
        // the process's first start traced its launch before WhaleSDK had started
        List<String> traces = Arrays.asList("xgLaunch", "xgInitWhaleSDKBegin", "xgInitWhaleSDKEnd");
        // Only the three trace ids are kept, and the first three are compared in order, so other
        // custom events in between are ignored but the order must match.
        Harness.await("start-up traces", () -> traces.equals(Harness.collected("custom.event").stream()
                .map(m -> m.optString("eventId")).filter(traces::contains).limit(3).collect(Collectors.toList())));
        // this test's WhaleSDK: its account login carries the session
        assertEquals("login", await("account.login", "onlineSessionId", "token-" + account).getString("loginFlag"));
        // The login also produces a custom event with this id.
        awaitEvent("whalesdk.account.login");
    }

    @Test
    public void roleEnterAndLevelUp() throws Exception {
        sdk.onRoleLogin(role("r1", "1"));
        JSONObject login = await("role.login", "loginFlag", "login");
        assertEquals("r1", login.getJSONObject("roleInfo").getString("roleId"));
        assertEquals("S1", login.getJSONObject("roleInfo").getString("serverId"));
        assertEquals(account, login.getJSONObject("header").getString("accountId"));
        awaitEvent("whalesdk.role.login");

        sdk.onRoleLogin(role("r2", "9")); // ignored while r1 is logged in
        sdk.onRoleLevelUp("2");
        // Any role.level report will do; it must carry r1 with the new level, so the level-up
        // updated the logged-in role rather than r2.
        JSONObject level = await("role.level", null, null);
        assertEquals("r1", level.getJSONObject("roleInfo").getString("roleId"));
        assertEquals("2", level.getJSONObject("roleInfo").getString("roleLevel"));
        // Exactly one login report shows the second onRoleLogin sent nothing.
        assertEquals(1, mine("role.login").size());
    }

    @Test
    public void customEventFunCodeAndVirtualCurrency() throws Exception {
        sdk.onRoleLogin(role("r1", "3"));
        Map<String, String> body = new HashMap<>();
        body.put("stage", "boss");
        sdk.onEvent(new EventInfo("game.boss", "boss fight", 0, body));
        JSONObject event = awaitEvent("game.boss");
        assertEquals("boss fight", event.getString("eventDesc"));
        assertEquals("boss", event.getJSONObject("eventBody").getString("stage"));
        // Custom events carry the role that is logged in when they are sent.
        assertEquals("r1", event.getJSONObject("roleInfo").getString("roleId"));
        // The timestamp is filled in by the SDK, since the EventInfo has none.
        assertFalse(event.optString("timestamp").isEmpty());

        sdk.onPublicFunCodeUse(new FunCodeInfo("CODE1", "gift", "vip", "batch7"));
        JSONObject code = await("funcode.use", "funCode", "CODE1");
        // onPublicFunCodeUse marks the code's scope as "public".
        assertEquals("public", code.getString("funCodeScope"));
        assertEquals("batch7", code.getString("funCodeBatchId"));

        // Per the assertions, 30 is reported as gold, 70 as virtualCurrencyTotal and "sword" as
        // itemName.
        sdk.onVirtualCurrencyConsume(new VirtualCurrencyConsumeInfo(30, "", "gem", 70, 1, "weapon", "sword"));
        JSONObject consume = await("virtualcurrency.consume", "itemName", "sword");
        assertEquals(30, consume.getInt("gold"));
        assertEquals(70, consume.getInt("virtualCurrencyTotal"));
        sdk.onVirtualCurrencyGain(new VirtualCurrencyGainInfo(5, "quest", "gem", 75, "daily", "reward"));
        JSONObject gain = await("virtualcurrency.reward", "gainChannel", "daily");
        // The gain's second argument, "quest", is reported as gameTradeNo.
        assertEquals("quest", gain.getString("gameTradeNo"));
        sdk.onVirtualCurrencyGainForPurchased(new VirtualCurrencyInfo(100, "T-9", "gem", 175));
        assertEquals(175, await("virtualcurrency.purchase", "gameTradeNo", "T-9").getInt("virtualCurrencyTotal"));
    }

    @Test
    public void missionsReportTheirDurationWithoutPausedTime() throws Exception {
        sdk.onMissionBegin(new MissionInfo("M-101", "Forest Gate", 2, 500));
        // M-101 runs 10.5 s alone before M-102 begins.
        idle(10_500);
        sdk.onMissionBegin(new MissionInfo("M-102", "Dragon", 1, 500));
        sdk.onPause(null);
        // 100 s pass while paused; the expected durations leave them out.
        idle(100_000);
        sdk.onResume(null);
        idle(5_000);
        // M-101 has run 10.5 + 5 = 15.5 s of unpaused time, reported as 15 whole seconds; M-102
        // ran 5 s.
        sdk.onMissionSuccess(new MissionInfo("M-101", "Forest Gate", 2, 500));
        sdk.onMissionSuccess(new MissionInfo("M-102", "Dragon", 1, 500));
        // A mission that never began still gets a failed report, with duration 0.
        sdk.onMissionFail(new MissionInfo("M-103", "Never begun", 1, 1));
        Harness.await("five mission reports", () -> mine("role.mission").size() == 5);
        // Sorting makes the check independent of the order the collector received the five reports
        // in.
        assertEquals(Arrays.asList("M-101 Forest Gate enter 0", "M-101 Forest Gate success 15", "M-102 Dragon enter 0",
                "M-102 Dragon success 5", "M-103 Never begun failed 0"), mine("role.mission").stream()
                .map(m -> m.optString("missionId") + " " + m.optString("missionName") + " " + m.optString("missionFlag") + " " + m.optInt("missionDuration"))
                .sorted().collect(Collectors.toList()));
    }

    @Test
    public void itemGainsAndConsumeCarryTheGamesValues() {
        String item = "potion-" + account;
        // These go through the app's instance, not this test's, so the account filter can't be
        // used; the item name embeds the account to keep it unique.
        WhaleSDK.instance().onItemGain(new ItemGainInfo(3, item, "drink", 3, "shop", "store"));
        WhaleSDK.instance().onItemGain(new ItemGainInfo(2, item, "drink", 5, "quest", "reward"));
        WhaleSDK.instance().onItemConsume(new ItemConsumeInfo(4, item, "drink", 1, "battle", "use"));
        Harness.await("three item changes", () -> items(item).size() == 3);
        // The consume is reported as -4; "-" sorts before digits, so it comes first.
        assertEquals(Arrays.asList("-4 drink 1 battle use", "2 drink 5 quest reward", "3 drink 3 shop store"), items(item));
    }

    @Test
    public void payFinishAndPayResults() throws Exception {
        PayInfo payInfo = new PayInfo();
        payInfo.setPayAmount("6.00");
        payInfo.setGameTradeNo("G-1");
        payInfo.setProductId("gems_60");
        sdk.onPayFinish(payInfo);
        // The recharge report names the channel "fenredor" and copies the pay info.
        JSONObject recharge = await("role.recharge", "rechargeChannel", "fenredor");
        assertEquals("6.00", recharge.getJSONObject("payInfo").getString("payAmount"));
        assertEquals("gems_60", recharge.getJSONObject("payInfo").getString("productId"));

        PayResult result = new PayResult();
        result.setCode(1001);
        result.setMsg("unpaid");
        result.setChannelCode("c1");
        sdk.onPay(null, payInfo, "");
        sdk.onPayFail(payInfo, result);
        // The failure event id is built from the result's code and channel code:
        // "xg_pay/fail/1001/c1".
        JSONObject fail = awaitEvent("xg_pay/fail/1001/c1");
        assertEquals("支付/失败/unpaid null", fail.getString("eventDesc"));
        assertEquals(1001, fail.getJSONObject("eventBody").getJSONObject("payResult").getInt("code"));

        sdk.onPayCancel(payInfo, result); // the pay timer has ended: dropped
        // The marker is sent after the cancel, so once it arrives a cancel report would have
        // arrived too, and the null check is meaningful.
        sdk.onEventSync("marker", "after pay cancel");
        awaitEvent("marker");
        assertNull(event(account, "xg_pay/cancel"));
    }

    @Test
    public void pingReportsWhetherTheHostIsReachable() throws Exception {
        // Pinging the collector's own host and port, where something is listening.
        sdk.ping("127.0.0.1:" + Harness.server().getPort());
        JSONObject ok = await("ping", null, null).getJSONObject("pingResult");
        assertTrue(ok.getBoolean("reachable"));
        assertEquals("127.0.0.1", ok.getString("ip"));

        // Nothing listens on port 1, so the connection is refused.
        sdk.ping("127.0.0.1:1");
        Harness.await("failed ping", () -> mine("ping").size() == 2);
        // Index 1 is the second ping report, oldest first.
        JSONObject refused = mine("ping").get(1).getJSONObject("pingResult");
        assertFalse(refused.getBoolean("reachable"));
        assertTrue(refused.getString("error").contains("Connect"));
    }

    @Test
    public void heartbeatBeatsWhileARoleIsLoggedInAndNotPaused() throws Exception {
        sdk.onRoleLogin(role("r1", "1"));
        // Two minutes with a role logged in give two beats.
        idle(60_000);
        idle(60_000);
        JSONObject beat = await("heartbeat", null, null);
        assertEquals("r1", beat.getJSONObject("roleInfo").getString("roleId"));
        assertEquals("token-" + account, beat.getString("onlineSessionId"));
        Harness.await("two beats", () -> mine("heartbeat").size() == 2);

        sdk.onPause(null);
        // Five paused minutes add no beats; the minute after resuming adds the third.
        idle(300_000);
        sdk.onResume(null);
        idle(60_000);
        sdk.onRoleLogout();
        // After the role logs out, five more minutes add nothing, so the count stays at 3.
        idle(300_000);
        sdk.onEventSync("marker", "after logout");
        awaitEvent("marker");
        assertEquals(3, mine("heartbeat").size());
    }

    @Test
    public void remoteConfigSwitchesAreKeptAtStart() throws Exception {
        // the app start's own fetch is done first, so it can't overwrite this test's answer
        Harness.await("app start's remote config", () -> app.getSharedPreferences("whalesdk", 0).contains("enable_gdt"));
        // Turns the switch on for appId 10001; the finally turns it off again so later tests see
        // it off.
        CollectorEndpoints.setSwitch("10001", "enable_gdt", true);
        try {
            sdk.destroy();
            // Re-initialising fetches the remote config again, picking up the switch.
            sdk.init(app);
            Harness.await("remote config", () -> WhaleSDKRemoteConfig.getInstance().isGDTEnable(app));
            // Only the switched-on flag changes; the other stays off.
            assertFalse(WhaleSDKRemoteConfig.getInstance().isOceanEnable(app));
        } finally {
            CollectorEndpoints.setSwitch("10001", "enable_gdt", false);
        }
    }

    private RoleInfo role(String roleId, String level) {
        RoleInfo role = new RoleInfo();
        // The role's uid is this test's account.
        role.setUid(account);
        role.setRoleId(roleId);
        role.setRoleLevel(level);
        role.setServerId("S1");
        return role;
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due, which is how
        // timers fire here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** This test's reports of a type (by the header's account), oldest first. */
    private List<JSONObject> mine(String msgType) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : Harness.collected(msgType)) {
            JSONObject header = m.optJSONObject("header");
            // Reports without a header are skipped.
            if (header != null && account.equals(header.optString("accountId"))) {
                found.add(m);
            }
        }
        return found;
    }

    /** Waits for this test's report of a type whose key has this value (any report when key is null). */
    private JSONObject await(String msgType, String key, String value) {
        // A one-element array lets the lambda hand back the match, since it can't assign a local.
        JSONObject[] hit = new JSONObject[1];
        Harness.await(msgType + " " + value, () -> {
            for (JSONObject m : mine(msgType)) {
                // With a key, value must be non-null, since equals is called on it.
                if (key == null || value.equals(m.optString(key))) {
                    hit[0] = m;
                    return true;
                }
            }
            return false;
        });
        return hit[0];
    }

    /** "amount itemType itemTotal gainChannel gainChannelType" of each change of this item, sorted. */
    private static List<String> items(String itemName) {
        // Filters by item name over all accounts, because these reports come from the app's
        // instance.
        return Harness.collected("item.change").stream().filter(m -> itemName.equals(m.optString("itemName")))
                .map(m -> m.optInt("amount") + " " + m.optString("itemType") + " " + m.optInt("itemTotal") + " "
                        + m.optString("gainChannel") + " " + m.optString("gainChannelType"))
                .sorted().collect(Collectors.toList());
    }

    private JSONObject awaitEvent(String eventId) {
        return await("custom.event", "eventId", eventId);
    }

    /** A custom event with this id, of this account (any account when null), or null. */
    private JSONObject event(String accountId, String eventId) {
        // Any non-null accountId selects this test's account through mine(); the argument's value
        // is not compared.
        List<JSONObject> events = accountId == null ? Harness.collected("custom.event") : mine("custom.event");
        // First match in arrival order, or null when none.
        return events.stream().filter(m -> eventId.equals(m.optString("eventId"))).findFirst().orElse(null);
    }
}
