/*
 * Connects the game-facing XGChannel calls to FenredorSDk for init, login, account binding,
 * sharing and language, and to up to four optional store pay services loaded by reflection.
 * onCreate reads server URLs from XGInfo, registers log, event and login callbacks with
 * FenredorSDk, starts SDK init without login, then creates the pay services and starts those that
 * loaded. Login results travel from FenredorSDk through the registered LoginCallback into
 * mUserCallBack. login() re-runs init with auto login while the SDK is not initialized. Payments
 * go to the first present pay service, while most lifecycle and product calls reach each present
 * one.
 */
package com.syverio.client.fenredor.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velberia.fenredor.android.api.InitParam;
import com.velberia.fenredor.android.api.FenredorSDk;
import com.velberia.fenredor.android.api.callback.InitCallback;
import com.velberia.fenredor.android.api.callback.LoginCallback;
import com.velberia.fenredor.android.api.callback.FenredorLogCallback;
import com.velberia.fenredor.android.api.callback.ShareCallback;
import com.velberia.fenredor.android.api.callback.TrackEventCallback;
import com.velberia.fenredor.android.api.entity.ShareData;
import com.velberia.fenredor.android.api.entity.UserData;
import com.velberia.fenredor.android.bean.FenredorChannelType;
import com.velberia.fenredor.android.dialog.PrivacyDialog;
import com.velberia.fenredor.android.manager.LoginManager;
import com.velberia.fenredor.android.listener.BindAccountListener;
import com.velberia.fenredor.android.listener.FillAgeListener;
import com.velberia.fenredor.android.listener.GetAccountInfoListener;
import com.velberia.fenredor.android.listener.GetIPRegionListener;
import com.velberia.fenredor.android.listener.UnbindAccountListener;
import com.velberia.fenredor.android.manager.common.DataManager;
import com.velberia.fenredor.android.network.entity.oversea.AccountInfo;
import com.velberia.fenredor.android.utils.GooglePlayServicesUtils;
import com.velberia.fenredor.android.utils.LanguageUtil;
import com.velberia.fenredor.android.utils.FenredorLog;
import com.syverio.client.api.SDKFactory;
import com.syverio.client.api.XGErrorCode;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.BindAccountCallback;
import com.syverio.client.api.callback.GetAccountInfoCallback;
import com.syverio.client.api.callback.GetIPRegionCallback;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.ProductInfoCallBack;
import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.callback.UnbindAccountCallback;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.entity.ShareInfo;
import com.syverio.client.api.utils.StringUtil;
import com.syverio.client.api.utils.XGChannelUtil;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.core.activationcode.XGActivationCode;
import com.syverio.client.core.report.WhaleSdkUtils;
import com.syverio.client.core.report.XGMonitor;
import com.syverio.client.core.service.AuthService;
import com.syverio.client.core.service.LoginService;
import com.syverio.client.core.utils.CompareUtils;
import com.syverio.client.inner.XGChannel;
import com.syverio.client.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FenredorLogCallback so that onCreate can register this instance as the SDK's log
 * sink. mUserCallBack, used by most methods below, is inherited from XGChannel.
 */
public class XGChannelImpl extends XGChannel implements FenredorLogCallback {

    /**
     * Returned by getChannelId and passed to AuthService.authInfo when a login succeeds.
     */
    private static final String CHANNEL_ID = "fenredor";

    /**
     * These three region strings serve both as map keys and as the prefix of sdk_env keys in
     * getServerUrl, so they are used exactly as written.
     */
    public static final String LOCAL_US = "us";
    public static final String LOCAL_EU = "eu";
    public static final String LOCAL_ASIA = "asis";
    /**
     * Set only in onCreate. onEnterGame, switchLanguage, showAgreement and getIPRegion read it, so
     * they depend on onCreate having run first.
     */
    private Activity mActivity;

    /**
     * XGInfo keys read once, in the constructor.
     */
    public static final String KEY_APPID = "appId";
    public static final String KEY_APPKEY = "appKey";
    public static final String KEY_GOOGLECLIENTID = "googleClientId";

    /**
     * Suffixes that getServerUrl appends to a region key: this one fills serverUrlMap,
     * SYVERIO_TYPE fills rechargeUrlMap.
     */
    public static final String XG_OVERSEA_TYPE = "xghw";
    public static final String SYVERIO_TYPE = "syverio";

    /**
     * Read by isOpenActivationCode. Only a value that parses as boolean true turns the feature on.
     */
    public static final String KEY_OPEN_ACTIVATION_CODE = "openActivationCode";

    /**
     * Read in initFenredorSDK with a default of "false".
     */
    public static final String KEY_FACEBOOK_ENABLE_WEB = "facebookEnableWeb";

    /**
     * Each pay service stays null when its implementing class cannot be loaded. Every later use
     * checks for null, and that check is how a missing pay module is told apart from a present
     * one.
     */
    private XGChannel googleService;
    private XGChannel huaweiPayService;
    private XGChannel oneStorePayService;
    private XGChannel samsungPayService;
    /**
     * Filled by getServerUrl. sdkServerUrl is passed to InitParam, so it must be set before
     * initFenredorSDK runs.
     */
    private String sdkServerUrl;
    private String sdkRechargeUrl;
    /**
     * Intent action broadcast by onEnterGame with the role's ids as extras.
     */
    private final String XG_ENTER_GAME = "xg.enter.game.action";

    /**
     * Filled by getServerUrl with one entry per region constant.
     */
    private Map<String, String> serverUrlMap = new HashMap<>();
    private Map<String, String> rechargeUrlMap = new HashMap<>();

    private String localEventId = "custom.xg.localinfo";
    private String localEventDesc = "syverio customized local info";

    /**
     * Package-private config values, fixed when the instance is constructed.
     */
    String appId;
    String appKey;
    String googleClientId;

    /**
     * Config is read at construction, so later changes to these XGInfo keys do not reach
     * initFenredorSDK.
     */
    public XGChannelImpl() {
        appId = XGInfo.getValue(KEY_APPID);
        appKey = XGInfo.getValue(KEY_APPKEY);
        googleClientId = XGInfo.getValue(KEY_GOOGLECLIENTID);
    }

    /**
     * 用于缓存渠道语言信息
     */
    private void cacheChannelLanguage(String cacheLanguage) {
        // XGInfo.setChannelLanguage is reached through reflection and invoked with a null
        // receiver, which works only for a static method. Any failure, including a missing class
        // or method, is swallowed without a log, and the cached language then stays as it was.
        try {
            LogUtils.i("start cacheChannelLanguage method");
            Class<?> clazz = Class.forName("com.syverio.client.api.utils.XGInfo");
            Method cacheChannelLanguage = clazz.getMethod("setChannelLanguage", String.class);
            cacheChannelLanguage.invoke(null, cacheLanguage);
            LogUtils.i("cache Channel language success. cacheLanguage = " + cacheLanguage);
        } catch (Throwable e) {
        }
    }

    private void createGooglePayService() {
        try {
            // Class.newInstance needs a public no-argument constructor. Any Throwable, such as
            // ClassNotFoundException when the pay module is not packaged, leaves googleService
            // null.
            googleService = (XGChannel) Class.forName("com.syverio.pay.google.GooglePayImpl").newInstance();
        } catch (Throwable e) {
            LogUtils.i("此应用没有开启Google支付服务");
        }
    }

    private void createHuaweiPayService() {
        try {
            // Same pattern as the Google service: a load failure is logged and leaves
            // huaweiPayService null.
            huaweiPayService = (XGChannel) Class.forName("com.syverio.client.impl.HuaweiPayChannelImpl").newInstance();
        } catch (Throwable e) {
            LogUtils.i("此应用没有开启华为支付服务");
        }
    }

    private void createOneStorePayService() {
        // A load failure is logged and leaves oneStorePayService null.
        try {
            oneStorePayService = (XGChannel) Class.forName("com.syverio.pay.onestore.OneStorePayImpl").newInstance();
        } catch (Throwable e) {
            LogUtils.i("此应用没有开启oneStore支付服务");
        }

    }

    private void createSamsungPayService() {
        try {
            // A load failure is logged and leaves samsungPayService null.
            samsungPayService = (XGChannel) Class.forName("com.syverio.pay.samsung.SamsungPayImpl").newInstance();
        } catch (Throwable e) {
            LogUtils.i("此应用没有开启三星支付服务");
        }
    }

    /**
     * Each region key is built as region + "_" + type. For example, "us" + "_" + "xghw" gives
     * "us_xghw" for the server map and "us_syverio" for the recharge map. Keys missing from sdk_env
     * map to "". Only the JSONObject constructor can throw here, because optString returns its
     * default. A value that is not a JSON object therefore leaves both maps empty and sdkServerUrl
     * unset.
     */
    private void getServerUrl() {
        // Read outside the try block, so the recharge URL is set even when sdk_env fails to parse.
        sdkRechargeUrl = XGInfo.getValue("XgRechargeUrl");
        try {
            JSONObject sdkEnv = new JSONObject(XGInfo.getValue("sdk_env"));
            sdkServerUrl = sdkEnv.optString("sdkserver", "");
            serverUrlMap.put(LOCAL_ASIA, sdkEnv.optString(LOCAL_ASIA + "_" + XG_OVERSEA_TYPE, ""));
            serverUrlMap.put(LOCAL_EU, sdkEnv.optString(LOCAL_EU + "_" + XG_OVERSEA_TYPE, ""));
            serverUrlMap.put(LOCAL_US, sdkEnv.optString(LOCAL_US + "_" + XG_OVERSEA_TYPE, ""));
            rechargeUrlMap.put(LOCAL_ASIA, sdkEnv.optString(LOCAL_ASIA + "_" + SYVERIO_TYPE, ""));
            rechargeUrlMap.put(LOCAL_EU, sdkEnv.optString(LOCAL_EU + "_" + SYVERIO_TYPE, ""));
            rechargeUrlMap.put(LOCAL_US, sdkEnv.optString(LOCAL_US + "_" + SYVERIO_TYPE, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化SDK
     *
     * @param activity      Activity
     * @param isAutoLogin   第一次初始化后，是否调用当前登录，false:不自动登录;true:自动调用登录接口
     */
    private void initFenredorSDK(final Activity activity, final boolean isAutoLogin) {
        // The callback captures activity and isAutoLogin, so one init path serves both the silent
        // init from onCreate and the init-then-login retry from login().
        InitCallback callback = new InitCallback() {
            @Override
            public void onInitSuccess() {
                LogUtils.i("fenredor mUserCallBack = " + mUserCallBack);
                // Login starts only after init succeeds, and its result arrives through the
                // LoginCallback that onCreate registered earlier.
                if (isAutoLogin) {
                    FenredorSDk.getInstance().login(activity);
                }

                //初始化成功后缓存渠道语言信息，用于激活码语言设置
                String cacheLanguage = DataManager.getInstance().getLangSetting();
                XGActivationCode.getInstance().setLanguage(cacheLanguage);
                cacheChannelLanguage(cacheLanguage);
            }
            @Override
            public void onInitFailed() {
                LogUtils.i("init fenredor sdk failed.");
                // Without auto login, a failed init reaches the game through no callback, because
                // onCreate has already reported init success.
                if (isAutoLogin) {
                    mUserCallBack.onLoginFail(1100,"login failed","1100");
                }
            }

            @Override
            public void onExit() {
                // If calling the game's exit callback throws anything, the game activity's whole
                // task is closed with finishAffinity instead.
                try {
                    //调用游戏的exit
                    SYVERIO.getInstance().getExitCallBack().doExit();
                } catch (Throwable e) {
                    SYVERIO.getInstance().getGameActivity().finishAffinity();
                }
            }
        };
        // Boolean.parseBoolean gives true only for "true" in any letter case, so any other value,
        // or a lookup that throws, leaves web Facebook login off.
        boolean enableWebFacebook = false;
        try {
            enableWebFacebook =  Boolean.parseBoolean(XGInfo.getValue(KEY_FACEBOOK_ENABLE_WEB,"false"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // sdkServerUrl is still null here if getServerUrl could not parse sdk_env.
        InitParam initParam = new InitParam.Builder().
                setAppId(appId).
                setAppKey(appKey).
                setServerUrl(sdkServerUrl).
                setGoogleClientId(googleClientId).
                setEnableWebFacebook(enableWebFacebook).
                setInitCallback(callback).
                build();
        // The outcome of init is delivered through the InitCallback built above, not by this
        // call's return.
        FenredorSDk.getInstance().init(activity, initParam);
    }

    /**
     * Checks the shape only and parses nothing. For example, "  [1,2] " trims to "[1,2]" and gives
     * true, "{x}" also gives true, and "{]" or an empty string gives false.
     */
    private boolean isJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        } else {
            json = json.trim();
        }
        return (json.startsWith("{") && json.endsWith("}")) || (json.startsWith("[") && json.endsWith("]"));
    }

    private boolean isOpenActivationCode() {
        try {
            String openActivationCode = XGInfo.getValue(KEY_OPEN_ACTIVATION_CODE);
            // A missing key gives null, and Boolean.parseBoolean(null) is false, so the feature is
            // off by default.
            return Boolean.parseBoolean(openActivationCode);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.i("call isOpenActivationCode method failed. msg: " + e.getMessage());
            return false;
        }
    }

    private void trackAdjustEvent(String token) {
        try {
            // An empty token means no event is configured for this step, and nothing is sent.
            if (StringUtil.isEmpty(token)) return;
            if (SDKFactory.getXGAdjust() != null) {
                // The payload is a one-field JSON object, for example {"EventToken":"abc"}. When
                // SDKFactory returns no adjust instance, nothing is sent, and any failure is only
                // logged.
                JSONObject eventInfo = new JSONObject();
                eventInfo.put("EventToken", token);
                SDKFactory.getXGAdjust().trackAdjustEvent(eventInfo.toString());
            }
        } catch (Throwable e) {
            LogUtils.i("FENREDOR trackAdjustEvent FAIL " + e.getMessage());
        }
    }

    /**
     * 存在语言设置时刷新本地语言
     */
    private void updateLanguage() {
        try {
            // The locale is refreshed only when one has been stored. Exceptions are printed and
            // otherwise ignored.
            if (DataManager.getInstance().getLocale() != null) {
                DataManager.getInstance().setNewLocal();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 游戏初始化方法
    @Override
    public void onCreate(final Activity activity) {
        // Must run before initFenredorSDK, which reads sdkServerUrl.
        getServerUrl();
        mActivity = activity;

        //打开SDK日志
        FenredorSDk.getInstance().setFenredorLogCallback(this);

        //注册事件打点回调
        FenredorSDk.setTrackEventCallback(new TrackEventCallback() {
            @Override
            public void trackWhaleSdkEvent(String eventId, String eventDesc, int deviceScore, JSONObject data) {
                WhaleSdkUtils.onEventSync(eventId, eventDesc, data);

            }

            @Override
            public void trackXGMonitorEvent(String eventType, String eventID, String eventDesc, JSONObject data) {
                XGMonitor.getInstance().xgTrace(eventType, eventID, eventDesc, data);
            }
        });

        //注册登录回调
        FenredorSDk.getInstance().setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginSuccess(UserData userData) {
                //上报adjust登录成功事件
                if (userData != null) {
                    //标识为首次登录
                    if (userData.isFirstLogin()) {
                        // First and repeat logins report different adjust tokens, and either token
                        // may be absent, in which case trackAdjustEvent sends nothing.
                        trackAdjustEvent(XGInfo.getValue("firstLoginSuccessToken"));

                    } else {
                        trackAdjustEvent(XGInfo.getValue("loginSuccessToken"));
                    }

                    // The auth string combines the channel id, the login plan id and the SDK's
                    // token and uid. The last two arguments are empty.
                    String params = AuthService.authInfo(getChannelId(), XGChannelUtil.getLoginPlanId(),
                            userData.getToken(), userData.getUid(), "", "");
                    // For example, "3.0.2" or "3.1.0" compares at or above 0 and notifies the game
                    // directly, while "3.0.1" compares below 0 and goes through LoginService with
                    // the activity captured from onCreate.
                    if (CompareUtils.compareVersion(XGInfo.getValue("XgApiVersion"), "3.0.2") >= 0) {
                        LogUtils.i("xgapi >= 3.0.2,mUserCallBack.onLoginSuccess");
                        mUserCallBack.onLoginSuccess(XGErrorCode.SUCCESS, params);
                    } else {
                        LogUtils.i("xgapi < 3.0.2,LoginService.onLoginSuccess");
                        LoginService.onLoginSuccess(activity, mUserCallBack, XGErrorCode.SUCCESS, params);
                    }
                } else {
                    // A success callback with no user data reaches the game as a login failure
                    // with code 1100.
                    mUserCallBack.onLoginFail(1100, "Login successfully, but response data is empty", "1100");
                }

            }

            @Override
            public void onLoginFailed(int code, String msg) {
                //上报adjust登录失败事件
                trackAdjustEvent(XGInfo.getValue("loginFailToken"));
                // The first argument is always 1100. The SDK's own code reaches the game only as
                // the third, string argument.
                mUserCallBack.onLoginFail(1100,msg,code+"");
            }

            @Override
            public void onLoginCancel() {
                // A cancelled login is reported with code 1200.
                mUserCallBack.onLoginCancel(1200,"logout cancel");
            }

            @Override
            public void onLogoutFinish() {
                mUserCallBack.onLogoutFinish(XGErrorCode.SUCCESS, "logout success.");
            }
        });
        //初始化SDK，不自动登录
        initFenredorSDK(activity, false);
        // Pay services are created and started only after SDK init has been requested, and only
        // the ones that loaded receive onCreate.
        createGooglePayService();
        createHuaweiPayService();
        createOneStorePayService();
        createSamsungPayService();
        if (googleService != null) {
            googleService.onCreate(activity);
        }
        if (huaweiPayService != null) {
            huaweiPayService.onCreate(activity);
        }
        if (oneStorePayService != null) {
            oneStorePayService.onCreate(activity);
        }
        if (samsungPayService != null) {
            samsungPayService.onCreate(activity);
        }
        // Init success is reported to the game right away, without waiting for InitCallback. If
        // FenredorSDk init fails, login() finds isInitSuccess false, retries init with auto login,
        // and the failure reaches the game as a login failure.
        mUserCallBack.onInitSuccess(XGErrorCode.SUCCESS, "Succes.", "");
    }

    @Override
    public void onResume(Activity activity) {
        // Only the Huawei, OneStore and Samsung services receive onResume. The Google service does
        // not.
        super.onResume(activity);
        if (huaweiPayService != null) {
            huaweiPayService.onResume(activity);
        }
        if (oneStorePayService != null) {
            oneStorePayService.onResume(activity);
        }
        if (samsungPayService != null) {
            samsungPayService.onResume(activity);
        }
    }

    /**
     * 登录接口
     */
    @Override
    public void login(final Activity activity, String customParams) {
        // Tracked before the init check, so every call counts as a login attempt whether or not
        // init has to be retried.
        trackAdjustEvent(XGInfo.getValue("callLoginToken"));
        // While init has not succeeded, login is retried as init with auto login. A failed retry
        // then reaches the game as login failure 1100 from onInitFailed.
        if (!FenredorSDk.getInstance().isInitSuccess()) {
            //初始化SDK，自动拉起登录
            initFenredorSDK(activity, true);
        } else {
            FenredorSDk.getInstance().login(activity);
        }
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallBack back) {
        // Only one service handles a payment, chosen in the order Google, Huawei, OneStore,
        // Samsung. On the Google path without Play services the method returns after a warning
        // log, and back is not called.
        if (googleService != null) {
            if (!GooglePlayServicesUtils.isSupportGooglePlayServices(activity)) {
                FenredorLog.w("", "google services are not installed!!!!!!!!!!");
                return;
            }
            googleService.pay(activity, payInfo, back);
        } else if (huaweiPayService != null) {
            huaweiPayService.pay(activity, payInfo, back);
        } else if (oneStorePayService != null) {
            oneStorePayService.pay(activity, payInfo, back);
        } else if (samsungPayService != null) {
            samsungPayService.pay(activity, payInfo, back);
        } else {
            // With no pay service loaded, only a warning is logged, and back is not called.
            LogUtils.w("支付服务为关闭状态，请前往西瓜后台开启支付服务");
        }
    }

    @Override
    public void logout(Activity activity, String customParams){
        LogUtils.i("call logout, customParams: "+customParams);
        // Only the string "true" (case-insensitive) logs out of FenredorSDk, and the result then
        // arrives through LoginCallback.onLogoutFinish. Any other value, including null, reports
        // logout finished at once without touching the SDK session.
        if("true".equalsIgnoreCase(customParams)){
            FenredorSDk.getInstance().logout(activity);
        }else{
            mUserCallBack.onLogoutFinish(XGErrorCode.SUCCESS,"Succes.");
        }
    }

    @Override
    public void switchAccount(Activity activity, String customParams) {
        // The account switch goes through LoginManager rather than FenredorSDk, and customParams
        // is not used.
        LoginManager.getInstance().switchAccount();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // FenredorSDk sees the result before the pay services. The Google service is not forwarded.
        FenredorSDk.getInstance().onActivityResult(requestCode, resultCode, data);
        if (huaweiPayService != null) {
            huaweiPayService.onActivityResult(activity, requestCode, resultCode, data);
        }
        if (oneStorePayService != null) {
            oneStorePayService.onActivityResult(activity, requestCode, resultCode, data);
        }
        if (samsungPayService != null) {
            samsungPayService.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // FenredorSDk is destroyed before the pay services.
        FenredorSDk.getInstance().destroy();
        if (googleService != null) {
            googleService.onDestroy(activity);
        }
        if (huaweiPayService != null) {
            huaweiPayService.onDestroy(activity);
        }
        if (oneStorePayService != null) {
            oneStorePayService.onDestroy(activity);
        }
        if (samsungPayService != null) {
            samsungPayService.onDestroy(activity);
        }
    }

    /**
     * game recycle resource
     */
    @Override
    public void releaseResource(Activity activity, String customParams) {
        // Only FenredorSDk is destroyed here. The pay services are left running.
        FenredorSDk.getInstance().destroy();
    }

    @Override
    public void onCreateRole(RoleInfo roleInfo) {
        // Only the base class is notified. The pay services and FenredorSDk receive nothing for
        // role creation.
        super.onCreateRole(roleInfo);
    }

    /**
     * 游戏登录成功角色信息上报
     */
    @Override
    public void onEnterGame(RoleInfo roleInfo) {
        // The base class is notified first, then each present pay service, then the SDK region
        // report, and finally the broadcast.
        super.onEnterGame(roleInfo);
        if (googleService != null) {
            googleService.onEnterGame(roleInfo);
        }
        if (huaweiPayService != null) {
            huaweiPayService.onEnterGame(roleInfo);
        }
        if (oneStorePayService != null) {
            oneStorePayService.onEnterGame(roleInfo);
        }
        if (samsungPayService != null) {
            samsungPayService.onEnterGame(roleInfo);
        }
        //上报玩家注册type + 注册区服
        FenredorSDk.getInstance().reportUserRegion("enterGame");
        // roleInfo must be non-null, and mActivity must be set by onCreate, because the broadcast
        // reads four role fields and is sent through that activity.
        Intent intent = new Intent();
        intent.setAction(XG_ENTER_GAME);
        intent.putExtra("uid", roleInfo.getUid());
        intent.putExtra("roleId", roleInfo.getRoleId());
        intent.putExtra("zoneId", roleInfo.getZoneId());
        intent.putExtra("serverId", roleInfo.getServerId());
        mActivity.sendBroadcast(intent);
    }

    /**
     * 修改名称
     */
    @Override
    public void createRoleName() {
        // The report tag "createRoleName" tells FenredorSDk which step triggered it, unlike
        // "enterGame" in onEnterGame.
        super.createRoleName();
        //上报玩家注册type + 注册区服
        FenredorSDk.getInstance().reportUserRegion("createRoleName");
    }

    /**
     * 提供获取渠道ID的方法
     */
    @Override
    public String getChannelId() {
        return CHANNEL_ID;
    }

    @Override
    public void onFenredorLog(int level, String message) {
        // FenredorSDk's numeric levels map as follows: 30 to debug, 50 to warn, 60 to error. Any
        // other level, for example 40, is logged as info.
        switch (level) {
            case 30:
                XGLog.d(message);
                break;
            case 50:
                XGLog.w(message);
                break;
            case 60:
                XGLog.e(message);
                break;
            default:
                XGLog.i(message);
                break;
        }
    }

    @Override
    public void getProductsInfo(List<String> products, ProductInfoCallBack back) {
        // Unlike pay, every present service is queried with the same callback, so back can receive
        // one answer per present service.
        if (googleService != null) {
            googleService.getProductsInfo(products, back);
        }
        if (huaweiPayService != null) {
            huaweiPayService.getProductsInfo(products, back);
        }
        if (oneStorePayService != null) {
            oneStorePayService.getProductsInfo(products, back);
        }
        if (samsungPayService != null) {
            samsungPayService.getProductsInfo(products, back);
        }
    }

    @Override
    public void openUserCenter(final Activity activity, String customParams) {
        FenredorSDk.getInstance().openUserCenter(activity);
    }

    @Override
    public void playerFillAge() {
        // The callback is looked up on SYVERIO only when the SDK answers. A finished fill reports
        // success with the SDK's age string, and a failure is reported to the game as a cancel.
        FenredorSDk.getInstance().playerFillAge(new FillAgeListener() {
            @Override
            public void OnFillAgeFinish(String ageInfo) {
                SYVERIO.getInstance().GetPlayerFillAgeCallback().onFillAgeSuccess(ageInfo);
            }

            @Override
            public void OnFillAgeFail() {
                SYVERIO.getInstance().GetPlayerFillAgeCallback().onFillAgeCancel();
            }
        });
    }

    @Override
    public void onApplicationCreate(Context context) {
        // Caches the device-derived language early, before any activity exists. initFenredorSDK
        // and switchLanguage later replace it with the SDK's stored setting.
        super.onApplicationCreate(context);
        //直接由渠道language缓存当前语言
        String language = LanguageUtil.getLanguage(context);
        cacheChannelLanguage(language);
    }

    /**
     * 分享功能
     *
     * @param activity 当前Activity
     * @param shareInfo     分享的信息
     */
    @Override
    public boolean share(Activity activity, ShareInfo shareInfo, final ShareCallBack shareCallBack) {
        // Only title, link, content and picture path are copied into ShareData. Other ShareInfo
        // fields are not passed to FenredorSDk.
        ShareData shareData = new ShareData();
        shareData.shareTitle = shareInfo.getShareTitle();
        shareData.shareLinkUrl = shareInfo.getShareLinkUrl();
        shareData.shareContent = shareInfo.getShareContent();
        shareData.sharePicturePath = shareInfo.getSharePicturePath();
        FenredorChannelType shareChannelType = FenredorChannelType.UNKNOWN;
        // The channel is matched case-insensitively. A name outside the list passes UNKNOWN to
        // FenredorSDk, and a null channel throws here.
        switch (shareInfo.getShareChannel().toLowerCase()) {
            case "facebook":
                shareChannelType = FenredorChannelType.FACEBOOK;
                break;
            case "twitter":
                shareChannelType = FenredorChannelType.TWITTER;
                break;
            case "whatsapp":
                shareChannelType = FenredorChannelType.WHATSAPP;
                break;
            case "line":
                shareChannelType = FenredorChannelType.LINE;
                break;
            case "discord":
                shareChannelType = FenredorChannelType.DISCORD;
                break;
            case "instagram":
                shareChannelType = FenredorChannelType.INSTAGRAM;
                break;
            default:
                break;
        }
        FenredorSDk.getInstance().share(activity, shareChannelType, shareData, new ShareCallback() {
            @Override
            public void onShareSuccess() {
                // Success carries no payload to the game, and a failure passes only the message,
                // without the SDK's code.
                shareCallBack.onShareSuccess(null);
            }

            @Override
            public void onShareFail(int code, String message) {
                shareCallBack.onShareFail(message);
            }

            // A cancelled share invokes no game callback.
            @Override
            public void onShareCancel(int i, String s) {

            }
        });
        // Returns true once the request has been handed to FenredorSDk, whatever the share's later
        // result.
        return true;
    }

    @Override
    public boolean isMethodSupported(String method) {
        // The four names match case-insensitively. "Purchased" or "SWITCHLANGUAGE" count as
        // supported, and any other name gives false.
        return "purchased".equalsIgnoreCase(method)
                || "getTimeZoneAndLanguage".equalsIgnoreCase(method)
                || "showAgreement".equalsIgnoreCase(method)
                || "switchLanguage".equalsIgnoreCase(method);
    }

    @Override
    public void switchLanguage(String lang) {
        LogUtils.i("fenredor switchLanguage: " + lang);
        // The SDK switches first, and the stored setting is read back afterwards. The caches
        // therefore follow what FenredorSDk kept, not the raw lang argument.
        FenredorSDk.getInstance().switchLanguage(mActivity, lang);
        //切换语言后缓存西瓜激活码语言设置
        String cacheLanguage = DataManager.getInstance().getLangSetting();
        XGActivationCode.getInstance().setLanguage(cacheLanguage);
        //缓存当前渠道语言信息
        cacheChannelLanguage(cacheLanguage);
    }

    @Override
    public String getSystemLanguage() {
        LogUtils.i("call getSystemLanguage");
        // "en" is returned only when reading the default locale throws.
        String language = "en";
        try {
            language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            LogUtils.i("system language:"+language+"-"+country);
            // For Chinese, the country picks the script: zh with CN gives "zh-Hans", and zh with
            // any other country, including TW or an empty country, gives "zh-Hant". Other
            // languages return the bare code, such as "ja", without the country.
            if ("zh".equalsIgnoreCase(language)) {
                if ("cn".equalsIgnoreCase(country)) {
                    language = "zh-Hans";
                } else {
                    language = "zh-Hant";
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.i("call getSystemLanguage failed. info = " + e.getMessage());
        }
        return language;
    }

    public String getTimeZoneAndLanguage() {
        //获取时区信息，和当前系统语言信息，目前返回时区，国家，语言
        try {
            // Gives a string such as {"timeZoneId":"Asia/Tokyo","country":"JP","language":"ja"}.
            // On any exception the method returns an empty string.
            JSONObject json = new JSONObject();
            //时区
            String timeZoneId = TimeZone.getDefault().getID();
            //国家
            String country = Locale.getDefault().getCountry();
            //语言
            String language = Locale.getDefault().getLanguage();
            json.put("timeZoneId", timeZoneId);
            json.put("country", country);
            json.put("language", language);
            // Every backslash is removed from the serialized text, so an escaped slash in a zone
            // id such as America/New_York reaches the caller unescaped.
            return json.toString().replace("\\", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void showAgreement() {
        // Shows the privacy dialog over the activity from onCreate, with the URL from the
        // privacyUrl key. The third argument is null.
        PrivacyDialog.showDialog(mActivity, XGInfo.getValue("privacyUrl"), null);
    }

    /** Purchased items, as the first present pay service answers them (same order as pay). */
    public Object purchased(Object param, XGGenericCallBack callBack, String extra) {
        // Unlike pay, this path does not check for Google Play services before handing the call to
        // the Google service.
        for (XGChannel service : new XGChannel[]{googleService, huaweiPayService, oneStorePayService, samsungPayService}) {
            if (service != null) {
                // The call goes through the generic handleOpenCall with the method name
                // "purchased", and its result is returned unchanged.
                return service.handleOpenCall("purchased", param, callBack, extra);
            }
        }
        return null;
    }

    @Override
    public void getIPRegion(final GetIPRegionCallback callback) {
        // callback may be null, in which case results are dropped. A synchronous throw from the
        // SDK call is reported as code 9999 with the exception message.
        try {
            LogUtils.i("call getIPRegion");
            FenredorSDk.getInstance().getIPRegion(mActivity, new GetIPRegionListener() {
                @Override
                public void onGetIPRegionFail(int code, String message) {
                    if (callback != null) {
                        callback.onGetIPRegionFail(code, message);
                    }
                }

                @Override
                public void onGetIPRegionSuccess(String ipRegion) {
                    if (callback != null) {
                        callback.onGetIPRegionSuccess(ipRegion);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            if(callback != null){
                callback.onGetIPRegionFail(9999, e.getMessage());
            }
        }
    }

    @Override
    public void unbindAccount(final Activity activity, String customParams,final UnbindAccountCallback callback) {
        try {
            LogUtils.i("call unbindAccount, customParams = "+customParams);
            // customParams must be a JSON object with a string field accountType, for example
            // {"accountType":"x"}. Text that is not JSON, or a missing field, throws before the
            // SDK is called and is reported as code 9999. The activity argument is not used.
            JSONObject jsonParams = new JSONObject(customParams);
            String accountType = jsonParams.getString("accountType");
            FenredorSDk.getInstance().unbindAccount(accountType, new UnbindAccountListener() {
                @Override
                public void onUnbindSuccess() {
                    if (callback != null) {
                        callback.onUnbindAccountSuccess();
                    }
                }

                @Override
                public void onUnbindFailed(int code, String message) {
                    if (callback != null) {
                        callback.onUnbindAccountFail(code, message);
                    }
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
            if(callback != null){
                callback.onUnbindAccountFail(9999, e.getMessage());
            }
        }
    }

    @Override
    public void bindAccount(final Activity activity, String customParams,final BindAccountCallback callback) {
        try {
            LogUtils.i("call bindAccount, customParams = "+customParams);
            // Same contract as unbindAccount: accountType comes from the customParams JSON, and
            // any parse failure is reported as code 9999.
            JSONObject jsonParams = new JSONObject(customParams);
            String accountType = jsonParams.getString("accountType");

            FenredorSDk.getInstance().bindAccount(accountType, new BindAccountListener() {
                @Override
                public void onBindSuccess() {
                    if (callback != null) {
                        callback.onBindAccountSuccess();
                    }
                }

                @Override
                public void onBindFailed(int code, String message) {
                    if (callback != null) {
                        callback.onBindAccountFail(code, message);
                    }
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
            if(callback != null){
                callback.onBindAccountFail(9999, e.getMessage());
            }
        }
    }

    @Override
    public void getAccountInfo(final GetAccountInfoCallback callback) {
        try {
            LogUtils.i("call getAccountInfo");
            FenredorSDk.getInstance().getAccountInfo(new GetAccountInfoListener() {
                @Override
                public void onGetAccountInfoSuccess(AccountInfo accountInfo) {
                    if(callback != null){
                        // The account info reaches the game only as its toString() text, so the
                        // format seen by the game depends on AccountInfo.
                        callback.onGetAccountInfoSuccess(accountInfo.toString());
                    }
                }

                @Override
                public void onGetAccountInfoFail(int code, String message) {
                    if(callback != null){
                        callback.onGetAccountInfoFail(code, message);
                    }

                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            if(callback != null){
                callback.onGetAccountInfoFail(9999, e.getMessage());
            }
        }
    }

    @Override
    public void deleteAccount() {
        // No callback is passed here, and nothing is reported to the game from this method.
        FenredorSDk.getInstance().deleteAccount();
    }
}
