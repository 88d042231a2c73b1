/*
 * Fail, cancel and other outcomes each send two WhaleSDK events: a short one keyed by the game
 * trade number and the result code, then the full one built from converted XG entities, while
 * success sends only the full one. The private whale overloads and the tradeNo and code helpers do
 * that conversion, and hasGameCallback gates every forward to the game. Throws on the WhaleSDK
 * side are logged at warn level and throws from the game at error level.
 */
package com.syverio.client.inner.callback;

import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.api.utils.XGWhaleUtils;

/**
 * Sits between the pay channel and the game: each final result (not progress) is reported to
 * WhaleSDK, which times it from SYVERIO.pay's onPay, and then every result goes to the game's
 * PayCallBack. Failures on either side are only logged, so one never stops the other.
 */
public class PayCallBackWrapper implements PayCallBack {
    private static final String UNEXPECTED = "catch unexpected Throwable";
    private final PayCallBack gameCallback;

    public PayCallBackWrapper(PayCallBack gameCallback) {
        this.gameCallback = gameCallback;
    }

    private static com.fenredor.data.client.whalesdk.PayInfo whale(PayInfo payInfo) {
        return XGWhaleUtils.getWhalePayInfoFromXGPayInfo(payInfo);
    }

    /**
     * Copies the code and message fields one by one into WhaleSDK's own PayResult type. A null r
     * throws here, inside the callers' try blocks, so WhaleSDK gets no full event for that result
     * while the game is still called.
     */
    private static com.fenredor.data.client.whalesdk.PayResult whale(PayResult r) {
        com.fenredor.data.client.whalesdk.PayResult result = new com.fenredor.data.client.whalesdk.PayResult();
        result.setCode(r.getCode());
        result.setMsg(r.getMsg());
        result.setChannelCode(r.getChannelCode());
        result.setChannelMsg(r.getChannelMsg());
        return result;
    }

    /**
     * Null-safe, so the short WhaleSDK events still go out when there is no result; for example, a
     * code of 3 becomes "3", and a null result becomes "".
     */
    private static String code(PayResult r) {
        return r == null ? "" : String.valueOf(r.getCode());
    }

    /**
     * The same null rule applies to the order: a missing PayInfo gives an empty trade number.
     */
    private static String tradeNo(PayInfo payInfo) {
        return payInfo == null ? "" : payInfo.getGameTradeNo();
    }

    /**
     * Logs the stage and the result before every forward, and returns false when no game callback
     * was set so the caller skips the call. The what label only shapes the log text.
     */
    private boolean hasGameCallback(String what, PayResult payResult) {
        XGLog.i("pay " + what + ", begin to call game callback, payResult = " + payResult);
        if (gameCallback == null) {
            XGLog.e("pay " + what + ": no PayCallBack, call setPayCallBack first");
        }
        return gameCallback != null;
    }

    @Override
    public void onPaySuccess(PayInfo payInfo, PayResult payResult) {
        try {
            WhaleSDK.instance().onPaySuccess(whale(payInfo), whale(payResult));
        } catch (Throwable t) {
            XGLog.w(UNEXPECTED, t);
        }
        try {
            // This check sits inside the try, so a throw while building the log text from
            // payResult is also caught here.
            if (hasGameCallback("success", payResult)) {
                gameCallback.onPaySuccess(payInfo, payResult);
            }
        } catch (Throwable t) {
            XGLog.e(UNEXPECTED, t);
        }
    }

    @Override
    public void onPayFail(PayInfo payInfo, PayResult payResult) {
        try {
            // The trade-number event goes first; if it throws, the full onPayFail event in the
            // same try block is skipped as well.
            WhaleSDK.instance().onBtPayFail(tradeNo(payInfo), code(payResult));
            WhaleSDK.instance().onPayFail(whale(payInfo), whale(payResult));
        } catch (Throwable t) {
            XGLog.w(UNEXPECTED, t);
        }
        try {
            if (hasGameCallback("fail", payResult)) {
                gameCallback.onPayFail(payInfo, payResult);
            }
        } catch (Throwable t) {
            XGLog.e(UNEXPECTED, t);
        }
    }

    @Override
    public void onPayCancel(PayInfo payInfo, PayResult payResult) {
        try {
            WhaleSDK.instance().onBtPayOrderCancel(tradeNo(payInfo), code(payResult));
            WhaleSDK.instance().onPayCancel(whale(payInfo), whale(payResult));
        } catch (Throwable t) {
            XGLog.w(UNEXPECTED, t);
        }
        try {
            if (hasGameCallback("cancel", payResult)) {
                gameCallback.onPayCancel(payInfo, payResult);
            }
        } catch (Throwable t) {
            XGLog.e(UNEXPECTED, t);
        }
    }

    @Override
    public void onPayOthers(PayInfo payInfo, PayResult payResult) {
        try {
            WhaleSDK.instance().onBtPayOther(tradeNo(payInfo), code(payResult));
            WhaleSDK.instance().onPayOthers(whale(payInfo), whale(payResult));
        } catch (Throwable t) {
            XGLog.w(UNEXPECTED, t);
        }
        try {
            if (hasGameCallback("others", payResult)) {
                gameCallback.onPayOthers(payInfo, payResult);
            }
        } catch (Throwable t) {
            XGLog.e(UNEXPECTED, t);
        }
    }

    @Override
    public void onPayProgress(PayInfo payInfo, PayResult payResult) {
        try {
            if (hasGameCallback("progress", payResult)) {
                gameCallback.onPayProgress(payInfo, payResult);
            }
        } catch (Throwable t) {
            XGLog.e(UNEXPECTED, t);
        }
    }
}
