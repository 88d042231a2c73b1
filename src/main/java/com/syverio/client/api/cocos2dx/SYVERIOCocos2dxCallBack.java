/*
 * Bridges SDK callbacks into the Cocos2d-x game layer: one class implements nine callback
 * interfaces, so a single instance can be registered for user, pay, share, exit, questionnaire,
 * message, activity, mobile-query and generic events. Each method wraps its forwarding call in a
 * Runnable and passes it to queueEvent on the GLSurfaceView from the SYVERIOCocos2dxWrapper
 * singleton, so the static Cocos2dx and Cocos2dMessageCallBack receivers run on the GL render
 * thread rather than on the SDK's calling thread. Entity arguments such as ResponseInfo and
 * PayResult are reduced to codes and strings inside the Runnable, and share and generic results
 * are wrapped into a JSON string first. The class holds no fields, and events reach the game in
 * the order they were queued.
 */
package com.syverio.client.api.cocos2dx;

import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.MessageCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.QueryMobileInfoCallBack;
import com.syverio.client.api.callback.QuestionnaireCallBack;
import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.utils.ResponseInfo;
import com.syverio.client.api.utils.XGLog;

import org.json.JSONObject;

/**
 * Having no fields, one instance can be shared by every registration; each method follows the same
 * steps: optionally log, queue on the GL view, then forward.
 */
public class SYVERIOCocos2dxCallBack implements ActivityCallBack, ExitCallBack, MessageCallBack, PayCallBack, QueryMobileInfoCallBack, QuestionnaireCallBack, ShareCallBack, UserCallBack, XGGenericCallBack {

    /**
     * Parameters are final because the anonymous Runnable captures them; the message string is
     * forwarded unchanged once the GL thread runs the event.
     */
    @Override
    public void dealWithCustomAction(final String msg) {
        XGLog.i("SYVERIOCocos2dxCallBack dealWithCustomAction");
        // getGlSurfaceView() is evaluated now, on the calling thread, but the forwarding call runs
        // later on the GL thread, so this method returns before the game has seen the message.
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dMessageCallBack.dealWithCustomAction(msg);
            }
        });
    }

    /**
     * Same hop as above, forwarding the custom message string unchanged.
     */
    @Override
    public void dealWithCustomMessage(final String msgcustom) {
        XGLog.i("SYVERIOCocos2dxCallBack dealWithCustomMessage");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {

            @Override
            public void run() {
                Cocos2dMessageCallBack.dealWithCustomMessage(msgcustom);
            }
        });
    }

    /**
     * The token string is captured and handed unchanged to the game's device-token handler on the
     * GL thread.
     */
    @Override
    public void dealWithDeviceToken(final String token) {
        XGLog.i("SYVERIOCocos2dxCallBack dealWithDeviceToken");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dMessageCallBack.dealWithDeviceToken(token);
            }
        });
    }

    /**
     * Same hop as the custom-message case, but routed to the game's notification-message handler.
     */
    @Override
    public void dealWithNotificationMessage(final String msgcustom) {
        XGLog.i("SYVERIOCocos2dxCallBack dealWithNotificationMessage");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dMessageCallBack.dealWithNotificationMessage(msgcustom);
            }
        });
    }

    /**
     * Writes no log line before queueing, and the game's exit handler receives no arguments.
     */
    @Override
    public void doExit() {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dxExitCallBack.doExit();
            }
        });
    }

    /**
     * The gift info string goes to the game's questionnaire-finish handler without parsing.
     */
    @Override
    public void doFinishQuestionnaire(final String giftInfo) {
        XGLog.i("Cocos2dxQuestionnaireCallBack doFinishQuestionnaire");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dxQuestionnaireCallBack.doFinishQuestionnaire(giftInfo);
            }
        });
    }

    /**
     * Forwards the questionnaire name so the game can react to a refreshed questionnaire.
     */
    @Override
    public void doFreshQuestionnaire(final String questionnaireName) {
        XGLog.i("Cocos2dxQuestionnaireCallBack doFreshQuestionnaire");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dxQuestionnaireCallBack.doFreshQuestionnaire(questionnaireName);
            }
        });
    }

    /**
     * Forwards the launch message string unchanged on the GL thread.
     */
    @Override
    public void launchApp(final String msg) {
        XGLog.i("SYVERIOCocos2dxCallBack launchApp");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {

            @Override
            public void run() {
                Cocos2dMessageCallBack.launchApp(msg);
            }
        });
    }

    /**
     * Activation failure reaches the game through the login-failure entry point, with channelMsg
     * in the channel slot, so the game sees it exactly like a failed login.
     */
    @Override
    public void onActivationFail(final int code, final String msg, final String channelMsg) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dxUserCallBack.onLoginFail(code, msg, channelMsg);
            }
        });
    }

    /**
     * Activation success is likewise delivered as a login success carrying the code and authInfo.
     */
    @Override
    public void onActivationSuccess(final int code, final String authInfo) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dxUserCallBack.onLoginSuccess(code, authInfo);
            }
        });
    }

    /**
     * ResponseInfo is captured whole and read with getCode and getMsg only when the Runnable runs,
     * so a null responseInfo throws NullPointerException on the GL thread, not in this method.
     */
    @Override
    public void onBindMobileFinish(final ResponseInfo responseInfo) {
        XGLog.i("ActivityCallBack onBindMobileFinish");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dxActivityCallBack.onBindMobileFinish(responseInfo.getCode(), responseInfo.getMsg());
            }
        });
    }

    /**
     * Same reduction of ResponseInfo to code and message, routed to the gift-code handler.
     */
    @Override
    public void onExchangeGiftCodeFinish(final ResponseInfo responseInfo) {
        XGLog.i("SYVERIOCocos2dxCallBack onExchangeGiftCodeFinish");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dxActivityCallBack.onExchangeGiftCodeFinish(responseInfo.getCode(), responseInfo.getMsg());
            }
        });
    }

    /**
     * The three bind-info queries share one shape: ResponseInfo reduced to code and message for
     * the matching game handler.
     */
    @Override
    public void onGetBindInfo(final ResponseInfo responseInfo) {
        XGLog.i("QueryMobileInfoCallBack onGetBindInfo");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dxQueryMobileInfoCallBack.onGetBindInfo(responseInfo.getCode(), responseInfo.getMsg());
            }
        });
    }

    @Override
    public void onGetBindInfoByMobile(final ResponseInfo responseInfo) {
        XGLog.i("QueryMobileInfoCallBack onGetBindInfoByMobile");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dxQueryMobileInfoCallBack.onGetBindInfoByMobile(responseInfo.getCode(), responseInfo.getMsg());
            }
        });
    }

    @Override
    public void onGetBindInfoByUid(final ResponseInfo responseInfo) {
        XGLog.i("QueryMobileInfoCallBack onGetBindInfoByUid");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dxQueryMobileInfoCallBack.onGetBindInfoByUid(responseInfo.getCode(), responseInfo.getMsg());
            }
        });
    }

    /**
     * Init results pass code, message and channel code through unchanged, on the GL thread like
     * the rest.
     */
    @Override
    public void onInitFail(final int code, final String msg, final String channelCode) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dxUserCallBack.onInitFail(code, msg, channelCode);
            }
        });
    }

    @Override
    public void onInitSuccess(final int code, final String msg, final String channelCode) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dxUserCallBack.onInitSuccess(code, msg, channelCode);
            }
        });
    }

    /**
     * Cancel carries no channel value, only code and message.
     */
    @Override
    public void onLoginCancel(final int code, final String msg) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dxUserCallBack.onLoginCancel(code, msg);
            }
        });
    }

    /**
     * Channel code fills the third slot, the same slot activation failure uses for its channel
     * message.
     */
    @Override
    public void onLoginFail(final int code, final String msg, final String channelCode) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dxUserCallBack.onLoginFail(code, msg, channelCode);
            }
        });
    }

    @Override
    public void onLoginSuccess(final int code, final String authInfo) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dxUserCallBack.onLoginSuccess(code, authInfo);
            }
        });
    }

    @Override
    public void onLogoutFinish(final int code, final String msg) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dxUserCallBack.onLogoutFinish(code, msg);
            }
        });
    }

    /**
     * Argument-free like doExit; the game's handler decides how to exit when no channel exiter
     * exists.
     */
    @Override
    public void onNoChannelExiter() {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dxExitCallBack.onNoChannelExiter();
            }
        });
    }

    /**
     * The PayInfo argument is not passed on; only PayResult fields reach the game, read when the
     * Runnable runs.
     */
    @Override
    public void onPayCancel(PayInfo info, final PayResult payResult) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                // Order is code, message, game trade number, channel code, channel message; the
                // cancel, fail, others and progress handlers all receive this order.
                Cocos2dxPayCallBack.onPayCancel(payResult.getCode(), payResult.getMsg(), payResult.getGameTradeNo(), payResult.getChannelCode(), payResult.getChannelMsg());
            }
        });
    }

    @Override
    public void onPayFail(PayInfo info, final PayResult payResult) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dxPayCallBack.onPayFail(payResult.getCode(), payResult.getMsg(), payResult.getGameTradeNo(), payResult.getChannelCode(), payResult.getChannelMsg());
            }
        });
    }

    @Override
    public void onPayOthers(PayInfo info, final PayResult payResult) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dxPayCallBack.onPayOthers(payResult.getCode(), payResult.getMsg(), payResult.getGameTradeNo(), payResult.getChannelCode(), payResult.getChannelMsg());
            }
        });
    }

    @Override
    public void onPayProgress(PayInfo info, final PayResult payResult) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dxPayCallBack.onPayProgress(payResult.getCode(), payResult.getMsg(), payResult.getGameTradeNo(), payResult.getChannelCode(), payResult.getChannelMsg());
            }
        });
    }

    /**
     * Success sends four values, with getXgTradeNo in place of channel code and channel message.
     */
    @Override
    public void onPaySuccess(PayInfo info, final PayResult payResult) {
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dxPayCallBack.onPaySuccess(payResult.getCode(), payResult.getMsg(), payResult.getGameTradeNo(), payResult.getXgTradeNo());
            }
        });
    }

    /**
     * Captcha sending completes with the same code and message reduction as the other ResponseInfo
     * callbacks.
     */
    @Override
    public void onSendCaptchaFinish(final ResponseInfo responseInfo) {
        XGLog.i("ActivityCallBack onSendCaptchaFinish");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dxActivityCallBack.onSendCaptchaFinish(responseInfo.getCode(), responseInfo.getMsg());
            }
        });
    }

    /**
     * The failure object is turned into a JSON string so the game layer always receives text
     * regardless of the object's type.
     */
    @Override
    public void onShareFail(final Object errorMsg) {
        XGLog.i("Cocos2dxShareCallBack onShareFail");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                JSONObject errorJson = new JSONObject();
                try {
                    // A null errorMsg becomes "" because org.json's put with a null value removes
                    // the key; this way a null yields {"error":""} rather than {}.
                    errorJson.put("error", errorMsg == null ? "" : errorMsg);
                } catch (Exception e) {
                    // put can throw, for example on a NaN or infinite Double; the exception is
                    // logged, errorJson stays empty, and the game still gets "{}".
                    XGLog.e("onShareFail errorMsg toJson exception.", e);
                }
                Cocos2dxShareCallBack.onShareFail(errorJson.toString());
            }
        });
    }

    @Override
    public void onShareSuccess(final Object result) {
        XGLog.i("Cocos2dxShareCallBack onShareSuccess");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                JSONObject resultJson = new JSONObject();
                try {
                    // Example: a String "ok" gives {"result":"ok"}, while a JSONObject result is
                    // nested as an object; null again maps to "".
                    resultJson.put("result", result == null ? "" : result);
                } catch (Exception e) {
                    XGLog.e("onShareSuccess result toJson exception.", e);
                }
                // Called even after a caught exception, so the game always hears the outcome,
                // possibly as "{}".
                Cocos2dxShareCallBack.onShareSuccess(resultJson.toString());
            }
        });
    }

    /**
     * Code and customInfo pass through unchanged; only result is wrapped, using the same null and
     * exception handling as the share callbacks.
     */
    @Override
    public void onXGGenericCallBack(final int code, final String customInfo, final Object result) {
        XGLog.i("Cocos2dxXGGenericCallBack onXGGenericCallBack");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put("result", result == null ? "" : result);
                } catch (Exception e) {
                    XGLog.e("onXGGenericCallBack result toJson exception.", e);
                }
                Cocos2dxXGGenericCallBack.onXGGenericCallBack(code, customInfo, resultJson.toString());
            }
        });
    }

    /**
     * Forwards the activity-open message string unchanged on the GL thread.
     */
    @Override
    public void openActivity(final String msg) {
        XGLog.i("SYVERIOCocos2dxCallBack openActivity");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dMessageCallBack.openActivity(msg);
            }
        });
    }

    /**
     * The URL message is forwarded as-is; opening it is left to the game's openUrl handler.
     */
    @Override
    public void openUrl(final String msg) {
        XGLog.i("SYVERIOCocos2dxCallBack openUrl");
        SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView().queueEvent(new Runnable() {


            @Override
            public void run() {
                Cocos2dMessageCallBack.openUrl(msg);
            }
        });
    }
}
