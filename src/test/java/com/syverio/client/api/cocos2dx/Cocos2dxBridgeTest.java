/*
 * Checks that SYVERIOCocos2dxCallBack passes each SDK result to the game's native handlers on the
 * GL thread. Before each test a native library is loaded, and a GL surface view is given to the
 * wrapper singleton so the bridge has a GL thread to post to. The native side writes one line per
 * handler call: the handler name, the name of the receiving thread, and the arguments. The expect
 * helper reads those lines in order from the test thread. Each test makes several bridge calls
 * first and then checks them in the same order, so the lines must arrive in call order.
 */
package com.syverio.client.api.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.utils.ResponseInfo;
import com.syverio.standin.cocos2dx.NativeHost;
import com.syverio.standin.cocos2dx.StandInGLSurfaceView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SDK results reach the game's native handlers (the stand-in JNI library) on the GL thread. */
@RunWith(RobolectricTestRunner.class)
public class Cocos2dxBridgeTest {

    /**
     * One bridge per test instance; it posts through the wrapper singleton's current surface view.
     */
    private final SYVERIOCocos2dxCallBack bridge = new SYVERIOCocos2dxCallBack();

    /**
     * Loads the native side before the view is set; every posted call lands in a native handler
     * that writes a line.
     */
    @Before
    public void startHost() throws Exception {
        NativeHost.load();
        SYVERIOCocos2dxWrapper.getInstance().setGlSurfaceView(new StandInGLSurfaceView(RuntimeEnvironment.getApplication()));
    }

    /** The next line the native side recorded is handler(args), received on the GL thread. */
    private static void expect(String handler, Object... args) throws InterruptedException {
        // The expected line is "handler|GLThread|arg1|arg2…", for example
        // "Cocos2dxExitCallBack.doExit|GLThread" when there are no arguments.
        StringBuilder line = new StringBuilder(handler).append("|GLThread");
        for (Object arg : args) {
            line.append('|').append(arg);
        }
        // Takes the next recorded line, so the expect calls must follow the order in which the
        // bridge calls were made.
        assertEquals(line.toString(), NativeHost.next());
        // The test thread is not the GL thread, so "GLThread" in the line shows the handler ran
        // after a thread switch.
        assertNotEquals("GLThread", Thread.currentThread().getName());
    }

    /**
     * The channel fields come from the code and the message, for example code -1 with "unpaid"
     * gives "ch--1" and "channel unpaid". The trade numbers are the same for every result.
     */
    private static PayResult payResult(int code, String msg) {
        PayResult result = new PayResult();
        result.setCode(code);
        result.setMsg(msg);
        result.setGameTradeNo("game-7");
        result.setXgTradeNo("xg-7");
        result.setChannelCode("ch-" + code);
        result.setChannelMsg("channel " + msg);
        return result;
    }

    @Test
    public void userResultsReachUserHandler() throws Exception {
        // The third argument of init success is passed on unchanged, after the code and the
        // message.
        bridge.onInitSuccess(0, "init ok", "fenredor");
        bridge.onInitFail(-1, "no network", "E1");
        bridge.onLoginSuccess(0, "eyJ1aWQiOiI0MiJ9");
        bridge.onLoginFail(-2, "wrong password", "E2");
        bridge.onLoginCancel(-3, "closed");
        bridge.onLogoutFinish(0, "logged out");
        // activation results reuse the login handlers, channelMsg in the third place
        bridge.onActivationSuccess(0, "auth2");
        // The channel message goes to the third place of onLoginFail, where a login failure
        // carries its error code.
        bridge.onActivationFail(-4, "not active", "channel says no");
        expect("Cocos2dxUserCallBack.onInitSuccess", 0, "init ok", "fenredor");
        expect("Cocos2dxUserCallBack.onInitFail", -1, "no network", "E1");
        expect("Cocos2dxUserCallBack.onLoginSuccess", 0, "eyJ1aWQiOiI0MiJ9");
        expect("Cocos2dxUserCallBack.onLoginFail", -2, "wrong password", "E2");
        expect("Cocos2dxUserCallBack.onLoginCancel", -3, "closed");
        expect("Cocos2dxUserCallBack.onLogoutFinish", 0, "logged out");
        expect("Cocos2dxUserCallBack.onLoginSuccess", 0, "auth2");
        expect("Cocos2dxUserCallBack.onLoginFail", -4, "not active", "channel says no");
    }

    @Test
    public void payResultsSendTheirFields() throws Exception {
        // The first argument is null for every pay call; only the PayResult fields reach the
        // handler.
        bridge.onPaySuccess(null, payResult(0, "paid"));
        bridge.onPayFail(null, payResult(-1, "unpaid"));
        bridge.onPayCancel(null, payResult(-2, "cancel"));
        bridge.onPayOthers(null, payResult(-3, "pending"));
        bridge.onPayProgress(null, payResult(1, "progress"));
        // success: xgTradeNo fourth, no channel fields
        expect("Cocos2dxPayCallBack.onPaySuccess", 0, "paid", "game-7", "xg-7");
        // Fail, cancel, others and progress all send the game trade number followed by the channel
        // code and the channel message, and no xgTradeNo.
        expect("Cocos2dxPayCallBack.onPayFail", -1, "unpaid", "game-7", "ch--1", "channel unpaid");
        expect("Cocos2dxPayCallBack.onPayCancel", -2, "cancel", "game-7", "ch--2", "channel cancel");
        expect("Cocos2dxPayCallBack.onPayOthers", -3, "pending", "game-7", "ch--3", "channel pending");
        // Progress uses the same layout as a failure, with code 1.
        expect("Cocos2dxPayCallBack.onPayProgress", 1, "progress", "game-7", "ch-1", "channel progress");
    }

    @Test
    public void exitReachesExitHandler() throws Exception {
        // Exit calls take no arguments, so their lines hold only the handler name and the thread.
        bridge.doExit();
        bridge.onNoChannelExiter();
        expect("Cocos2dxExitCallBack.doExit");
        expect("Cocos2dxExitCallBack.onNoChannelExiter");
    }

    @Test
    public void messagesReachMessageHandler() throws Exception {
        // Each push message goes as a single string to a handler of the same name, with
        // "Cocos2dMessageCallBack" as the prefix.
        bridge.launchApp("app");
        bridge.openUrl("http://127.0.0.1/x");
        bridge.openActivity("act");
        bridge.dealWithCustomAction("custom");
        bridge.dealWithCustomMessage("msg");
        bridge.dealWithDeviceToken("token-1");
        bridge.dealWithNotificationMessage("note");
        expect("Cocos2dMessageCallBack.launchApp", "app");
        expect("Cocos2dMessageCallBack.openUrl", "http://127.0.0.1/x");
        expect("Cocos2dMessageCallBack.openActivity", "act");
        expect("Cocos2dMessageCallBack.dealWithCustomAction", "custom");
        expect("Cocos2dMessageCallBack.dealWithCustomMessage", "msg");
        expect("Cocos2dMessageCallBack.dealWithDeviceToken", "token-1");
        expect("Cocos2dMessageCallBack.dealWithNotificationMessage", "note");
    }

    @Test
    public void shareAndGenericResultsArriveAsJson() throws Exception {
        // A share success wraps its value under "result". For the null call that follows, the
        // value becomes an empty string.
        bridge.onShareSuccess(new JSONObject("{\"postId\":5}"));
        bridge.onShareSuccess(null);
        // A share failure puts its text under "error" instead of "result".
        bridge.onShareFail("timeout");
        // The generic callback sends its code and type as plain arguments and wraps only the last
        // value in {"result":…}.
        bridge.onXGGenericCallBack(7, "custom", "done");
        expect("Cocos2dxShareCallBack.onShareSuccess", "{\"result\":{\"postId\":5}}");
        expect("Cocos2dxShareCallBack.onShareSuccess", "{\"result\":\"\"}");
        expect("Cocos2dxShareCallBack.onShareFail", "{\"error\":\"timeout\"}");
        expect("Cocos2dxXGGenericCallBack.onXGGenericCallBack", 7, "custom", "{\"result\":\"done\"}");
    }

    @Test
    public void activityQueryAndQuestionnaireResults() throws Exception {
        // A ResponseInfo reaches its handler as two arguments: the code and then the message.
        bridge.onExchangeGiftCodeFinish(new ResponseInfo(0, "gift ok"));
        bridge.onSendCaptchaFinish(new ResponseInfo(1, "sent"));
        bridge.onBindMobileFinish(new ResponseInfo(2, "bound"));
        bridge.onGetBindInfo(new ResponseInfo(3, "info"));
        bridge.onGetBindInfoByUid(new ResponseInfo(4, "by uid"));
        bridge.onGetBindInfoByMobile(new ResponseInfo(5, "by mobile"));
        // Questionnaire results reach their handler as one plain string each.
        bridge.doFinishQuestionnaire("gift");
        bridge.doFreshQuestionnaire("survey");
        expect("Cocos2dxActivityCallBack.onExchangeGiftCodeFinish", 0, "gift ok");
        expect("Cocos2dxActivityCallBack.onSendCaptchaFinish", 1, "sent");
        expect("Cocos2dxActivityCallBack.onBindMobileFinish", 2, "bound");
        expect("Cocos2dxQueryMobileInfoCallBack.onGetBindInfo", 3, "info");
        expect("Cocos2dxQueryMobileInfoCallBack.onGetBindInfoByUid", 4, "by uid");
        expect("Cocos2dxQueryMobileInfoCallBack.onGetBindInfoByMobile", 5, "by mobile");
        expect("Cocos2dxQuestionnaireCallBack.doFinishQuestionnaire", "gift");
        expect("Cocos2dxQuestionnaireCallBack.doFreshQuestionnaire", "survey");
    }

    @Test
    public void resultsThatAreNotJsonStillReachHandlers() throws Exception {
        bridge.onShareSuccess(Double.NaN); // JSON has no NaN: put throws, handler gets {}
        // Infinity cannot go into JSON either, so the failure handler also gets {}.
        bridge.onShareFail(Double.POSITIVE_INFINITY);
        bridge.onShareSuccess("not {json"); // plain text is sent as a JSON string
        bridge.onExchangeGiftCodeFinish(null); // throws on the GL thread, not here
        // Comes after the throwing call. Its line still arrives, which shows the GL thread goes on
        // after the exception.
        bridge.onLoginCancel(-3, "still running");
        expect("Cocos2dxShareCallBack.onShareSuccess", "{}");
        expect("Cocos2dxShareCallBack.onShareFail", "{}");
        expect("Cocos2dxShareCallBack.onShareSuccess", "{\"result\":\"not {json\"}");
        // No line is recorded for the null gift-code result; the next recorded line is this login
        // cancel.
        expect("Cocos2dxUserCallBack.onLoginCancel", -3, "still running");
    }
}
