/*
 * Each public method maps one step name to a single XGMonitor trace through report. The code and
 * message slots stay empty unless the step carries a channel code, an error text or, for pay and
 * enter-game, an identifier pair. The WhaleSDK calls run before the trace, each in its own try
 * block, so a WhaleSDK failure is only logged as a warning and the trace is still sent. The class
 * is a stateless singleton.
 */
package com.syverio.client.report;

import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.XGErrorCode;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.core.report.XGMonitor;

/**
 * Milestones of the SDK flow (launch, init, login, pay, enter game), each sent as an XGMonitor
 * trace. xgInitBegin and xgLoginBegin also start WhaleSDK's init and login timers, which its
 * init/login result events need; xgInitSuccess sends WhaleSDK's init success. authInfo values are
 * not put into traces, as they hold the auth token.
 */
public class XGReporter {
    private static final XGReporter INSTANCE = new XGReporter();

    public static XGReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Every trace goes through here, so the slot order is step, code, msg for all callers.
     */
    private void report(String step, String code, String msg) {
        XGMonitor.getInstance().xgTrace(step, code, msg);
    }

    public void xgTrace(String step) {
        report(step, "", "");
    }

    public void xgLaunch() {
        report("xgLaunch", "", "");
    }

    public void xgInitBegin() {
        try {
            WhaleSDK.instance().onInitStart();
        } catch (Throwable t) {
            XGLog.w("WhaleSDK onInitStart failed", t);
        }
        report("xgInitBegin", "", "");
    }

    public void xgInitSuccess() {
        try {
            WhaleSDK.instance().onInitSuccess(XGErrorCode.SUCCESS, "success", "");
        } catch (Throwable t) {
            XGLog.w("WhaleSDK onInitSuccess failed", t);
        }
        report("xgInitSuccess", "", "");
    }

    public void xgInitFail(String channelCode, String msg) {
        report("xgInitFail", channelCode, msg);
    }

    public void channelInitBegin() {
        report("channelInitBegin", "", "");
    }

    public void channelInitSuccess() {
        report("channelInitSuccess", "", "");
    }

    public void channelInitFail(String channelCode, String msg) {
        report("channelInitFail", channelCode, msg);
    }

    public void xgLoginBegin() {
        try {
            // The login timer is tied to the game activity that SYVERIO holds at the moment the
            // login starts.
            WhaleSDK.instance().login(SYVERIO.getInstance().getGameActivity(), "");
        } catch (Throwable t) {
            XGLog.w("WhaleSDK login failed", t);
        }
        report("xgLoginBegin", "", "");
    }

    public void xgLoginSuccess(String authInfo) {
        report("xgLoginSuccess", "", "");
    }

    public void xgLoginFailed(String channelCode, String msg) {
        report("xgLoginFailed", channelCode, msg);
    }

    /**
     * Cancel traces carry no code, only the message.
     */
    public void xgLoginCanceled(String msg) {
        report("xgLoginCanceled", "", msg);
    }

    public void xgLogoutFinish() {
        report("xgLogoutFinish", "", "");
    }

    public void channelLoginBegin() {
        report("channelLoginBegin", "", "");
    }

    public void channelLoginSuccess(String authInfo) {
        report("channelLoginSuccess", "", "");
    }

    public void channelLoginFailed(String channelCode, String msg) {
        report("channelLoginFailed", channelCode, msg);
    }

    public void channelLoginCanceled(String msg) {
        report("channelLoginCanceled", "", msg);
    }

    public void xgActiveSuccess(String authInfo) {
        report("xgActiveSuccess", "", "");
    }

    public void xgActiveFail(String code, String msg) {
        report("xgActiveFail", code, msg);
    }

    public void xgPayBegin(PayInfo payInfo) {
        // For pay, the code slot holds the game trade number and the msg slot holds the product
        // id. A null PayInfo sends both empty, so the trace still goes out.
        report("xgPayBegin", payInfo == null ? "" : payInfo.getGameTradeNo(), payInfo == null ? "" : payInfo.getProductId());
    }

    public void onEnterGame(RoleInfo roleInfo) {
        // The step is sent as xgEnterGame. The role id fills the code slot and the server id fills
        // the msg slot, and both are empty for a null RoleInfo.
        report("xgEnterGame", roleInfo == null ? "" : roleInfo.getRoleId(), roleInfo == null ? "" : roleInfo.getServerId());
    }
}
