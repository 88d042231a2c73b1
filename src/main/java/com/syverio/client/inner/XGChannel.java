package com.syverio.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.syverio.client.api.callback.AccountBindCallBack;
import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.callback.AnnounceCallback;
import com.syverio.client.api.callback.BindAccountCallback;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.GetAccountInfoCallback;
import com.syverio.client.api.callback.GetIPRegionCallback;
import com.syverio.client.api.callback.InviteCallback;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.ProductInfoCallBack;
import com.syverio.client.api.callback.QueryMobileInfoCallBack;
import com.syverio.client.api.callback.RequestChallengeCallback;
import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.callback.ShowAchivementCallback;
import com.syverio.client.api.callback.UnbindAccountCallback;
import com.syverio.client.api.callback.UpdateAchivementCallback;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.AchivementInfo;
import com.syverio.client.api.entity.BindMobileInfo;
import com.syverio.client.api.entity.InviteInfo;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.RequestChallengeInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.entity.ShareInfo;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

/**
 * Base of every channel (login, pay and the pay services), created by name with the public no-arg
 * constructor. Every method has a default, so a channel overrides only what it takes:
 * callbacks are not called, booleans are false ("not handled": SYVERIO then falls back or asks the
 * next channel), and exit tells the game that there is no channel exit dialog.
 */
public abstract class XGChannel {

    /** The SDK's UserCallBackWrapper, set on the login channel before onApplicationCreate. */
    protected UserCallBack mUserCallBack;

    public void setUserCallBack(UserCallBack userCallBack) {
        mUserCallBack = userCallBack;
    }

    public String getChannelId() {
        return XGInfo.getChannelId();
    }

    // lifecycle
    public void onApplicationAttachBaseContext(Context context) {
    }

    public void onApplicationCreate(Context context) {
    }

    public void onApplicationTerminate(Context context) {
    }

    public void onCreate(Activity activity) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** @return true when the result is consumed and no further channel should see it */
    public boolean onActivityResultWithPropagationStopRet(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** @return true when the key is consumed */
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return false;
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    // account
    public void login(Activity activity, String customParams) {
    }

    public void logout(Activity activity, String customParams) {
    }

    public void switchAccount(Activity activity, String customParams) {
    }

    public void onLogoutGame(String customParams) {
    }

    /** A channel without its own exit dialog lets the game show one. */
    public void exit(Activity activity, ExitCallBack exitCallBack, String customParams) {
        exitCallBack.onNoChannelExiter();
    }

    public void openUserCenter(Activity activity, String customParams) {
    }

    public void releaseResource(Activity activity, String customParams) {
    }

    public int getUserState() {
        return 0;
    }

    public String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public void switchLanguage(String language) {
    }

    public void bindAccount(Activity activity, String customParams, BindAccountCallback callback) {
    }

    public void unbindAccount(Activity activity, String customParams, UnbindAccountCallback callback) {
    }

    public void getAccountBindState(AccountBindCallBack callBack) {
    }

    public void getAccountInfo(GetAccountInfoCallback callback) {
    }

    public void getIPRegion(GetIPRegionCallback callback) {
    }

    public void deleteAccount() {
    }

    public void resetPassword() {
    }

    public void playerFillAge() {
    }

    public void onlineService() {
    }

    public void writeReview(String customParams) {
    }

    /** @return false: the SDK's own web service binds the mobile */
    public boolean bindMobile(BindMobileInfo bindMobileInfo, String customParams, ActivityCallBack callback) {
        return false;
    }

    /** @return false: the SDK's own web service sends the captcha */
    public boolean sendCaptcha(BindMobileInfo bindMobileInfo, ActivityCallBack callback) {
        return false;
    }

    /** @return false: the SDK's own web service answers */
    public boolean getBindInfoByUid(String uid, QueryMobileInfoCallBack callback) {
        return false;
    }

    /** @return false: the SDK's own scan activity runs */
    public boolean scanQRCode(String params) {
        return false;
    }

    // roles
    public void onCreateRole(RoleInfo roleInfo) {
    }

    public void onEnterGame(RoleInfo roleInfo) {
    }

    public void onRoleLevelup(RoleInfo roleInfo) {
    }

    public void createRoleName() {
    }

    // pay
    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
    }

    public void getProductsInfo(List<String> productIds, ProductInfoCallBack callBack) {
    }

    // social, share, announcements, statistics
    /** @return false: not shared, the caller tries the XG share service or the next channel */
    public boolean share(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
        return false;
    }

    public void invite(InviteInfo inviteInfo, InviteCallback callback) {
    }

    public void requestChallenge(RequestChallengeInfo requestChallengeInfo, RequestChallengeCallback callback) {
    }

    public void showAchivement(ShowAchivementCallback callback, String extJsonParams) {
    }

    public void updateAchivement(AchivementInfo achivementInfo, UpdateAchivementCallback callback) {
    }

    public void openAnnounce(Activity activity, AnnounceCallback callback, String customParams) {
    }

    public void fbLogEvent(String eventCode, String eventParam) {
    }

    public void fbLogPurchase(double value, String currency) {
    }

    public void fbLoggerLevel(int level, String addition) {
    }

    public void fbLoggerTutorial(String addition) {
    }

    public void trackAppsflyerEvent(String eventName, String eventJson) {
    }

    // generic calls
    public boolean isMethodSupported(String methodName) {
        return false;
    }

    /**
     * Calls this channel's public method named methodName (case ignored, as isMethodSupported
     * matches). By its parameter count it gets (), (param), (param, callBack) or
     * (param, callBack, extra); a String parameter gets String.valueOf(param). Returns the
     * method's result, or null for a void method, a missing method or a failed call.
     */
    public Object handleOpenCall(String methodName, Object param, XGGenericCallBack callBack, String extra) {
        Object[] values = {param, callBack, extra};
        for (Method method : getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equalsIgnoreCase(methodName) || types.length > values.length) {
                continue;
            }
            Object[] args = new Object[types.length];
            System.arraycopy(values, 0, args, 0, args.length);
            if (args.length > 0 && types[0] == String.class && param != null) {
                args[0] = String.valueOf(param);
            }
            try {
                return method.invoke(this, args);
            } catch (Throwable t) {
                XGLog.e("handleOpenCall " + methodName + " failed", t);
                return null;
            }
        }
        XGLog.w("handleOpenCall: no public method " + methodName + " in " + getClass().getName());
        return null;
    }
}
