/*
 * Acts as the single entry point a game calls, passing each request on to channel objects held by
 * SDKFactory, to the WhaleSDK singleton, to the push MessageHandler, or to optional modules
 * reached by class name through reflection. Lifecycle calls loop over every channel in
 * SDKFactory.getSDKs(). Most account, store and social calls go only to the login channel, and pay
 * prefers the pay channel. Setup must run in order: onApplicationAttachBaseContext loads config,
 * the hf object and the channel list; onApplicationCreate starts WhaleSDK and registers the user
 * callback wrapper; onCreate stores the activity that many later methods read. Callback fields are
 * filled by setters and handed to channels by later request methods. Most methods catch Throwable
 * and only log, so a failing channel or absent module turns the call into a no-op or a default
 * return.
 */
package com.syverio.client.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.fenredor.data.client.whalesdk.FunCodeInfo;
import com.fenredor.data.client.whalesdk.MissionInfo;
import com.fenredor.data.client.whalesdk.VirtualCurrencyConsumeInfo;
import com.fenredor.data.client.whalesdk.VirtualCurrencyGainInfo;
import com.fenredor.data.client.whalesdk.VirtualCurrencyInfo;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.syverio.client.api.broadcast.HeadsetPlugReceiver;
import com.syverio.client.api.callback.AccountBehaviorCallback;
import com.syverio.client.api.callback.AccountBindCallBack;
import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.callback.AnnounceCallback;
import com.syverio.client.api.callback.BindAccountCallback;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.GetAccountInfoCallback;
import com.syverio.client.api.callback.GetIPRegionCallback;
import com.syverio.client.api.callback.GetUidInfoCallback;
import com.syverio.client.api.callback.HeadsetCallback;
import com.syverio.client.api.callback.InviteCallback;
import com.syverio.client.api.callback.MessageCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.PermissionCallBack;
import com.syverio.client.api.callback.PlayerFillAgeCallback;
import com.syverio.client.api.callback.ProductInfoCallBack;
import com.syverio.client.api.callback.QueryMobileInfoCallBack;
import com.syverio.client.api.callback.QuestionnaireCallBack;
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
import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.api.entity.QuestInfo;
import com.syverio.client.api.entity.RequestChallengeInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.entity.ShareInfo;
import com.syverio.client.api.utils.CallExtMethodUtils;
import com.syverio.client.api.utils.ResponseInfo;
import com.syverio.client.api.utils.ToastUtil;
import com.syverio.client.api.utils.XGChannelUtil;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.api.utils.XGSharePreferenceUtils;
import com.syverio.client.api.utils.XGWhaleUtils;
import com.syverio.client.inner.XGChannel;
import com.syverio.client.inner.XGHF;
import com.syverio.client.inner.XGQuestionnaire;
import com.syverio.client.inner.XGShare;
import com.syverio.client.inner.callback.ExitCallBackWrapper;
import com.syverio.client.inner.callback.PayCallBackWrapper;
import com.syverio.client.inner.callback.UserCallBackWrapper;
import com.syverio.client.message.api.IMessageActivityHandler;
import com.syverio.client.message.api.MessageHandler;
import com.syverio.client.report.XGReporter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @file SYVERIO.java
 * @brief xgsdk接口
 */
public class SYVERIO implements IXGSDK {

    /**
     * Shared log text for the catch blocks that swallow a Throwable, so these failures all appear
     * under one searchable message.
     */
    private static final String CATCH_UNEXCEPT_THROWABLE = "catch unExcept throwable";
    /**
     * Assigned only inside getInstance and never cleared, so every caller shares this one object
     * and all the callback and activity state its fields hold.
     */
    private static volatile SYVERIO sInstance = null;
    /**
     * Set in onCreate and null before it. Receiver registration, headsetAvailable, followWeibo,
     * scanQRCode, xgShare and the reflective keep-alive calls read it directly, so onCreate must
     * have run before any of them.
     */
    private Activity mActivity;
    /**
     * Set in onApplicationCreate, and only when running in the main process; in any other process
     * it stays null.
     */
    private Context mApplication;
    /**
     * Null until setPayCallBack runs. pay hands this wrapper to the channel, so a payment started
     * before setPayCallBack gives the channel a null callback.
     */
    private PayCallBackWrapper payCallBackWrapper; // 支付回调
    /**
     * Built at construction so onApplicationCreate can register it with the login channel before
     * the game supplies its own callback; setUserCallBack later fills in the wrapped callback
     * without touching the channel again.
     */
    private UserCallBackWrapper userCallbackWrapper = new UserCallBackWrapper(); // 登录、登出回调
    /**
     * Stored by setExitCallBack and returned by getExitCallBack; exit wraps its own argument
     * rather than reading this field.
     */
    private ExitCallBack exitCallBack; // 退出回调
    /**
     * Set by setGetUidInfoCallback and passed by getUidInfo to the reflective AccountUtils call;
     * it is passed as null when the setter has not run.
     */
    private GetUidInfoCallback getUidInfoCallback; // 内部使用
    /**
     * Stored by setPlayerFillAgeCallback and returned by GetPlayerFillAgeCallback for other code
     * to read.
     */
    private PlayerFillAgeCallback playFillAgeCallback; // 内部使用
    /**
     * Passed to the login channel by getAccountInfo; it is whatever setGetAccountInfoCallback last
     * stored.
     */
    private GetAccountInfoCallback getAccountInfoCallback; // 内部使用
    /**
     * Passed to the login channel by getIPRegion; it is whatever setGetIPRegionCallback last
     * stored.
     */
    private GetIPRegionCallback getIPRegionCallback; // 内部使用
    /**
     * Passed to the login channel by bindAccount, so setBindAccountCallback has to run before
     * bindAccount for results to reach the game.
     */
    private BindAccountCallback bindAccountCallback; // 内部使用
    /**
     * Passed to the login channel by unbindAccount; set through setUnbindAccountCallback.
     */
    private UnbindAccountCallback unbindAccountCallback; // 内部使用
    /**
     * Passed to the login channel by getAccountBindState; set through setAccountBindCallBack.
     */
    private AccountBindCallBack accountBindCallBack; // 内部使用
    /**
     * Passed by getProductsInfo, so product results go to the callback last set here, not to one
     * given per request.
     */
    private ProductInfoCallBack productInfoCallBack; // 商品信息回调
    /**
     * Read by requestPermissions for answers it can give at once and by onRequestPermissionsResult
     * for answers from the system; the latter skips reporting while it is null.
     */
    private PermissionCallBack permissionCallBack; // 授权回调

    /**
     * Created and registered on mActivity during onCreate and unregistered from mActivity in
     * onDestroy; a second onCreate replaces this reference with a fresh receiver.
     */
    private HeadsetPlugReceiver headsetPlugReceiver; // 监听耳机插入退出广播

    /**
     * Stored by setHeadsetCallback and returned by getHeadsetCallback so other code can reach it.
     */
    private HeadsetCallback headsetCallback;

    private boolean debugMode = false; // 调试模式：为true时未发现渠道实现也不输出错误日志

    /**
     * Stored and returned only; callXGMethod takes its own generic callback as a parameter
     * instead.
     */
    private XGGenericCallBack xgGenericCallBack;

    /**
     * Filled by initXGHF during onApplicationAttachBaseContext. onApplicationCreate calls into it
     * only when that load produced an object, so the attach step has to come first.
     */
    private XGHF hf = null;

    /**
     * Push callback from setXGMessageCallBack; each dealWith method drops its message and logs an
     * error while this is null.
     */
    private MessageCallBack callBack; // 游戏push回调

    /**
     * @return 单例对象
     */
    public static SYVERIO getInstance() {
        // The unlocked check skips the lock once the instance exists. The second check inside the
        // lock stops two threads that both saw null from building two instances; volatile
        // publishes the instance only once it is fully constructed.
        if (sInstance == null) {
            synchronized (SYVERIO.class) {
                if (sInstance == null) {
                    sInstance = new SYVERIO();
                }
            }
        }
        return sInstance;
    }

    /**
     * Null until onApplicationCreate runs in the main process.
     */
    public Context getGameApplication() {
        return mApplication;
    }

    /**
     * Null before onCreate; the reflective helpers such as getAppDownloadUrl, getUidInfo and
     * joinQQGroup pass this value on as their activity argument.
     */
    public Activity getGameActivity() {
        return mActivity;
    }

    /**
     * @return 退出回调
     */
    public ExitCallBack getExitCallBack() {
        // Returns the value stored by setExitCallBack, not a callback that was given to exit.
        return exitCallBack;
    }

    /**
     * @return 获取实名信息回调
     */
    public GetUidInfoCallback getGetUidInfoCallback() {
        // Null until setGetUidInfoCallback has been called.
        return getUidInfoCallback;
    }

    public HeadsetCallback getHeadsetCallback() {
        return headsetCallback;
    }

    /**
     * @return 填写年龄回调
     */
    public PlayerFillAgeCallback GetPlayerFillAgeCallback() {
        // Null until setPlayerFillAgeCallback has been called.
        return playFillAgeCallback;
    }

    public XGGenericCallBack getXgGenericCallBack() {
        return xgGenericCallBack;
    }

    public void setXgGenericCallBack(XGGenericCallBack xgGenericCallBack) {
        this.xgGenericCallBack = xgGenericCallBack;
    }
    
    /**
     * Walks the running processes and returns the name of the entry whose pid equals this
     * process's pid, or null when no entry matches.
     */
    private String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()){
            if (appProcess.pid == pid){
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * The handler is initialized with the class loader that loaded SDKFactory, then configured
     * with the context cast to Application; a context that is not the Application throws
     * ClassCastException, which the catch turns into a warning.
     */
    private void initMessagePushConfig(Context context) {
        XGLog.d("process is backgroundProcess, context:" + context);
        try {
            ClassLoader cl = SDKFactory.class.getClassLoader();
            MessageHandler.getInstance().init(cl);
            MessageHandler.getInstance().configInApplication((Application) context);
        } catch (Throwable tr) {
            XGLog.w("Error occured when init message push in background process!", tr);
        }
    }

    /**
     * @desc 初始化问卷调查
     */
    private void initQuestionnaire() {
        // Runs from initXGOtherService; when no questionnaire module is packaged it only logs an
        // error and the game carries on.
        try {
            XGQuestionnaire questionnaireService = SDKFactory.getXGQuestionnaire();
            XGLog.d("[SYVERIO]initQuestionnaire,questionnaireService is-->" + questionnaireService);
            if (null != questionnaireService) {
                questionnaireService.init();
            } else {
                XGLog.e("[SYVERIO]xgQuestionnaire, XG Questionnaire service is not available, please check if enabled questionnaire service before pack apk.");
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    /**
     * @desc 初始化WhaleSDK
     * @param context
     */
    private void initWhaleSdk(Context context) {
        // WhaleSDK init runs first and a failure there is only logged, so the consent check below
        // still runs. When consent was recorded in an earlier run, WhaleSDK is told so and the
        // device id is set here, during application creation.
        try {
            WhaleSDK.instance().init(context);
        } catch (Throwable unExcept) {
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        if (XGHelpUtils.isHadBeenAgree(context)) {
            setWhaleSdkAgreePrivacyAgreement();
            XGInfo.setXGDeviceId(context);
        }
    }

    /**
     * Loads the implementation by class name through SDKFactory.loadClass with the app's class
     * loader and stores the result even when it is null, which later makes onApplicationCreate
     * skip it. Its onApplicationAttachBaseContext runs here, before the caller runs
     * SDKFactory.load.
     */
    private void initXGHF(Context context) {
        try {
            XGHF hf = SDKFactory.loadClass(context.getClassLoader(), "com.syverio.hf.XGHFImpl", XGHF.class);
            this.hf = hf;
            if (hf != null) {
                hf.onApplicationAttachBaseContext(context);
                XGLog.i("Call initXGHF method successfully");
            }
        } catch (Throwable unExcept) {
            unExcept.printStackTrace();
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    /**
     * @desc 初始化XGPrivacy
     *
     * @param mainActivity
     *            主activity
     * @param savedInstanceState
     *            保存数据
     */
    private void initXGPrivacy(final Activity mainActivity, final Bundle savedInstanceState) {
        // GamePrivacyManager is reached only by name: getInstance is static, so it is invoked with
        // a null receiver, and init then receives the activity and saved state. A missing class or
        // method is logged and the game continues without the privacy step.
        try {
            Class<?> clazz = Class
                .forName("com.syverio.client.core.manager.GamePrivacyManager");
            Method getInstance = clazz.getMethod("getInstance");
            Object obj = getInstance.invoke(null);
            Method init = clazz
                .getMethod("init", Activity.class, Bundle.class);
            init.invoke(obj, mainActivity, savedInstanceState);
        } catch (Throwable unExcept) {
            unExcept.printStackTrace();
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    /**
     * @desc 判断是否是主进程.
     */
    private boolean isForegroundProcess(Context context) {
        // The main process is the one whose name equals the package name, so a process declared
        // with its own process name fails the match. For example, with package com.game, a process
        // named com.game:push returns false and one named com.game returns true.
        boolean isForegroundProcess = false;
        int currentPID = android.os.Process.myPid();
        String pkgNameStr = context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
            if ((procInfo.pid == currentPID) && TextUtils.equals(pkgNameStr, procInfo.processName)) {
                isForegroundProcess = true;
                break;
            }
        }
        if (isForegroundProcess) {
            XGLog.i("Current process is main process.");
        } else {
            XGLog.i("Current process is child process.");
        }
        return isForegroundProcess;
    }

    /**
     * @desc 向问卷调查服务刷新角色信息
     * @param roleInfo
     *            角色信息实体
     */
    private void refreshQuestionnaireRoleInfo(RoleInfo roleInfo) {
        // Called from onEnterGame, so the questionnaire module is handed the role from each game
        // entry; with no module packaged only an error is logged.
        try {
            XGQuestionnaire questionnaireService = SDKFactory.getXGQuestionnaire();
            if (null != questionnaireService) {
                XGLog.d("[SYVERIO]questionnaireService, roleInfo is: " + roleInfo);
                questionnaireService.refreshQuestionnaireRoleInfo(roleInfo);
            } else {
                XGLog.e("[SYVERIO]questionnaireService, XG questionnaire service is not available, please check if enabled questionnaire service before pack apk.");
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    /**
     * Reads mActivity, so onCreate assigns it before calling this. The filter takes only
     * ACTION_HEADSET_PLUG, and the receiver is tied to the activity, which is why onDestroy
     * unregisters it from that same activity.
     */
    private void registerHeadsetPlugReceiver() {
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        mActivity.registerReceiver(headsetPlugReceiver, filter);
    }

    /**
     * 分享服务初始化
     *
     * @param activity
     */
    private void shareInit(Activity activity) {
        // Collects the share settings from XGInfo config into one map. Any key that is not
        // configured becomes an empty string rather than being left out, so the share module
        // receives all six keys. Nothing is built when no share module is packaged.
        try {
            XGShare shareService = SDKFactory.getXGShare();
            XGLog.d("[SYVERIO]shareInit,shareService is-->" + shareService);
            if (null != shareService) {
                Map<String, String> map = new HashMap<String, String>();
                // The config key wechatid is stored under map key wechatappid, and weiboid under
                // weiboappid below; the other four keys keep the same name in the map.
                String wechatappid = XGInfo.getValue("wechatid", "");
                XGLog.d("wechatappid is-->" + wechatappid);
                map.put("wechatappid", wechatappid);
                String weiboappid = XGInfo.getValue("weiboid", "");
                String weibokey = XGInfo.getValue("weiboappkey", "");
                String weiboscope = XGInfo.getValue("weiboscope", "");
                String weiboredirecturl = XGInfo.getValue("weiboredirecturl", "");
                XGLog.d("weiboappid is-->" + weiboappid);
                map.put("weiboappid", weiboappid);
                XGLog.d("weiboappkey is-->" + weibokey);
                map.put("weiboappkey", weibokey);
                XGLog.d("weiboscope is-->" + weiboscope);
                map.put("weiboscope", weiboscope);
                XGLog.d("weiboredirecturl is-->" + weiboredirecturl);
                map.put("weiboredirecturl", weiboredirecturl);
                String qqappid = XGInfo.getValue("qqappid", "");
                XGLog.d("qqappid is-->" + qqappid);
                map.put("qqappid", qqappid);
                shareService.xgShareinit(activity, map);
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    /**
     * The push helpers all follow this pattern: fetch MessageHandler's activity handler at call
     * time, and return false both when there is none and when the call throws, so a false result
     * does not tell those cases apart from a refusal.
     */
    @Override
    public boolean addAlias(String aliasName, String aliasType) {
        XGLog.i("addAlias");
        try {
            IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
            if (null != handler) {
                return handler.addAlias(aliasName, aliasType);
            }
        } catch (Throwable unExcept) {
            XGLog.e("unexpected exception", unExcept);
        }
        return false;
    }

    /**
     * @desc 添加数据统计的公共属性
     * @param key
     * @param value
     */
    @Override
    public void addCommonAttribute(final String key, final String value) {
        // Hands the pair to WhaleSDK; a failure there is only logged as a warning and the end log
        // still follows.
        XGLog.d(MessageFormat.format("begin to addCommonAttribute. key={0} value={1}", key, value));
        try {
            WhaleSDK.instance().addCommonAttribute(key, value);
        } catch (Throwable unExcept) {
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to addCommonAttribute. key={0} value={1}", key, value));
    }

    /**
     * Like addAlias but calls the handler's exclusive variant; returns false without a handler or
     * when the call throws.
     */
    @Override
    public boolean addExclusiveAlias(String aliasName, String aliasType) {
        XGLog.i("addExclusiveAlias");
        try {
            IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
            if (null != handler) {
                return handler.addExclusiveAlias(aliasName, aliasType);
            }
        } catch (Throwable unExcept) {
            XGLog.e("unexpected exception", unExcept);
        }
        return false;
    }

    /**
     * The date, time and repeat values are passed to the push handler unchanged with no range
     * check here; nothing is scheduled when there is no handler.
     */
    @Override
    public void addLocalNotification(int id, int year, int month, int day, int hour, int minute, int seconds,
        int interval, int intervalType) {
        XGLog.i("addLocalNotification");
        try {
            IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
            if (null != handler) {
                handler.addLocalNotification(id, year, month, day, hour, minute, seconds, interval, intervalType);
            }
        } catch (Throwable unExcept) {
            XGLog.e("unexpected exception", unExcept);
        }
    }

    /**
     * @desc 添加标签
     * @param tag
     * @return true 处理成功 false 其它异常
     */
    @Override
    public boolean addTag(String[] tag) {
        // Returns the handler's own result, or false when there is no push handler or the call
        // throws.
        XGLog.i("addTag");
        try {
            IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
            if (null != handler) {
                return handler.addTag(tag);
            }
        } catch (Throwable unExcept) {
            XGLog.e("unexpected exception", unExcept);
        }
        return false;
    }

    /**
     * Sends the callback stored by setBindAccountCallback, not one given per call, so that setter
     * has to run first; nothing happens without a login channel.
     */
    @Override
    public void bindAccount(Activity activity, String customParams) {
        XGLog.i(MessageFormat.format("begin to bindAccount. activity={0}, customParams={1}", activity, customParams));
        try {
            if (SDKFactory.getLoginChannel() != null) {
                SDKFactory.getLoginChannel().bindAccount(activity, customParams, bindAccountCallback);
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to bindAccount. activity={0}, customParams={1}", activity, customParams));
    }

    /**
     * Two stages: the login channel may claim the request by returning true, which ends the call.
     * If it returns false, is missing or throws, the request falls back to XGBindMobile loaded by
     * name. In both stages the outcome reaches the game only through callback.
     */
    @Override
    public void bindMobile(BindMobileInfo bindMobileInfo, String customParams, ActivityCallBack callback) {
        ClassLoader cl;
        Class<?> classType;
        Object obj;
        Method initMethod;

        try {
            XGChannel channel = SDKFactory.getLoginChannel();
            if (channel != null && channel.bindMobile(bindMobileInfo, customParams, callback)) {
                XGLog.i("bindMobile by channel");
                return;
            }
        } catch (Throwable e) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, e);
        }

        // The ResponseInfo returned by the reflective call is not read; the result arrives through
        // callback instead.
        try {
            cl = getClass().getClassLoader();
            classType = cl.loadClass("com.syverio.client.webapi.XGBindMobile");
            obj = classType.newInstance();
            initMethod = classType.getMethod("bindMobile", BindMobileInfo.class, String.class, ActivityCallBack.class);
            ResponseInfo res = (ResponseInfo) initMethod.invoke(obj, bindMobileInfo, customParams, callback);
        }
        catch (Throwable tr) {
            XGLog.e("Error occured when binding mobile", tr);
        }
    }

    /**
     * Resolution order: the channel core through CallExtMethodUtils first, then the first channel
     * whose isMethodSupported accepts the name. An empty or null name throws
     * IllegalArgumentException to the caller, which most methods here never do. The result is null
     * when nothing handles the name.
     */
    @Override
    public Object callXGMethod(String name, Object param, XGGenericCallBack genericCallBack, String extra) {
        XGLog.i("call xg method start:" + name);
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("method name must not be empty");
        }
        Object ret = CallExtMethodUtils.CallMethodInSYVERIOChannelCore(name, param, genericCallBack, extra);
        // A null from the core counts as not handled, so the channels get their turn.
        if (ret == null) {
            if (SDKFactory.getSDKs().isEmpty()) {
                XGLog.e("xg channel not found");
            }
            // Only the first supporting channel is called; later channels are skipped even if they
            // also support the name.
            for (XGChannel xgChannel : SDKFactory.getSDKs()) {
                if (xgChannel.isMethodSupported(name)) {
                    ret = xgChannel.handleOpenCall(name, param, genericCallBack, extra);
                    break;
                }
            }
            XGLog.i("call xg method end:" + name);
        }
        return ret;
    }

    /**
     * Reports the channel init start, then gives each channel both onCreate overloads, the
     * one-argument form first. There is no try here, so a throwing channel stops the loop and the
     * exception reaches the caller.
     */
    public void channelOnCreate(Activity activity, Bundle savedInstanceState) {
        XGReporter.getInstance().channelInitBegin();
        for (XGChannel xgChannel : SDKFactory.getSDKs()) {
            xgChannel.onCreate(activity);
            xgChannel.onCreate(activity, savedInstanceState);
        }
    }

    /**
     * @desc 调用商户方创建角色名字
     */
    @Override
    public void createRoleName() {
        // Forwarded only to the login channel, without a try, so a channel failure reaches the
        // caller.
        if (SDKFactory.getLoginChannel() != null) {
            SDKFactory.getLoginChannel().createRoleName();
        }
    }

    /**
     * @desc 透传自定义消息的回调
     * @param type
     *            自定义消息类型
     * @param message
     *            自定义消息内容
     */
    @Override
    public void dealWithCustomActions(String type, String message) {
        // Picks the callback method by exact type string; for example, type openUrl calls
        // callBack.openUrl(message). Any other type, including null, is ignored without a log.
        if (callBack == null) {
            XGLog.e("dealWithCustomActions error callback is null");
            return;
        }
        if (TextUtils.equals("launchApp", type)) {
            callBack.launchApp(message);
        } else if (TextUtils.equals("openUrl", type)) {
            callBack.openUrl(message);
        } else if (TextUtils.equals("openActivity", type)) {
            callBack.openActivity(message);
        } else if (TextUtils.equals("dealWithCustomAction", type)) {
            callBack.dealWithCustomAction(message);
        }
    }

    /**
     * @desc 收到推送信息后自行处理返回的消息
     * @param message
     *            推送通知的内容
     */
    @Override
    public void dealWithCustomMessage(String message) {
        // Requires setXGMessageCallBack to have run; otherwise the message is dropped and only an
        // error is logged.
        if (callBack != null) {
            XGLog.i("dealWithCustomMessage");
            callBack.dealWithCustomMessage(message);
        } else {
            XGLog.e("dealWithCustomMessage error callback is null");
        }
    }

    /**
     * @desc 获取deviceToken
     * @param deviceToken
     *            token
     */
    @Override
    public void dealWithDeviceToken(String deviceToken) {
        // The token is dropped with an error log while no push callback is set.
        if (callBack != null) {
            XGLog.i("dealWithDeviceToken");
            callBack.dealWithDeviceToken(deviceToken);
        } else {
            XGLog.e("dealWithDeviceToken error callback is null");
        }
    }

    /**
     * @desc 收到推送信息后不自行处理的消息
     * @param message
     *            消息内容
     */
    @Override
    public void dealWithNotificationMessage(String message) {
        // Dropped with an error log while no push callback is set.
        if (callBack != null) {
            XGLog.i("dealWithNotificationMessage");
            callBack.dealWithNotificationMessage(message);
        } else {
            XGLog.e("dealWithNotificationMessage error callback is null");
        }
    }

    /**
     * @desc 删除标签
     * @param tag
     *            标签
     * @return true 处理成功 false 其它异常
     */
    @Override
    public boolean delTag(String[] tag) {
        // Returns the handler's result, or false when there is no push handler or the call throws.
        XGLog.i("delTag");
        try {
            IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
            if (null != handler) {
                return handler.delTag(tag);
            }
        } catch (Throwable unExcept) {
            XGLog.e("unexpected exception", unExcept);
        }
        return false;
    }

    /**
     * @desc 删除账号
     */
    @Override
    public void deleteAccount() {
        // Login channel only; without one it logs the setup hint and does nothing else.
        XGLog.i("begin to deleteAccount.");
        try {
            XGChannel loginChannel = SDKFactory.getLoginChannel();
            if (loginChannel != null) {
                loginChannel.deleteAccount();
            } else {
                XGLog.i("can not find SYVERIO channel implement, please check if your main activity is inherited from SYVERIO activity or call SYVERIO application lifecyle interfaces(such as onCreate, onStart and etc.)");
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    /**
     * Packs the arguments under the map keys XGGiftService reads, renaming several: roleid becomes
     * roleId, code becomes cdkey, url becomes dispatchUrl, params becomes customInfo and
     * defaultUidUrl becomes userInfoUrl. The channel language is added from XGInfo. The service is
     * loaded by name, so without it the call only logs.
     */
    @Override
    public void exchangeGiftCode(String uid, String roleid, String zoneId, String serverId, String code,
        String url, String params, String defaultUidUrl, ActivityCallBack callback) {
        ClassLoader cl;
        Class<?> classType;
        Object obj;
        Method initMethod;

        try {
            XGLog.i("begin exchangeGiftCode");
            cl = getClass().getClassLoader();
            classType = cl.loadClass("com.syverio.client.webapi.XGGiftService");
            obj = classType.newInstance();
            initMethod = classType.getMethod("exchangeGiftCode", Map.class, ActivityCallBack.class);
            Map<String, String> data = new HashMap<String, String>();
            data.put("uid", uid);
            data.put("roleId", roleid);
            data.put("zoneId", zoneId);
            data.put("serverId", serverId);
            data.put("cdkey", code);
            data.put("dispatchUrl", url);
            data.put("customInfo", params);
            data.put("userInfoUrl", defaultUidUrl);
            data.put("language", XGInfo.getChannelLanguage());
            // The returned ResponseInfo is not read; the outcome comes through callback, and the
            // end log is skipped when the call throws.
            ResponseInfo res = (ResponseInfo) initMethod.invoke(obj, data, callback);                   XGLog.i("end exchangeGiftCode");
        }
        catch (Throwable tr) {
            tr.printStackTrace();
            XGLog.e("Error occurred when exchange giftCode", tr);
        }
    }

    /**
     * @desc 在游戏内退出
     */
    @Override
    public void exit(Activity activity, ExitCallBack exitCallBack,String customParams) {
        // Each channel receives its own new ExitCallBackWrapper around the same exitCallBack
        // argument, so with several channels that one game callback can be reached from each of
        // them. The parameter shadows the field of the same name.
        XGLog.d(MessageFormat.format("begin to exit. activity={0}, exitCallBack={1}, customParams={2}", activity, exitCallBack,
            customParams));
        try {
            for (XGChannel xgChannel : SDKFactory.getSDKs()) {
                xgChannel.exit(activity, new ExitCallBackWrapper(exitCallBack),customParams);
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to exit. activity={0}, exitCallBack={1}, customParams={2}", activity, exitCallBack,
            customParams));
    }

    /**
     * @desc 自定义事件
     * @param eventCode
     *            事件码
     * @param eventParam
     *            参数
     */
    @Override
    public void fbLogEvent(String eventCode, String eventParam) {
        // Forwarded only to the login channel, which decides how to record the event; nothing
        // happens without one.
        XGLog.d(MessageFormat.format("begin to fbLogEvent. event={0}, extJsonParams={1}", eventCode, eventParam));
        try {
            if (SDKFactory.getLoginChannel() != null) {
                SDKFactory.getLoginChannel().fbLogEvent(eventCode, eventParam);
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to fbLogEvent. event={0}, extJsonParams={1}", eventCode, eventParam));
    }

    /**
     * @desc 内购事件
     * @param value
     *            内购value
     * @param currency
     *            内购类型
     */
    @Override
    public void fbLogPurchase(double value, String currency) {
        // The double is passed on as is; MessageFormat in the log lines formats it with locale
        // grouping, so 1234.5 may be logged as 1,234.5 while the channel receives 1234.5.
        XGLog.d(MessageFormat.format("begin to fbLogPurchase. money={0}, extJsonParams={1}", value, currency));
        try {
            if (SDKFactory.getLoginChannel() != null) {
                SDKFactory.getLoginChannel().fbLogPurchase(value, currency);
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to fbLogPurchase. money={0}, extJsonParams={1}", value, currency));
    }

    /**
     * @desc 等级事件
     * @param level
     *            等级
     * @param addition
     *            其它
     */
    @Override
    public void fbLoggerLevel(int level, String addition) {
        // The level goes to the login channel untouched; nothing happens without one.
        XGLog.d(MessageFormat.format("begin to fbLoggerLevel. level={0}, extJsonParams={1}", level, addition));
        try {
            if (SDKFactory.getLoginChannel() != null) {
                SDKFactory.getLoginChannel().fbLoggerLevel(level, addition);
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to fbLoggerLevel. level={0}, extJsonParams={1}", level, addition));
    }

    /**
     * @desc 新手引导事件
     * @param addition
     *            详细事件内容
     */
    @Override
    public void fbLoggerTutorial(String addition) {
        // Forwarded only to the login channel; nothing happens without one.
        XGLog.d(MessageFormat.format("begin to fbLoggerTutorial. extJsonParams={0}", addition));
        try {
            if (SDKFactory.getLoginChannel() != null) {
                SDKFactory.getLoginChannel().fbLoggerTutorial(addition);
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to fbLoggerTutorial. extJsonParams={0}", addition));
    }

    /**
     * @desc 根据微博id跳转到微博客户端，关注微博
     */
    @Override
    public void followWeibo(String weiboId) {
        // Needs weiboappkey in config; with an empty key it returns after a warning without
        // building anything. The link opens with ACTION_VIEW from mActivity, and if no installed
        // app takes the scheme, startActivity throws and the catch below shows a toast.
        try {
            XGLog.i("start FollowWeibo. weiboId = " + weiboId);

            String appKey = XGInfo.getValue("weiboappkey", "");
            if (TextUtils.isEmpty(appKey)) {
                XGLog.w("FollowWeibo failed because appkey is empty!");
                return;
            }

            String url = String.format("sinaweibo://userinfo?luicode=10000360&lfid=OP_%s&uid=%s&launchid=10000360-OP_%s",
                    appKey, weiboId, appKey);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
            XGLog.i("end FollowWeibo.");
        } catch (Throwable unExcept) {
            // Every Throwable from the steps above lands here, so the same toast appears whatever
            // the cause.
            ToastUtil.showToast(mActivity,
                    "\u672a\u5b89\u88c5\u5fae\u535a\u5ba2\u6237\u7aef\uff0c\u8bf7\u5b89\u88c5\u540e\u91cd\u8bd5");
            unExcept.printStackTrace();
        }
    }

    @Override
    public void getAccountBehavior() {
        // Returns early with no effect until setAccountBehaviorCallback has run. AccountUtils is
        // reached by name and its static method takes only the callback; failures only print a
        // stack trace.
        if(accountBehaviorCallback == null) return;
        try{
            Class<?> clazz = Class.forName("com.syverio.client.core.utils.AccountUtils");
            Method getAccountBehavior = clazz.getDeclaredMethod("getAccountBehavior", AccountBehaviorCallback.class);
            getAccountBehavior.invoke(null,accountBehaviorCallback);
        }
        catch (Throwable tr){
            tr.printStackTrace();
        }
    }

    /**
     * @desc 获取当前账号是否已经绑定登录
     */
    @Override
    public void getAccountBindState() {
        // The result goes to the callback stored by setAccountBindCallBack; without a login
        // channel only the setup hint is logged.
        XGLog.i("begin to getAccountBindState.");
        try {
            XGChannel loginChannel = SDKFactory.getLoginChannel();
            if (loginChannel != null) {
                loginChannel.getAccountBindState(accountBindCallBack);
            } else {
                XGLog.i("can not find SYVERIO channel implement, please check if your main activity is inherited from SYVERIO activity or call SYVERIO application lifecyle interfaces(such as onCreate, onStart and etc.)");
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    @Override
    public void getAccountInfo() {
        // The result goes to the callback stored by setGetAccountInfoCallback; without a login
        // channel only the setup hint is logged.
        XGLog.i("begin to getAccountInfo.");
        try {
            XGChannel loginChannel = SDKFactory.getLoginChannel();
            if (loginChannel != null) {
                loginChannel.getAccountInfo(getAccountInfoCallback);
            } else {
                XGLog.i("can not find SYVERIO channel implement, please check if your main activity is inherited from SYVERIO activity or call SYVERIO application lifecyle interfaces(such as onCreate, onStart and etc.)");
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    @Override
    public String getAdChannelId() {
        // Read straight from XGInfo; no channel is involved.
        return XGInfo.getXgAdChannelId();
    }

    @Override
    public String getAppDownloadUrl() {
        // Returns the empty string when XGCoreEntry or its method is missing or the call throws.
        // The activity passed is getGameActivity(), which is null before onCreate.
        XGLog.d("start getAppDownloadUrl");
        String url = "";
        try {
            Class<?> clazz = Class.forName("com.syverio.client.core.XGCoreEntry");
            Method getInstance = clazz.getMethod("getInstance");
            Object obj = getInstance.invoke(null);

            Method getAppDownloadUrl = clazz.getMethod("getAppDownloadUrl",Activity.class);
            url = (String)getAppDownloadUrl.invoke(obj, getGameActivity());
        } catch (Throwable unExcept) {
            unExcept.printStackTrace();
            XGLog.i("getAppDownloadUrl failed. msg : " + unExcept.getMessage());
        }
        return url;
    }

    @Override
    public void getBindInfo(String queryParam, QueryMobileInfoCallBack callback) {
        ClassLoader cl;
        Class<?> classType;
        Object obj;
        Method initMethod;

        try {
            String xgAppId = XGInfo.getXGAppId();
            cl = getClass().getClassLoader();
            classType = cl.loadClass("com.syverio.client.webapi.XGBindMobile");
            obj = classType.newInstance();
            initMethod = classType.getMethod("getBindInfo", String.class, String.class, QueryMobileInfoCallBack.class);
            ResponseInfo res = (ResponseInfo) initMethod.invoke(obj, xgAppId, queryParam, callback);
        }
        catch (Throwable tr) {
            XGLog.e("Error occured when get bind info", tr);
        }
    }

    /**
     * Same path as getBindInfo but keyed by mobile number, again with no channel stage.
     */
    @Override
    public void getBindInfoByMobile(String mobile, QueryMobileInfoCallBack callback) {
        ClassLoader cl;
        Class<?> classType;
        Object obj;
        Method initMethod;

        try {
            String gameAppId = XGInfo.getXGAppId();
            cl = getClass().getClassLoader();
            classType = cl.loadClass("com.syverio.client.webapi.XGBindMobile");
            obj = classType.newInstance();
            initMethod = classType.getMethod("getBindInfoByMobile", String.class, String.class, QueryMobileInfoCallBack.class);
            ResponseInfo res = (ResponseInfo) initMethod.invoke(obj, gameAppId, mobile, callback);
        }
        catch (Throwable tr) {
            XGLog.e("Error occured when get bind info by mobile", tr);
        }
    }

    /**
     * Channel first, as in bindMobile: a true return from the channel ends the call; otherwise
     * XGBindMobile is asked with the app id and the uid.
     */
    @Override
    public void getBindInfoByUid(String uid, QueryMobileInfoCallBack callback) {
        ClassLoader cl;
        Class<?> classType;
        Object obj;
        Method initMethod;

        try {
            XGChannel channel = SDKFactory.getLoginChannel();
            if (channel != null && channel.getBindInfoByUid(uid, callback)) {
                XGLog.e("getBindInfoByUid by channel uid : " + uid);
                return;
            }
        } catch (Throwable e) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, e);
        }

        try {
            String gameAppId = XGInfo.getXGAppId();
            cl = getClass().getClassLoader();
            classType = cl.loadClass("com.syverio.client.webapi.XGBindMobile");
            obj = classType.newInstance();
            initMethod = classType.getMethod("getBindInfoByUid", String.class, String.class, QueryMobileInfoCallBack.class);
            ResponseInfo res = (ResponseInfo) initMethod.invoke(obj, gameAppId, uid, callback);
        }
        catch (Throwable tr) {
            XGLog.e("Error occured when get bind info by uid", tr);
        }
    }

    /**
     * @desc 获取渠道编号
     * @return 渠道编号
     */
    @Override
    public String getChannelId() {
        // Comes from XGChannelUtil and may be null, which hasPackedChannel treats as not packed.
        XGLog.d("begin to getChannelId.");
        String channel = XGChannelUtil.getPackageChannelIds();
        XGLog.d(MessageFormat.format("end to getChannelId. channelId={0}", channel));
        return channel;
    }

    @Override
    public String getDeviceId() {
        // Returns whatever XGInfo holds; initWhaleSdk sets it during application creation when
        // consent was recorded earlier.
        XGLog.d("begin to getDeviceId.");
        String xgDeviceId = XGInfo.getXGDeviceId();
        XGLog.d(MessageFormat.format("end to getDeviceId. xgDeviceId={0}", xgDeviceId));
        return xgDeviceId;
    }

    @Override
    public String getGid() {
        // Delegated to the core reflector with no error handling here, so its failures reach the
        // caller.
        return SYVERIOChannelCoreMethodReflector.getInstance().getGid();
    }

    /**
     * The result goes to the callback stored by setGetIPRegionCallback; without a login channel
     * only the setup hint is logged.
     */
    @Override
    public void getIPRegion() {
        XGLog.i("begin to getIPRegion.");
        try {
            XGChannel loginChannel = SDKFactory.getLoginChannel();
            if (loginChannel != null) {
                loginChannel.getIPRegion(getIPRegionCallback);
            } else {
                XGLog.i("can not find SYVERIO channel implement, please check if your main activity is inherited from SYVERIO activity or call SYVERIO application lifecyle interfaces(such as onCreate, onStart and etc.)");
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    public String getOperationToolInfo() {
        // Returns the empty string when XGCoreEntry is missing or the reflected call throws.
        XGLog.i("begin to getOperationToolInfo.");
        String content = "";
        try {
            Class<?> clazz = Class.forName("com.syverio.client.core.XGCoreEntry");
            Method getInstance = clazz.getMethod("getInstance");
            Object obj = getInstance.invoke(null);

            Method getOperationToolInfo = clazz.getMethod("getOperationToolInfo");
            content = (String)getOperationToolInfo.invoke(obj);
        } catch (Throwable unExcept) {
            XGLog.w("fail to getOperationToolInfo, msg = " + unExcept.getMessage());
            unExcept.printStackTrace();
        }
        return content;
    }

    @Override
    public void getProductsInfo(List<String> productIDs) {
        // productIDs must not be null, since its toString runs in this log line before the try.
        // Results go to the callback stored by setProductInfoCallBack.
        XGLog.i(MessageFormat.format("begin to getProductsInfo. productIDs = {0} ", productIDs.toString()));

        try {
            XGChannel loginChannel = SDKFactory.getLoginChannel();
            if (loginChannel != null) {
                loginChannel.getProductsInfo(productIDs, productInfoCallBack);
            } else {
                XGLog.i("can not find SYVERIO channel implement, please check if your main activity is inherited from SYVERIO activity or call SYVERIO application lifecyle interfaces(such as onCreate, onStart and etc.)");
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    @Override
    public String getSid() {
        // Delegated to the core reflector like getGid, with no error handling here.
        return SYVERIOChannelCoreMethodReflector.getInstance().getSid();
    }

    @Override
    public String getSystemLanguage() {
        // Falls back to en when there is no login channel or it throws; a channel's own return
        // value, null included, is passed through unchanged.
        XGLog.i("begin to getSystemLanguage.");
        try {
            XGChannel loginChannel = SDKFactory.getLoginChannel();
            if (loginChannel != null) {
                return loginChannel.getSystemLanguage();
            } else {
                XGLog.i("can not find SYVERIO channel implement, please check if your main activity is inherited from SYVERIO activity or call SYVERIO application lifecyle interfaces(such as onCreate, onStart and etc.)");
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        return "en";
    }

    /**
     * @desc 获取token
     */
    @Override
    public String getToken() {
        // Returns null when there is no push handler or the call throws.
        XGLog.i("getToken");
        try {
            IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
            if (null != handler) {
                return handler.getDevicetoken();
            }
        } catch (Throwable unExcept) {
            XGLog.e("unexpected exception", unExcept);
        }
        return null;
    }

    /**
     * 实名信息
     */
    @Override
    public void getUidInfo() {
        // AccountUtils.getUidInfo is static and reached by name, with the game activity and the
        // stored callback; a null callback is passed when setGetUidInfoCallback has not run.
        try {
            Class<?> clazz = Class.forName("com.syverio.client.core.utils.AccountUtils");
            Method getUidInfo = clazz.getDeclaredMethod("getUidInfo", Activity.class,
                    GetUidInfoCallback.class);
            getUidInfo.invoke(null, getGameActivity(), getUidInfoCallback);
        } catch (Throwable unExcept) {
            unExcept.printStackTrace();
            XGLog.i("call savePictureToAlbum failed. msg : " + unExcept.getMessage());
        }
    }

    @Override
    public int getUserState() {
        // Returns 0 when there is no login channel or it throws, so a caller cannot tell those
        // cases from a channel that returns 0. The end log appears only on those paths, since a
        // channel result returns at once.
        XGLog.d("begin to getUserState.");

        try {
            if (SDKFactory.getLoginChannel() != null) {
                return SDKFactory.getLoginChannel().getUserState();
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d("end to getUserState.");
        return 0;
    }

    /**
     * @return 独代sdk游戏id
     */
    @Override
    public String getXGAppId() {
        // From XGInfo config; the bind-info queries send this same id.
        return XGInfo.getXGAppId();
    }

    @Override
    public boolean hasPackedChannel() {
        // False for a null channel id or the test id xgtest; for example xgtest gives false and
        // 101 gives true. getChannelId runs twice, so the begin and end logs appear twice.
        return getChannelId() != null && !"xgtest".equals(getChannelId());
    }

    /**
     * @desc 是否插入耳机
     */
    public boolean headsetAvailable() {
        // 耳机（包含蓝牙耳机、手机专用耳机等）是否可用
        AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        // getSystemService can return null, which counts as no headset. The line above reads
        // mActivity without a try, so onCreate must have run first.
        if (audioManager == null)
            return false;
        // Below API 23 getDevices does not exist, so the three legacy flags are checked; from API
        // 23 the output devices are scanned and the first wired or Bluetooth headset or headphone
        // match returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothScoOn()
                || audioManager.isBluetoothA2dpOn();
        } else {
            AudioDeviceInfo[] deviceInfos = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo ai : deviceInfos) {
                if (ai.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
                    || ai.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                    || ai.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                    || ai.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Passes the game's questionnaire callback to the module; with no module packaged only an
     * error is logged.
     */
    @Override
    public void initQuestionnaire(Activity mainActivity, QuestionnaireCallBack questionnaireCallBack) {
        try {
            XGQuestionnaire questionnaireService = SDKFactory.getXGQuestionnaire();
            XGLog.d("[SYVERIO]initQuestionnaire questionnaireCallBack,questionnaireService is-->" + questionnaireService);
            if (null != questionnaireService) {
                questionnaireService.initQuestionnaire(mainActivity, questionnaireCallBack);
            } else {
                XGLog.e("[SYVERIO]xgQuestionnaire, XG Questionnaire service is not available, please check if enabled questionnaire service before pack apk.");
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    /**
     * Runs in a fixed order once an activity exists: the share module, then the questionnaire
     * module, then MessageHandler's activity config; the last call has no try, so its failure
     * reaches the caller.
     */
    public void initXGOtherService(Activity activity) {
        XGLog.i("initXGOtherService");
        shareInit(activity);
        initQuestionnaire();
        MessageHandler.getInstance().configInActivity(activity);
    }

    @Override
    public void invite(InviteInfo inviteInfo, InviteCallback callback) {
        // inviteInfo must not be null, since its toString runs in the log lines outside the try.
        XGLog.d(MessageFormat.format("begin to invite. InviteInfo={0}, callback={1}", inviteInfo.toString(), callback));
        try {
            if (SDKFactory.getLoginChannel() != null) {
                SDKFactory.getLoginChannel().invite(inviteInfo, callback);
            }

        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }

        XGLog.d(MessageFormat.format("end to invite. InviteInfo={0}, callback={1}", inviteInfo.toString(), callback));

    }

    /**
     * @desc 支持的方法
     * @param methodName
     *            方法名
     * @return boolean 是否支持
     */
    @Override
    public boolean isMethodSupport(String methodName) {
        // Stops at the first channel that reports support. If a channel throws, the loop ends with
        // false, because any earlier true would already have broken out.
        XGLog.d(MessageFormat.format("begin to isMethodSupport. methodName={0}", methodName));
        boolean methodSupported = false;

        try {
            for (XGChannel channel : SDKFactory.getSDKs()) {
                methodSupported = channel.isMethodSupported(methodName);
                if (methodSupported) {
                    break;
                }
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to isMethodSupport. methodName={0}, returnValue={1}", methodName, methodSupported));
        return methodSupported;
    }

    @Override
    public boolean joinQQGroup(String groupId) {
        XGLog.d("start joinQQGroup");
        boolean joinState = false;
        try {
            Class<?> clazz = Class.forName("com.syverio.client.core.XGCoreEntry");
            Method getInstance = clazz.getMethod("getInstance");
            Object obj = getInstance.invoke(null);

            Method joinQQGroupMethod = clazz.getMethod("joinQQGroup",Activity.class, String.class);
            joinState = (Boolean) joinQQGroupMethod.invoke(obj, getGameActivity(), groupId);
        } catch (Throwable unExcept) {
            unExcept.printStackTrace();
            XGLog.i("joinQQGroup failed. msg : " + unExcept.getMessage());
        }
        return joinState;
    }

    /**
     * @desc 获取标签列表
     * @return 标签列表，无推送处理器或异常时为null
     */
    @Override
    public List<String> listTag() {
        // Returns null, not an empty list, when there is no push handler or the call throws.
        XGLog.i("listTag");
        try {
            IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
            if (null != handler) {
                return handler.listTag();
            }
        } catch (Throwable unExcept) {
            XGLog.e("unexpected exception", unExcept);
        }
        return null;
    }

    /**
     * @desc 登录接口
     */
    @Override
    public void login(Activity activity, String customParams) {
        // Reports the start to XGReporter and WhaleSDK before asking the login channel. The params
        // are stored in XGInfo before the channel call. The outcome arrives later through the user
        // callback wrapper registered in onApplicationCreate, not through a return value.
        String beginLogMessage = MessageFormat.format("begin to login. activity={0}, customParams={1}", activity, customParams);
        XGLog.i(beginLogMessage);
        XGReporter.getInstance().xgLoginBegin();
        onEventSync("xg.login.begin", "\u897f\u74dc\u88ab\u8c03\u7528\u767b\u5f55\u5165\u53e3", null);

        try {
            XGChannel loginChannel = SDKFactory.getLoginChannel();
            if (loginChannel != null) {
                XGReporter.getInstance().channelLoginBegin();
                XGInfo.setLoginParams(customParams);
                loginChannel.login(activity, customParams);
            } else {
                String nullLogMessage = "can not find SYVERIO channel implement, please check if your main activity is inherited from SYVERIO activity or call SYVERIO application lifecyle interfaces(such as onCreate, onStart and etc.)";
                XGLog.i(nullLogMessage);
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }

        String endLogMessage = MessageFormat.format("end to login. activity={0}, customParams={1}", activity, customParams);
        XGLog.i(endLogMessage);
    }

    /**
     * @desc 登出
     * @param extJsonParams
     *            额外的json格式参数
     */
    @Override
    public void logout(Activity activity, String extJsonParams) {
        // The channel logout and the WhaleSDK account logout share one try, so if the channel call
        // throws, WhaleSDK is not told about the logout.
        XGLog.d(MessageFormat.format("begin to logout. activity={0}, customParams={1}", activity, extJsonParams));
        try {
            SDKFactory.getLoginChannel().logout(activity, extJsonParams);
            WhaleSDK.instance().onAccountLogout();
        } catch (Throwable unExcept) {
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to logout. activity={0}, customParams={1}", activity, extJsonParams));
    }

    /**
     * @desc 独代SDK 后台保活相关接口
     */
    @Override
    public void manageBackgroundMode(boolean isActive) {
        // KeepLiveService is reached by name and its static method receives mActivity and the
        // flag; failures only log a warning and print a stack trace.
        XGLog.i("begin to call manageBackgroundMode, isActive = " + isActive);

        try {
            Class<?> clazz = Class.forName("com.syverio.foreground.service.KeepLiveService");
            Method manageBackgroundMode = clazz.getMethod("manageBackgroundMode", Activity.class, boolean.class);
            manageBackgroundMode.invoke(null, mActivity, isActive);

        } catch (Throwable unExcept) {
            XGLog.w("fail to call manageBackgroundMode, msg = " + unExcept.getMessage());
            unExcept.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards to each channel in list order; a channel that throws ends the loop, so later
        // channels miss the result.
        XGLog.d(MessageFormat.format("begin to onactivityresult. activity={0},requestCode={1},resultCode={2},data={3}", activity, requestCode, resultCode, data));

        try {
            for (XGChannel xgChannel : SDKFactory.getSDKs()) {
                xgChannel.onActivityResult(activity, requestCode, resultCode, data);
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }

        XGLog.d(MessageFormat.format("end to onactivityresult. activity={0},requestCode={1},resultCode={2},data={3}", activity, requestCode, resultCode, data));
    }

    @Override
    public boolean onActivityResultWithPropagationStopRet(Activity activity, int requestCode, int resultCode,
        Intent data) {
        // Returns true as soon as a channel claims the result, and later channels are then not
        // called; false means no channel claimed it or one threw first.
        XGLog.d(MessageFormat.format("begin to onActivityResultWithPropagationStopRet. activity={0},requestCode={1},resultCode={2},data={3}", activity, requestCode, resultCode, data));

        boolean bResult = false;
        try {
            for (XGChannel xgChannel : SDKFactory.getSDKs()) {
                if (xgChannel.onActivityResultWithPropagationStopRet(activity, requestCode, resultCode, data)) {
                    bResult = true;
                    break;
                }
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to onActivityResultWithPropagationStopRet. activity={0},requestCode={1},resultCode={2},data={3}", activity, requestCode, resultCode, data));
        return bResult;
    }

    @Override
    public void onApplicationAttachBaseContext(Context context) {
        // Secondary processes skip all setup here, and the other application hooks make the same
        // check, so no channel is loaded in them.
        if (!isForegroundProcess(context)) {
            return;
        }
        // Order matters: config from assets and game info come first, then hf, then
        // SDKFactory.load, which fills the list that the loop below and most other methods
        // iterate.
        XGInfo.loadFromAssertConfig(context);
        XGInfo.setGameInfo(context);
        initXGHF(context);
        XGLog.i(MessageFormat.format("begin to onApplicationAttachBaseContext. context={0}", context));

        XGLog.d(MessageFormat.format("begin to onApplicationAttachBaseContext. context={0}", context));

        try {
            SDKFactory.load(context);

            for (XGChannel xgChannel : SDKFactory.getSDKs()) {
                xgChannel.onApplicationAttachBaseContext(context);
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }

        XGLog.i(MessageFormat.format("end to onApplicationAttachBaseContext. context={0}", context));
    }

    /**
     * Application 需要调用的函数.
     */
    @Override
    public void onApplicationCreate(Context context) {
        // Main process only; in other processes mApplication stays null and no channel is started.
        if (!isForegroundProcess(context)) {
            XGLog.i("Current process is child process");
            return;
        }
        mApplication = context;

        XGReporter.getInstance().xgLaunch();
        XGReporter.getInstance().xgTrace("xgInitWhaleSDKBegin");

        // WhaleSDK is initialized before the onEventSync calls below, so those events reach an
        // initialized instance.
        initWhaleSdk(context);

        XGReporter.getInstance().xgTrace("xgInitWhaleSDKEnd");

        XGInfo.setGameInfo(context);
        XGLog.i(MessageFormat.format("begin to onApplicationCreate. context={0}", context));
        XGReporter.getInstance().xgTrace("xgApplicationCreateBegin");
        onEventSync("xg.application.create.begin", "\u897f\u74dcApplicationCreateBegin", null);

        // Runs after WhaleSDK init and before the login and pay channels are touched below, since
        // those channels come from SDKFactory.
        SDKFactory.loadByApplication(context);

        onEventSync("xg.channel.init.begin", "\u6e20\u9053\u521d\u59cb\u5316\u5f00\u59cb", null);
        try {
            XGReporter.getInstance().xgTrace("xgChannelApplicationCreateBegin");

            if (SDKFactory.getLoginChannel() != null) {
                // The wrapper is registered before the channel's onApplicationCreate, so user
                // events raised during channel startup already have a receiver; the game's own
                // callback can be filled in later by setUserCallBack.
                SDKFactory.getLoginChannel().setUserCallBack(userCallbackWrapper);
                SDKFactory.getLoginChannel().onApplicationCreate(context);
            }

            if (SDKFactory.getPayChannel() != null) {
                SDKFactory.getPayChannel().onApplicationCreate(context);
            }

            XGReporter.getInstance().xgTrace("xgChannelApplicationCreateEnd");
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }

        // Outside the try, so the context must be the Application or the cast throws to the
        // caller.
        MessageHandler.getInstance().configInApplication((Application) context);

        // hf is non-null only when onApplicationAttachBaseContext loaded an implementation.
        if (hf != null) {
            hf.onApplicationCreate(context);
        }

        XGReporter.getInstance().xgTrace("xgApplicationCreateEnd");
        onEventSync("xg.application.create.end", "\u897f\u74dcApplicationCreateEnd", null);

        XGLog.i(MessageFormat.format("end to onApplicationCreate. context={0}", context));
    }

    @Override
    public void onApplicationTerminate(Context context) {
        // Child processes skip this, matching the other application hooks.
        if (!isForegroundProcess(context)) {
            return;
        }
        XGLog.i(MessageFormat.format("begin to onApplicationTerminate. context={0}", context));

        try {
            for (XGChannel xgChannel : SDKFactory.getSDKs()) {
                xgChannel.onApplicationTerminate(context);
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }

        XGLog.i(MessageFormat.format("end to onApplicationTerminate. context={0}", context));
    }

    @Override
    public void onBackPressed(Activity activity) {
        // Every channel sees the back press; there is no return value, so no channel can stop the
        // others.
        XGLog.d(MessageFormat.format("begin to onBackPressed. activity={0}", activity));
        try {
            for (XGChannel xgChannel : SDKFactory.getSDKs()) {
                xgChannel.onBackPressed(activity);
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to onBackPressed. activity={0}", activity));
    }

    @Override
    public void onCloseAnnouncement() {
        // Only WhaleSDK is told; no channel is involved.
        XGLog.d("begin to onCloseAnnouncement.");
        try {
            WhaleSDK.instance().onCloseAnnouncement();
        } catch (Throwable unExcept) {
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d("end to onCloseAnnouncement.");
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // Each channel in turn receives the new configuration; a throwing channel ends the loop.
        XGLog.d(MessageFormat.format("begin to onConfigurationChanged. activity={0}, newConfig={1}", activity, newConfig));
        try {
            for (XGChannel xgChannel : SDKFactory.getSDKs()) {
                xgChannel.onConfigurationChanged(activity, newConfig);
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }

        XGLog.d(MessageFormat.format("end to onConfigurationChanged. activity={0}, newConfig={1}", activity, newConfig));
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        XGLog.i(MessageFormat.format("begin to onCreate. activity={0}", activity));
        XGReporter.getInstance().xgTrace("xgActivityCreateBegin");
        onEventSync("xg.activity.begin", "\u897f\u74dc\u4e3bActivityBegin", null);

        // Must come before registerHeadsetPlugReceiver below, which reads mActivity.
        mActivity = activity;

        try {
            XGLog.i("syverio api version is: 3.2.0");
            registerHeadsetPlugReceiver();

            // With no channel loaded and debugMode false, only an error is logged and the privacy
            // init is skipped; with debugMode true the privacy init runs even with no channels.
            if (SDKFactory.getSDKs().isEmpty() && !debugMode) {
                XGLog.e("未发现任何渠道实现,请检查AndroidManifest.xml文件中Application是否已经参考西瓜文档进行配置");
            } else {
                initXGPrivacy(mActivity, savedInstanceState);
            }


        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }

        XGReporter.getInstance().xgTrace("xgActivityCreateEnd");
        // getInstance returns this same object, so this is the same as calling onEventSync
        // directly.
        SYVERIO.getInstance().onEventSync("xg.activity.end", "\u897f\u74dc\u4e3bActivityEnd", null);

        XGLog.i(MessageFormat.format("end to onCreate. activity={0}", activity));
    }

    @Override
    public void onCreateRole(RoleInfo roleInfo) {
        // Channels first, then WhaleSDK role registration, in one try, so a throwing channel also
        // skips the WhaleSDK step.
        XGLog.d(MessageFormat.format("begin to onCreateRole. roleInfo={0}", roleInfo));
        try {
            for (XGChannel xgChannel : SDKFactory.getSDKs()) {
                xgChannel.onCreateRole(roleInfo);
            }
            WhaleSDK.instance().onRoleRegister(XGWhaleUtils.getWhaleRoleInfoFormXGRoleInfo(roleInfo));
        } catch (Throwable unExcept) {
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to onCreateRole. roleInfo={0}", roleInfo));
    }

    /**
     * @desc XG activity 的 onDestory
     * @param activity
     *            mainactivity 的引用
     */
    @Override
    public void onDestroy(Activity activity) {
        // Channel failures here are logged as warnings; the receiver is unregistered after the
        // loop.
        XGLog.d(MessageFormat.format("begin to onDestroy. activity={0}", activity));
        try {
            for (XGChannel xgChannel : SDKFactory.getSDKs()) {
                xgChannel.onDestroy(activity);
            }

        } catch (Throwable unExcept) {
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to onDestroy. activity={0}", activity));

        // Outside the try: it needs the receiver that onCreate registered on this same mActivity,
        // otherwise unregisterReceiver throws IllegalArgumentException to the caller.
        mActivity.unregisterReceiver(headsetPlugReceiver);
    }

    @Override
    public void onEnterGame(RoleInfo roleInfo) {
        // Four steps share one try: channels, WhaleSDK role login, XGReporter and the
        // questionnaire refresh, so a failure skips the steps after it.
        XGLog.d(MessageFormat.format("begin to onEnterGame. roleInfo={0}", roleInfo));
        try {
            for (XGChannel xgChannel : SDKFactory.getSDKs()) {
                xgChannel.onEnterGame(roleInfo);
            }
            WhaleSDK.instance().onRoleLogin(XGWhaleUtils.getWhaleRoleInfoFormXGRoleInfo(roleInfo));
            XGReporter.getInstance().onEnterGame(roleInfo);

            // 刷新问卷调查的角色信息
            refreshQuestionnaireRoleInfo(roleInfo);
        } catch (Throwable unExcept) {
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }

        // Push start has its own try, so it still runs when the block above failed; it needs an
        // activity handler and uses the role's uid.
        XGLog.i("Android_startXGMsgPush");
        try {
            if (MessageHandler.getInstance().getActivityHandler() != null) {
                MessageHandler.getInstance().startXGMsgPush(roleInfo.getUid());
            }
        } catch (Throwable unExcept) {
            XGLog.e("unexpected exception", unExcept);
        }

        XGLog.d(MessageFormat.format("end to onEnterGame. roleInfo={0}", roleInfo));
    }

    @Override
    public void onEvent(RoleInfo roleInfo,final String eventId, final String category, final int number, JSONObject jsonObject) {
        // Forwards to the same WhaleSDK onEvent as the four-argument overload below.
        XGLog.d("begin to onEvent.  eventId= " + eventId);
        try {
            WhaleSDK.instance().onEvent(eventId, category, number, jsonObject);
        } catch (Throwable unExcept) {
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d("end to onEvent.  eventId= " + eventId);
    }

    @Override
    public void onEvent(final String eventId, final String category, final int number, JSONObject jsonObject) {
        // Passes the event straight to WhaleSDK; failures only log a warning.
        XGLog.d(MessageFormat.format("begin to onEvent.  eventId={0}, eventCatalog={1}, eventVal={2}, eventBody={3}", eventId, category, number, jsonObject));
        try {
            WhaleSDK.instance().onEvent(eventId, category, number, jsonObject);
        } catch (Throwable unExcept) {
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to onEvent. eventId={0}, eventCatalog={1}, eventVal={2}, eventBody={3}", eventId, category, number, jsonObject));
    }

    @Override
    public void onEventSync(final String eventId, final String category,final JSONObject jsonObject) {
        // Logs only a begin line; failures log a warning and print the stack trace.
        XGLog.i(MessageFormat.format("begin to onEventSync.  eventId={0}, eventCatalog={1}, eventBody={2}", eventId, category, jsonObject));
        try {
            WhaleSDK.instance().onEventSync(eventId, category,jsonObject);
        } catch (Throwable unExcept) {
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
            unExcept.printStackTrace();
        }
    }

    @Override
    public void onGameCreateOrderResult(String productId, String state, String gameTradeNo, String orderCreateCode, String orderCreateMsg){
        // The game's order result fields go to WhaleSDK in the same order they arrive.
        try{
            WhaleSDK.instance().onBtGameCreateOrderResult(productId, state, gameTradeNo, orderCreateCode, orderCreateMsg);
        }
        catch (Throwable unExcept){
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    @Override
    public void onGameLoadConfig(){
        // Only WhaleSDK is told; failures only log a warning.
        XGLog.d("begin to onGameLoadConfig.");
        try{
            WhaleSDK.instance().onGameLoadConfig();
        }
        catch(Throwable unExcept){
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d("end to onGameLoadConfig.");
    }

    @Override
    public void onGameLoadResource(){
        // Only WhaleSDK is told; failures only log a warning.
        XGLog.d("begin to onGameLoadResource.");
        try{
            WhaleSDK.instance().onGameLoadResource();
        }
        catch(Throwable unExcept){
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d("end to onGameLoadResource.");
    }

    /**
     * @desc XG activity 的 onKeyDown
     * @param activity
     *            mainactivity 的引用
     */
    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        XGLog.d("begin to onKeyDown.");

        // Returns true once a channel consumes the key, and later channels are not asked; false
        // means none consumed it or one threw first.
        boolean bResult = false;
        try {
            for (XGChannel xgChannel : SDKFactory.getSDKs()) {
                if (xgChannel.onKeyDown(activity,keyCode, event)) {
                    bResult = true;
                    break;
                }
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d("end to onKeyDown.");
        return bResult;
    }

    /**
     * @desc 游戏登出
     * @param customParams
     *            自定义json格式
     */
    @Override
    public void onLogoutGame(String customParams) {
        XGLog.i(MessageFormat.format("begin to onLogoutGame. params = {0} ", customParams));
        // WhaleSDK role logout runs before the channel lookup, so it is reported even when there
        // is no login channel.
        try {
            WhaleSDK.instance().onRoleLogout();
            XGChannel loginChannel = SDKFactory.getLoginChannel();
            if (loginChannel != null) {
                loginChannel.onLogoutGame(customParams);
            } else {
                XGLog.i("can not find SYVERIO channel implement, please check if your main activity is inherited from SYVERIO activity or call SYVERIO application lifecyle interfaces(such as onCreate, onStart and etc.)");
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    @Override
    public void onMissionBegin(String missionId, String missionName, int doMissionTimes, int roleCurrentPower) {
        XGLog.d(MessageFormat.format("begin to onMissionBegin. missionId={0}, missionName={1}, doMissionTimes={2}, roleCurrentPower={3}", missionId, missionName, doMissionTimes, roleCurrentPower));
        // The four values are wrapped into MissionInfo in argument order.
        try {
            WhaleSDK.instance().onMissionBegin(new MissionInfo(missionId, missionName, doMissionTimes, roleCurrentPower));
        } catch (Throwable unExcept) {
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to onMissionBegin. missionId={0}, missionName={1}, doMissionTimes={2}, roleCurrentPower={3}", missionId, missionName, doMissionTimes, roleCurrentPower));
    }

    @Override
    public void onMissionFail(String missionId, String missionName, int doMissionTimes, int roleCurrentPower) {
        XGLog.d(MessageFormat.format("begin to onMissionFail. missionId={0}, missionName={1}, doMissionTimes={2}, roleCurrentPower={3}", missionId, missionName, doMissionTimes, roleCurrentPower));
        // Same MissionInfo wrapping as onMissionBegin, sent to WhaleSDK's failure hook.
        try {
            WhaleSDK.instance().onMissionFail(new MissionInfo(missionId, missionName, doMissionTimes, roleCurrentPower));
        } catch (Throwable unExcept) {
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to onMissionFail.  missionId={0}, missionName={1}, doMissionTimes={2}, roleCurrentPower={3}", missionId, missionName, doMissionTimes, roleCurrentPower));
    }

    @Override
    public void onMissionSuccess(String missionId, String missionName, int doMissionTimes, int roleCurrentPower) {
        XGLog.d(MessageFormat.format("begin to onMissionSuccess.  missionId={0}, missionName={1}, doMissionTimes={2}, roleCurrentPower={3}, customParams={4}", missionId, missionName, doMissionTimes, roleCurrentPower));
        // Same MissionInfo wrapping as onMissionBegin, sent to WhaleSDK's success hook.
        try {
            WhaleSDK.instance().onMissionSuccess(new MissionInfo(missionId, missionName, doMissionTimes, roleCurrentPower));
        } catch (Throwable unExcept) {
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to onMissionSuccess. missionId={0}, missionName={1}, doMissionTimes={2}, roleCurrentPower={3}, customParams={4}", missionId, missionName, doMissionTimes, roleCurrentPower));
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        XGLog.d(MessageFormat.format("begin to onNewIntent. activity={0},intent={1}", activity, intent));
        // Every channel gets the new intent in list order; failures only log a warning.
        try {
            for (XGChannel xgChannel : SDKFactory.getSDKs()) {
                xgChannel.onNewIntent(activity, intent);
            }
        } catch (Throwable unExcept) {
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }

        XGLog.d(MessageFormat.format("end to onNewIntent. activity={0},intent={1}", activity, intent));
    }

    @Override
    public void onNewUserMission() {
        XGLog.d("begin to onNewUserMission.");
        // Only WhaleSDK is told; failures only log a warning.
        try {
            WhaleSDK.instance().onNewUserMission();
        } catch (Throwable unExcept) {
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d("end to onNewUserMission.");
    }

    @Override
    public void onOpenAnnouncement() {
        XGLog.d("begin to onOpenAnnouncement.");
        try {
            WhaleSDK.instance().onOpenAnnouncement();
        } catch (Throwable unExcept) {
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d("end to onOpenAnnouncement.");
    }

    @Override
    public void onPause(Activity activity) {
        XGLog.i(MessageFormat.format("begin to onPause. activity={0}", activity));

        // Channels first, then WhaleSDK, in one try, so a throwing channel also skips WhaleSDK's
        // onPause.
        try {
            for (XGChannel xgChannel : SDKFactory.getSDKs()) {
                xgChannel.onPause(activity);
            }
            WhaleSDK.instance().onPause(activity);
        } catch (Throwable unExcept) {
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.i(MessageFormat.format("end to onPause. activity={0}", activity));
    }

    @Override
    public void onPayFinish(PayInfo payInfo){
        // payInfo must not be null, since its toString in the log runs outside the try.
        XGLog.d(MessageFormat.format("begin to onPayFinish. payInfo={0}", payInfo.toString()));
        try{
            WhaleSDK.instance().onPayFinish(XGWhaleUtils.getWhalePayInfoFromXGPayInfo(payInfo));
        }catch(Throwable unExcept){
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to onPayFinish. payInfo={0}", payInfo.toString()));
    }

    @Override
    public void onPrivateFunCodeUse(String funcode, String description,String type,String batchId){
        XGLog.d(MessageFormat.format("begin to onPublicFunCodeUse. funCode={0} funCodeDesc={1} funCodeType={2} funCodeBatchId={3}", funcode, description, type, batchId));
        // Private codes go to onPrivateFunCodeUse and public codes below to onPublicFunCodeUse;
        // both wrap the four strings in FunCodeInfo in argument order.
        try{
            WhaleSDK.instance().onPrivateFunCodeUse(new FunCodeInfo(funcode, description, type, batchId));
        }
        catch(Throwable unExcept){
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to onPublicFunCodeUse. funCode={0} funCodeDesc={1} funCodeType={2} funCodeBatchId={3}", funcode, description, type, batchId));
    }

    @Override
    public void onPublicFunCodeUse(String funcode, String description,String type,String batchId){
        XGLog.d(MessageFormat.format("begin to onPublicFunCodeUse. funCode={0} funCodeDesc={1} funCodeType={2} funCodeBatchId={3}", funcode, description, type, batchId));
        try{
            WhaleSDK.instance().onPublicFunCodeUse(new FunCodeInfo(funcode, description, type, batchId));
        }
        catch(Throwable unExcept){
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to onPublicFunCodeUse. funCode={0} funCodeDesc={1} funCodeType={2} funCodeBatchId={3}", funcode, description, type, batchId));
    }

    @Override
    public void onPushMessage(PushInfo pushInfo){
        // pushInfo must not be null, since its toString in the log runs outside the try.
        XGLog.d(MessageFormat.format("begin to onPushMessage. pushInfo={0}", pushInfo.toString()));
        try{
            WhaleSDK.instance().onPushMessage(XGWhaleUtils.getWhalePushInfoFromXGPushInfo(pushInfo));
        }
        catch(Throwable unExcept){
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to onPushMessage. payInfo={0}", pushInfo.toString()));
    }


    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        XGLog.d(MessageFormat.format("begin to onRequestPermissionsResult. requestCode={0},permissions={1},grantResults={2}", requestCode, permissions, grantResults));
        // Channels see every permission answer whatever the request code, before the callback
        // handling below.
        try {
            for (XGChannel xgChannel : SDKFactory.getSDKs()) {
                xgChannel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }

        // Only answers to requests made with REQUEST_PERMISSION_CODE reach permissionCallBack, and
        // only once it is set; permissions and grantResults are read at the same index.
        if (permissionCallBack != null && requestCode == REQUEST_PERMISSION_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                // Stamps the answer time under "syverioRequest_" plus the permission name, the same
                // key requestPermissions reads for its two-day gap. For example,
                // android.permission.CAMERA is stored as syverioRequest_android.permission.CAMERA.
                // Granted answers are stamped too.
                XGSharePreferenceUtils.getInstance(activity).setLongValue("syverioRequest_"+permissions[i],System.currentTimeMillis());
                XGLog.i("onRequestPermissionsResult , permissionName = " + permissions[i]
                        + " grantResult = " + grantResults[i]);
                // Denials report code 1600, while requestPermissions reports 1700 for a permission
                // skipped by the two-day gap, so the two codes separate a refusal from a request
                // that was never shown.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    permissionCallBack.onRequestPermissionSuccess(permissions[i]);
                } else {
                    permissionCallBack.onRequestPermissionFail(1600, permissions[i]);
                }
            }
        }

        XGLog.d(MessageFormat.format("end to onRequestPermissionsResult. requestCode={0},permissions={1},grantResults={2}", requestCode, permissions, grantResults));
    }


    @Override
    public void onRestart(Activity activity){
        XGLog.d(MessageFormat.format("begin to onRestart. activity={0}", activity));
        // Each channel in turn; a throwing channel ends the loop.
        try {
            for (XGChannel xgChannel : SDKFactory.getSDKs()) {
                xgChannel.onRestart(activity);
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to onRestart. activity={0}", activity));
    }

    @Override
    public void onResume(Activity activity){
        XGLog.i(MessageFormat.format("begin to onResume. activity={0}", activity));

        // Channels first, then WhaleSDK, in one try, so a throwing channel also skips WhaleSDK's
        // onResume.
        try {
            for (XGChannel xgChannel : SDKFactory.getSDKs()) {
                xgChannel.onResume(activity);
            }
            WhaleSDK.instance().onResume(activity);

        } catch (Throwable unExcept) {
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.i(MessageFormat.format("end to onResume. activity={0}", activity));
    }

    @Override
    public void onRoleLevelup(RoleInfo roleInfo){
        XGLog.d(MessageFormat.format("begin to onRoleLevelup. roleInfo={0}", roleInfo));
        // Channels get the whole role, but WhaleSDK receives only its level.
        try {
            for (XGChannel xgChannel : SDKFactory.getSDKs()) {
                xgChannel.onRoleLevelup(roleInfo);
            }
            WhaleSDK.instance().onRoleLevelUp(roleInfo.getRoleLevel());
        } catch (Throwable unExcept){
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to onRoleLevelup. roleInfo={0}", roleInfo));
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        XGLog.d(MessageFormat.format("begin to onSaveInstanceState. activity={0}, outState={1}", activity, outState));

        // Channels may write into outState; a throwing channel ends the loop.
        try {
            for (XGChannel xgChannel : SDKFactory.getSDKs()) {
                xgChannel.onSaveInstanceState(activity, outState);
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }

        XGLog.d(MessageFormat.format("end to onSaveInstanceState. activity={0}, outState={1}", activity, outState));
    }

    @Override
    public void onSelectProduct(String productId){
        // Only the product id goes to WhaleSDK; failures only log a warning.
        try {
            WhaleSDK.instance().onBtSelectProduct(productId);
        } catch(Throwable unExcept){
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    @Override
    public void onStart(Activity activity) {
        XGLog.i(MessageFormat.format("begin to onStart. activity={0}", activity));
        // The trace marks bracket the channel loop, so the gap between them covers all channels'
        // onStart.
        XGReporter.getInstance().xgTrace("xgActivityStartBegin");

        try {
            for (XGChannel xgChannel : SDKFactory.getSDKs()) {
                xgChannel.onStart(activity);
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }

        XGLog.i(MessageFormat.format("end to onStart. activity={0}", activity));
        XGReporter.getInstance().xgTrace("xgActivityStartEnd");
    }

    @Override
    public void onStop(Activity activity) {
        XGLog.d(MessageFormat.format("begin to onStop. activity={0}", activity));

        // Each channel in turn; a throwing channel ends the loop.
        try {
            for (XGChannel xgChannel : SDKFactory.getSDKs()) {
                xgChannel.onStop(activity);
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }

        XGLog.d(MessageFormat.format("end to onStop. activity={0}", activity));
    }

    @Override
    public void onVirtualCurrencyConsume(int currencyAmount, String currencyType, int virtualCurrencyAmount, String itemType, int itemAmount, String itemName) {
        XGLog.d(MessageFormat.format("begin to onVirtualCurrencyConsume. amount={0}, virtualCurrencyType={1}, virtualCurrencyTotal={2}, itemName={3}, itemNum={4}, itemType={5}", currencyAmount, currencyType, virtualCurrencyAmount, itemType, itemAmount, itemName));
        try {
            // The constructor order differs from this method's: itemAmount is passed before
            // itemType and itemName, and currencyType goes in the third slot.
            WhaleSDK.instance().onVirtualCurrencyConsume(new VirtualCurrencyConsumeInfo(currencyAmount,"", currencyType, virtualCurrencyAmount,itemAmount,itemType,itemName));
        } catch (Throwable unExcept) {
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to onVirtualCurrencyConsume. amount={0}, virtualCurrencyType={1}, virtualCurrencyTotal={2}, itemName={3}, itemNum={4}, itemType={5}", currencyAmount, currencyType, virtualCurrencyAmount, itemType, itemAmount, itemName));
    }

    @Override
    public void onVirtualCurrencyPurchase(int currencyAmount, String currencyType, int virtualCurrencyAmount, String gameTradeNo) {
        XGLog.d(MessageFormat.format("begin to onVirtualCurrencyPurchase. amount={0}, virtualCurrencyType={1}, virtualCurrencyTotal={2}, gameTradeNo={3}", currencyAmount, currencyType, virtualCurrencyAmount, gameTradeNo));
        try {
            // gameTradeNo goes in the second slot, right after currencyAmount, ahead of
            // currencyType.
            WhaleSDK.instance().onVirtualCurrencyGainForPurchased(new VirtualCurrencyInfo(currencyAmount,gameTradeNo, currencyType, virtualCurrencyAmount));
        } catch (Throwable unExcept) {
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to onVirtualCurrencyPurchase. amount={0}, virtualCurrencyType={1}, virtualCurrencyTotal={2}, gameTradeNo={3}", currencyAmount, currencyType, virtualCurrencyAmount, gameTradeNo));
    }

    @Override
    public void onVirtualCurrencyReward(int currencyAmount, String currencyType, int virtualCurrencyAmount, String gainWay, String itemType, String reason) {
        XGLog.d(MessageFormat.format("begin to onVirtualCurrencyReward. amount={0}, virtualCurrencyType={1}, virtualCurrencyTotal={2}, gainChannel={3}, gainChannelType={4}, gameTradeNo={5}", currencyAmount, currencyType, virtualCurrencyAmount, gainWay, itemType, reason));
        try {
            // reason fills the second slot, and gainWay and itemType come last.
            WhaleSDK.instance().onVirtualCurrencyGain(new VirtualCurrencyGainInfo(currencyAmount,reason, currencyType, virtualCurrencyAmount, gainWay, itemType));
        } catch (Throwable unExcept) {
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to to onVirtualCurrencyReward. amount={0}, virtualCurrencyType={1}, virtualCurrencyTotal={2}, gainChannel={3}, gainChannelType={4}, gameTradeNo={5}", currencyAmount, currencyType, virtualCurrencyAmount, gainWay, itemType, reason));
    }

    /**
     * @desc 联系客服
     */
    @Override
    public void onlineService() {
        XGLog.i("begin to onlineService.");
        // Login channel only; without one only the setup hint is logged.
        try {
            XGChannel loginChannel = SDKFactory.getLoginChannel();
            if (loginChannel != null) {
                loginChannel.onlineService();
            } else {
                XGLog.i("can not find SYVERIO channel implement, please check if your main activity is inherited from SYVERIO activity or call SYVERIO application lifecyle interfaces(such as onCreate, onStart and etc.)");
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    @Override
    public void openAnnounce(Activity activity, AnnounceCallback announceCallback, String customParams) {
        XGLog.d(MessageFormat.format("begin to openAnnounce. activity={0}, customParams={1}", activity, customParams));
        // The announce callback is passed straight to the login channel; nothing happens without
        // one.
        try {
            if (SDKFactory.getLoginChannel() != null) {
                SDKFactory.getLoginChannel().openAnnounce(activity, announceCallback, customParams);
            }

        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }

        XGLog.d(MessageFormat.format("end to openAnnounce. activity={0}, customParams={1}", activity, customParams));
    }

    @Override
    public void openSystemSettings(String extJson) {
        XGLog.d("start openSystemSettings");
        // getGameActivity is read outside the try, so onCreate must have run. The intent opens
        // this app's details page in system settings through a package URI, for example
        // package:com.game.
        String packageName = getGameActivity().getPackageName();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        try{
            getGameActivity().startActivity(intent);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    @Override
    public void openUrlByTbs(String url) {
        // Does nothing when SDKFactory has no such module.
        if (SDKFactory.getXGTbs() != null) {
            SDKFactory.getXGTbs().openUrlByTbs(getGameActivity(), url);
        }
    }

    /**
     * @desc 进入用户中心
     * @param activity
     *            游戏的activity，当前活动
     * @param customParams
     *            额外的json格式参数
     */
    @Override
    public void openUserCenter(Activity activity, String customParams) {
        XGLog.d(MessageFormat.format("begin to openUserCenter. activity={0}, customParams={1}", activity, customParams));
        // Forwarded only to the login channel; nothing happens without one.
        try {
            if (SDKFactory.getLoginChannel() != null) {
                SDKFactory.getLoginChannel().openUserCenter(activity, customParams);
            }

        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }

        XGLog.d(MessageFormat.format("end to openUserCenter. activity={0}, customParams={1}", activity, customParams));
    }

    /**
     * @desc 打开网页版游戏活动
     * @param uid
     *            用户uid
     */
    @Override
    public void openWebActivity(Context context, String uid, String custom, String roleId, String zoneId,
        String serverId) {
        // The custom argument travels under the activityType extra; the other extras keep their
        // own names.
        Intent webActivityIntent = new Intent();
        webActivityIntent.putExtra("activityType", custom);
        webActivityIntent.putExtra("roleId", roleId);
        webActivityIntent.putExtra("zoneId", zoneId);
        webActivityIntent.putExtra("serverId", serverId);
        webActivityIntent.putExtra("uid", uid);
        try {
            // XGWebActivity is loaded by name; when it is missing, an error is logged and nothing
            // is launched.
            webActivityIntent.setClass(context, getClass().getClassLoader().loadClass(
                "com.syverio.client.webactivity.XGWebActivity"));
        } catch (ClassNotFoundException ex) {
            XGLog.e("com.syverio.client.webactivity.XGWebActivity 未找到, 活动服务不可用");
            return;
        }
        // Outside the try, so a failure to start the activity reaches the caller.
        context.startActivity(webActivityIntent);
    }

    /**
     * @desc xg问卷调查sdk入口
     * @param mainActivity
     *            游戏的activity，当前活动
     * @param type
     *            问卷调查类型key
     * @param groupKey
     *            问卷调查group key
     * @param customParams
     *            额外的json格式参数
     */
    @Override
    public void openXgQuestionnaire(Activity mainActivity, int type, int groupKey, String customParams) {
        try {
            // With no questionnaire module packaged only an error is logged.
            XGQuestionnaire questionnaireService = SDKFactory.getXGQuestionnaire();
            if (null != questionnaireService) {
                XGLog.d("[SYVERIO]xgQuestionnaire");
                questionnaireService.openXgQuestionnaire(mainActivity, type, groupKey, customParams);
            } else {
                XGLog.e("[SYVERIO]xgQuestionnaire, XG Questionnaire service is not available, please check if enabled questionnaire service before pack apk.");
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    @Override
    public void openXgShare(Activity mainActivity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
        try {
            // Opens through the share module directly; with none packaged only an error is logged.
            XGShare shareService = SDKFactory.getXGShare();
            if (null != shareService) {
                XGLog.d("[SYVERIO]xgShare, xgShare is: " + shareInfo);
                shareService.openXgShare(mainActivity, shareInfo, shareCallBack);
            } else {
                XGLog.e("[SYVERIO]xgShare, XG share service is not available, please check if enabled share service before pack apk.");
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    @Override
    public void pay(final Activity activity, final PayInfo payInfo, PayCallBack callBack) {
        XGLog.d(MessageFormat.format("begin to pay. activity={0}, payInfo={1}, payCallBack={2}", activity, payInfo, callBack));

        // Analytics and reporting run in their own try, so a failure there does not stop the
        // payment step below.
        try {

            WhaleSDK.instance().onPay(activity, XGWhaleUtils.getWhalePayInfoFromXGPayInfo(payInfo), payInfo.getAdditionalParams());
            WhaleSDK.instance().onBtGameXgPay(payInfo.getGameTradeNo());
            // 接入数据采集
            XGReporter.getInstance().xgPayBegin(payInfo);
        } catch (Throwable unExcept) {

            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        try {
            // The pay channel is preferred and the login channel is the fallback; results flow
            // through payCallBackWrapper, so setPayCallBack should run before pay.
            if (SDKFactory.getPayChannel() != null) {
                SDKFactory.getPayChannel().pay(activity, payInfo, payCallBackWrapper);
            } else if (SDKFactory.getLoginChannel() != null) {
                SDKFactory.getLoginChannel().pay(activity, payInfo, payCallBackWrapper);
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to pay. activity={0}, payInfo={1}, payCallBack={2}", activity, payInfo, callBack));
    }

    @Override
    public void playerFillAge() {
        XGLog.i("begin to playerFillAge.");
        // Login channel only; without one only the setup hint is logged.
        try {
            XGChannel loginChannel = SDKFactory.getLoginChannel();
            if (loginChannel != null) {
                loginChannel.playerFillAge();
            } else {
                XGLog.i("can not find SYVERIO channel implement, please check if your main activity is inherited from SYVERIO activity or call SYVERIO application lifecyle interfaces(such as onCreate, onStart and etc.)");
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    /**
     * @desc xg问卷调查sdk提交RoleInfo信息
     * @param roleInfo
     *            roleInfo
     * @param customParams
     *            额外的json格式参数
     */
    @Override
    public void refreshQuestionnaire(RoleInfo roleInfo, String type, String groupKey, String customParams) {
        try {
            // With no questionnaire module packaged only an error is logged.
            XGQuestionnaire questionnaireService = SDKFactory.getXGQuestionnaire();
            if (null != questionnaireService) {
                XGLog.d("[SYVERIO]questionnaireService, roleInfo/missionId/missionName/customParams is: " + roleInfo
                    + "/" + type + "/" + groupKey + "/" + customParams);
                questionnaireService.refreshQuestionnaire(roleInfo, type, groupKey, customParams);
            } else {
                XGLog.e("[SYVERIO]questionnaireService, XG questionnaire service is not available, please check if enabled questionnaire service before pack apk.");
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    @Override
    public void refreshQuestionnaireByQuestInfo(RoleInfo roleInfo, QuestInfo questInfo) {
        try {
            // With no questionnaire module packaged only an error is logged.
            XGQuestionnaire questionnaireService = SDKFactory.getXGQuestionnaire();
            if (null != questionnaireService) {
                XGLog.d("[SYVERIO]questionnaireService, roleInfo/questInfo is: " + roleInfo + "/" + questInfo);
                questionnaireService.refreshQuestionnaireByQuestInfo(roleInfo, questInfo);
            } else {
                XGLog.e("[SYVERIO]questionnaireService, XG questionnaire service is not available, please check if enabled questionnaire service before pack apk.");
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    /**
     * @desc 释放资源
     * @param extJson
     *            json字符串格式
     */
    @Override
    public void releaseResource(Activity activity, String extJson) {
        XGLog.d(MessageFormat.format("begin to releaseResource. activity={0}, customParams={1}", activity, extJson));
        // Every channel is asked to release; a throwing channel ends the loop.
        try {
            for (XGChannel xgChannel : SDKFactory.getSDKs()) {
                xgChannel.releaseResource(activity, extJson);
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to releaseResource. activity={0}, customParams={1}", activity, extJson));
    }

    @Override
    public boolean removeAlias(String aliasName, String aliasType) {
        XGLog.i("removeAlias");
        // Returns the handler's result, or false when there is no push handler or the call throws.
        try {
            IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
            if (null != handler) {
                return handler.removeAlias(aliasName, aliasType);
            }
        } catch (Throwable unExcept) {
            XGLog.e("unexpected exception", unExcept);
        }
        return false;
    }

    @Override
    public void requestChallenge(RequestChallengeInfo requestChallengeInfo, RequestChallengeCallback callback) {
        // requestChallengeInfo must not be null, since its toString runs in the log lines outside
        // the try.
        XGLog.d(MessageFormat.format("begin to requestChallenge. RequestChallengeInfo={0}, callback={1}", requestChallengeInfo.toString(), callback));
        try {
            if (SDKFactory.getLoginChannel() != null) {
                SDKFactory.getLoginChannel().requestChallenge(requestChallengeInfo, callback);
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to requestChallenge. RequestChallengeInfo={0}, callback={1}", requestChallengeInfo.toString(), callback));
    }

    /**
     * @desc 权限请求
     */
    @Override
    public void requestPermissions(String[] permissions) {
        // Each permission is settled at once where possible: already granted calls the success
        // callback; not granted and last answered more than two days ago is collected; not granted
        // but answered within two days reports 1700 without asking. For example, CAMERA granted,
        // LOCATION answered yesterday, MIC answered five days ago: CAMERA succeeds, LOCATION fails
        // with 1700, only MIC goes to the system. Below API 23 nothing happens.
        ArrayList<String> permissionsNeeded = new ArrayList<>();
        // A null array only logs and returns, so no callback is called.
        if (permissions == null) {
            XGLog.i("requestPermissions == null");
            return;
        }

        for (int j = 0; j < permissions.length; j++) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getGameActivity().checkSelfPermission(permissions[j]) != PackageManager.PERMISSION_GRANTED) {
                    // 距上次请求超过两天才重新请求
                    if(XGHelpUtils.compareMoreThanTwoDay(XGSharePreferenceUtils.getInstance(getGameActivity()).getLongValue("syverioRequest_"+permissions[j]))){
                        permissionsNeeded.add(permissions[j]);
                    } else {
                        permissionCallBack.onRequestPermissionFail(1700, permissions[j]);
                    }
                } else {
                    permissionCallBack.onRequestPermissionSuccess(permissions[j]);
                }
            }
        }

        int permissionsSize = permissionsNeeded.size();
        // Copies the list into the array form the framework call needs; an empty list means no
        // system prompt appears.
        String[] permissionsRequired = new String[permissionsSize];
        for (int index = 0; index < permissionsNeeded.size(); index++) {
            permissionsRequired[index] = permissionsNeeded.get(index);
        }
        if (permissionsSize > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // REQUEST_PERMISSION_CODE must match the check in onRequestPermissionsResult. With any other
            // code the answers reach only the channels and never permissionCallBack.
            getGameActivity().requestPermissions(permissionsRequired, REQUEST_PERMISSION_CODE);
        }
    }

    @Override
    public void resetPassword() {
        // Login channel only; without one only the setup hint is logged.
        XGLog.i("begin to resetPassword.");
        try {
            XGChannel loginChannel = SDKFactory.getLoginChannel();
            if (loginChannel != null) {
                loginChannel.resetPassword();
            } else {
                XGLog.i("can not find SYVERIO channel implement, please check if your main activity is inherited from SYVERIO activity or call SYVERIO application lifecyle interfaces(such as onCreate, onStart and etc.)");
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    @Override
    public void savePictureToAlbum(String picturePath) {
        XGLog.d("start call savePictureToAlbum. picturePath = " + picturePath);
        // XGCoreEntry is reached by name and gets the game activity and the path; failures only
        // log and print a stack trace.
        try {
            Class<?> clazz = Class.forName("com.syverio.client.core.XGCoreEntry");
            Method getInstance = clazz.getMethod("getInstance");
            Object obj = getInstance.invoke(null);

            Method savePictureToAlbum = clazz.getMethod("savePictureToAlbum",Activity.class, String.class);
            savePictureToAlbum.invoke(obj, getGameActivity(), picturePath);
        } catch (Throwable unExcept) {
            unExcept.printStackTrace();
            XGLog.i("call savePictureToAlbum failed. msg : " + unExcept.getMessage());
        }
    }

    @Override
    public void scanQRCode(String params) {
        Class<?> classType;
        // The login channel may claim the scan by returning true. Otherwise ScanRequestActivity is
        // started from mActivity by name and WhaleSDK is told scanning began; if the activity
        // cannot start, onScanStart is skipped.
        XGLog.i(MessageFormat.format("begin to scanQrCodeLogin. params = {0} ", params));
        try {
            XGChannel channel = SDKFactory.getLoginChannel();
            if (channel != null && channel.scanQRCode(params)) {
                XGLog.i("scanQRCode by channel");
                return;
            }
        } catch (Throwable e) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, e);
        }

        try {
            classType = Class.forName("com.syverio.android.scan.activity.ScanRequestActivity");
            mActivity.startActivity(new Intent(mActivity, classType));
            WhaleSDK.instance().onScanStart();
        }
        catch(Throwable tr) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, tr);
        }
    }

    @Override
    public void scanQrCodeFail(String scene,String msgCode){
        // Passes the scene and message code to WhaleSDK's failure hook.
        XGLog.i(MessageFormat.format("begin to scanQrCodeFail. scene = {0} , msgCode = {1}", scene, msgCode));
        try {
            WhaleSDK.instance().onScanResultFail(scene, msgCode);
        } catch (Throwable e) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, e);
        }
    }

    @Override
    public void scanQrCodeSuccess(String scene){
        // Passes the scene to WhaleSDK's success hook.
        XGLog.i(MessageFormat.format("begin to scanQrCodeSuccess. scene = {0} ", scene));
        try {
            WhaleSDK.instance().onScanResultSuccess(scene);
        } catch (Throwable e) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, e);
        }
    }

    @Override
    public void sendCaptcha(BindMobileInfo bindMobileInfo, ActivityCallBack callback) {
        ClassLoader cl;
        Class<?> classType;
        Object obj;
        Method initMethod;

        // Two stages as in bindMobile: a true return from the channel ends the call, otherwise
        // XGBindMobile loaded by name sends the captcha and answers through callback.
        try {
            XGChannel channel = SDKFactory.getLoginChannel();
            if (channel != null && channel.sendCaptcha(bindMobileInfo, callback)) {
                XGLog.i("sendCaptcha by channel");
                return;
            }
        } catch (Throwable e) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, e);
        }

        try {
            cl = getClass().getClassLoader();
            classType = cl.loadClass("com.syverio.client.webapi.XGBindMobile");
            obj = classType.newInstance();
            initMethod = classType.getMethod("sendCaptcha", BindMobileInfo.class, ActivityCallBack.class);
            ResponseInfo res = (ResponseInfo) initMethod.invoke(obj, bindMobileInfo, callback);
        } catch (Throwable tr) {
            XGLog.e("Error occured when sending captcha", tr);
        }
    }

    /**
     * Read by bindAccount, so it must be set before that call.
     */
    public void setBindAccountCallback(BindAccountCallback bindAccountCallback) {
        this.bindAccountCallback = bindAccountCallback;
    }

    /**
     * Read by unbindAccount.
     */
    public void setUnbindAccountCallback(UnbindAccountCallback callback) {
        this.unbindAccountCallback = callback;
    }

    /**
     * Read by getUidInfo.
     */
    public void setGetUidInfoCallback(GetUidInfoCallback uidinfoCallback) {
        this.getUidInfoCallback = uidinfoCallback;
    }

    @Override
    public void setAccountBindCallBack(AccountBindCallBack callBack) {
        this.accountBindCallBack = callBack;
    }

    /**
     * Read by getAccountBehavior, which returns early while it is null.
     */
    private AccountBehaviorCallback accountBehaviorCallback;
    public void setAccountBehaviorCallback(AccountBehaviorCallback accountBehaviorCallback){
        this.accountBehaviorCallback = accountBehaviorCallback;
    }

    @Override
    public void setConfigProperties(String jsonStr) {
        // The JSON string goes straight to XGInfo without parsing here.
        XGInfo.setConfigProperties(jsonStr);
    }

    /**
     * @desc 设置退出回调
     * @param callback
     *            退出回调
     */
    public void setExitCallBack(ExitCallBack callback) {
        // Returned by getExitCallBack.
        exitCallBack = callback;
    }

    @Override
    public void setFirebaseDefaultEventParameters(String jsonstr) {
        // Without the module, only a warning is logged and the parameters are dropped.
        if (SDKFactory.getXGFirebaseAnalytics() != null) {
            SDKFactory.getXGFirebaseAnalytics().setDefaultEventParameters(jsonstr);
        } else {
            XGLog.w("firebaseAnalytics实现为空，请检查西瓜后台firebaseAnalytics开关是否开启");
        }
    }

    /**
     * Read by getAccountInfo.
     */
    public void setGetAccountInfoCallback(GetAccountInfoCallback accountInfoCallback) {
        this.getAccountInfoCallback = accountInfoCallback;
    }

    /**
     * Read by getIPRegion.
     */
    public void setGetIPRegionCallback(GetIPRegionCallback ipRegionCallback) {
        this.getIPRegionCallback = ipRegionCallback;
    }

    /**
     * Returned by getHeadsetCallback.
     */
    public void setHeadsetCallback(HeadsetCallback callback) {
        headsetCallback = callback;
    }

    @Override
    public void setNoDisturbMode(final int startHour, final int startMinute, final int endHour, final int endMinute) {
        XGLog.i("setNoDisturbMode");
        try {
            IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
            if (null != handler) {
                handler.setNoDisturbMode(startHour, startMinute, endHour, endMinute);
            }
        } catch (Throwable unExcept) {
            XGLog.e("unexpected exception", unExcept);
        }
    }

    @Override
    public void setNotificaitonOnForeground(String notificaitonOnForeground) {
        XGLog.i("setNotificaitonOnForeground");
        try {
            IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
            if (null != handler) {
                handler.setNotificaitonOnForeground(notificaitonOnForeground);
            }
        } catch (Throwable unExcept) {
            XGLog.e("unexpected exception", unExcept);
        }
    }

    /**
     * @desc 设置支付回调
     * @param callback
     *            支付回调
     */
    @Override
    public void setPayCallBack(PayCallBack callback) {
        // Each call builds a new wrapper that replaces the old one, so later pay calls use the
        // latest callback; a null callback is still wrapped.
        payCallBackWrapper = new PayCallBackWrapper(callback);
    }

    /**
     * @desc 设置权限回调
     * @param callback
     *            权限回调
     */
    @Override
    public void setPermissionCallBack(PermissionCallBack callback) {
        // Also called directly by requestPermissions.
        permissionCallBack = callback;
    }

    /**
     * @desc 检测sdk服务器连通性
     * @param domainName
     *            域名
     */
    @Override
    public void setPingServer(String domainName) {
        // The domain name is passed to WhaleSDK.ping; failures only log a warning.
        XGLog.d(MessageFormat.format("begin to setPingServer. host={0}", domainName));
        try {
            WhaleSDK.instance().ping(domainName);
        } catch (Throwable unExcept) {
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to setPingServer. host={0}", domainName));
    }

    public void setPlayerFillAgeCallback(PlayerFillAgeCallback callback) {
        // Returned by GetPlayerFillAgeCallback.
        playFillAgeCallback = callback;
    }

    @Override
    public void setProductInfoCallBack(ProductInfoCallBack productInfoCallBack) {
        this.productInfoCallBack = productInfoCallBack;
    }


    @Override
    public void setPushCheck(String pushCheck) {
        // Passed to the push handler when one exists; failures only log.
        XGLog.i("setPushCheck");
        try {
            IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
            if (null != handler) {
                handler.setPushCheck(pushCheck);
            }
        } catch (Throwable unExcept) {
            XGLog.e("unexpected exception", unExcept);
        }
    }

    @Override
    public void setResourcePackageName(String packageName) {
        // Passed to the push handler when one exists; failures only log.
        XGLog.i("setResourcePackageName");
        try {
            IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
            if (null != handler) {
                handler.setResourcePackageName(packageName);
            }
        } catch (Throwable unExcept) {
            XGLog.e("unexpected exception", unExcept);
        }
    }

    @Override
    public void setUserCallBack(UserCallBack callback) {
        // Reports init start to XGReporter and WhaleSDK, then fills the wrapper that
        // onApplicationCreate already gave the login channel, so the channel keeps its reference
        // and sees the new callback.
        XGLog.d(MessageFormat.format("begin to setUserCallBack. userCallBack={0}", callback));
        XGReporter.getInstance().xgInitBegin();

        onEventSync("xg.init.begin", "\u897f\u74dc\u521d\u59cb\u5316\u5165\u53e3", null);
        try {
            userCallbackWrapper.setUserCallBack(callback);
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }

        XGLog.d(MessageFormat.format("end to setUserCallBack. userCallBack={0}", callback));
    }

    public void setWhaleSdkAgreePrivacyAgreement() {
        // Called from initWhaleSdk when consent was recorded earlier; failures only log a warning.
        try {
            WhaleSDK.instance().setAgreePrivacyAgreement(true);
        } catch (Throwable unExcept) {
            XGLog.w(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    @Override
    public void setXGMessageCallBack(MessageCallBack callback) {
        // Replaces any earlier push callback; the dealWith methods read this field.
        XGLog.i("setXGMessageCallBack");
        callBack = callback;
    }

    @Override
    public void showAchivement(ShowAchivementCallback showAchivementCallback, String extJsonParams ) {
        // Forwarded only to the login channel; nothing happens without one.
        XGLog.d(MessageFormat.format("begin to showAchivement. ShowAchivementCallback={0}, extJsonParams={1}", showAchivementCallback, extJsonParams));
        try {
            if (SDKFactory.getLoginChannel() != null) {
                SDKFactory.getLoginChannel().showAchivement(showAchivementCallback, extJsonParams);
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }

        XGLog.d(MessageFormat.format("end to showAchivement. ShowAchivementCallback={0}, extJsonParams={1}", showAchivementCallback, extJsonParams));
    }

    public void showPrivacyDialog(Activity activity, View.OnClickListener agreeListener) {
        // PrivacyDialogView is reached by name and built with the activity; show runs before the
        // agree listener is attached, and failures only print a stack trace.
        try {
            Class<?> keyClazz = Class.forName("com.syverio.client.core.dialog.PrivacyDialogView");
            Constructor<?> constructor = keyClazz.getConstructor(Context.class);
            Object object = constructor.newInstance(activity);
            Method show = keyClazz.getMethod("show");
            show.invoke(object);

            Method setAgreeButtonListener = keyClazz.getMethod("setAgreeButtonListener", View.OnClickListener.class);
            setAgreeButtonListener.invoke(object, agreeListener);
        } catch (Throwable unExcept) {
            unExcept.printStackTrace();
        }
    }

    @Override
    public void switchAccount(Activity activity, String extJson) {
        // Forwarded only to the login channel; nothing happens without one.
        XGLog.d(MessageFormat.format("begin to switchAccount. activity={0}, customParams={1}", activity, extJson));
        try {
            if (SDKFactory.getLoginChannel() != null) {
                SDKFactory.getLoginChannel().switchAccount(activity, extJson);
            }

        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }

        XGLog.d(MessageFormat.format("end to switchAccount. activity={0}, customParams={1}", activity, extJson));

    }

    @Override
    public void switchLanguage(String language) {
        // Login channel only; without one only the setup hint is logged.
        XGLog.d(MessageFormat.format("begin to switchLanguage. language={0}", language));
        try {
            XGChannel loginChannel = SDKFactory.getLoginChannel();
            if (loginChannel != null) {
                loginChannel.switchLanguage(language);
            } else {
                XGLog.i("can not find SYVERIO channel implement, please check if your main activity is inherited from SYVERIO activity or call SYVERIO application lifecyle interfaces(such as onCreate, onStart and etc.)");
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
        XGLog.d(MessageFormat.format("end to login. switchLanguage. language={0}", language));
    }

    @Override
    public void trackAdjustAdRevenue(String jsonstr) {
        if (SDKFactory.getXGAdjust() != null) {
            SDKFactory.getXGAdjust().trackAdjustAdRevenue(jsonstr);
        } else {
            XGLog.w("Adjust实现为空，请检查西瓜后台Adjust开关是否开启");
        }
    }

    @Override
    public void trackAdjustEvent(String jsonstr) {
        if (SDKFactory.getXGAdjust() != null) {
            SDKFactory.getXGAdjust().trackAdjustEvent(jsonstr);
        } else {
            XGLog.w("Adjust实现为空，请检查西瓜后台Adjust开关是否开启");
        }
    }

    @Override
    public void trackAppsflyerEvent(String eventName, String eventValueMap) {
        XGLog.i("begin to trackAppsflyerEvent.");
        try {
            XGChannel loginChannel = SDKFactory.getLoginChannel();
            if (loginChannel != null) {
                loginChannel.trackAppsflyerEvent(eventName, eventValueMap);
            } else {
                XGLog.i("can not find SYVERIO channel implement, please check if your main activity is inherited from SYVERIO activity or call SYVERIO application lifecyle interfaces(such as onCreate, onStart and etc.)");
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    @Override
    public void trackFirebaseAnalyticsEvent(String eventName, String json) {
        if (SDKFactory.getXGFirebaseAnalytics() != null) {
            SDKFactory.getXGFirebaseAnalytics().trackFirebaseEvent(eventName, json);
        } else {
            XGLog.w("firebaseAnalytics实现为空，请检查西瓜后台firebaseAnalytics开关是否开启");
        }
    }

    @Override
    public void unbindAccount(Activity activity, String customParams) {
        // Sends the callback stored by setUnbindAccountCallback; nothing happens without a login
        // channel.
        XGLog.i(MessageFormat.format("begin to unbindAccount. activity={0}, customParams={1}", activity, customParams));
        try {
            if (SDKFactory.getLoginChannel() != null) {
                SDKFactory.getLoginChannel().unbindAccount(activity, customParams, unbindAccountCallback);
            }

        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }

        XGLog.i(MessageFormat.format("end to unbindAccount. activity={0}, customParams={1}", activity, customParams));

    }

    @Override
    public void updateAchivement(AchivementInfo achivementInfo, UpdateAchivementCallback callback) {
        // achivementInfo must not be null, since its toString runs in the log lines outside the
        // try.
        XGLog.d(MessageFormat.format("begin to updateAchivement. AchivementInfo={0}, callback={1}", achivementInfo.toString(), callback));
        try {
            if (SDKFactory.getLoginChannel() != null) {
                SDKFactory.getLoginChannel().updateAchivement(achivementInfo, callback);
            }

        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }

        XGLog.d(MessageFormat.format("end to updateAchivement. AchivementInfo={0}, callback={1}", achivementInfo.toString(), callback));

    }

    @Override
    public void updateBackgroundNotification(String jsonStr) {
        // KeepLiveService is reached by name and its static method receives mActivity as the
        // Context; failures only log a warning.
        XGLog.i(String.format("begin to call updateBackgroundNotification, jsonStr: %s", jsonStr));
        try {
            Class<?> clazz = Class.forName("com.syverio.foreground.service.KeepLiveService");
            Method updateBackgroundNotification = clazz.getMethod("updateBackgroundNotification", Context.class, String.class);
            updateBackgroundNotification.invoke(null, mActivity, jsonStr);
        } catch (Throwable unExcept) {
            XGLog.w("fail to call updateBackgroundNotification, msg = " + unExcept.getMessage());
            unExcept.printStackTrace();
        }
    }

    @Override
    public boolean updateTag(String[] tags) {
        // Returns the handler's result, or false when there is no push handler or the call throws.
        XGLog.i("updateTag");
        try {
            IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
            if (null != handler) {
                return handler.updateTag(tags);
            }
        } catch (Throwable unExcept) {
            XGLog.e("unexpected exception", unExcept);
        }
        return false;
    }

    @Override
    public void writeReview(String customParams) {
        // Login channel only; without one only the setup hint is logged.
        XGLog.i(MessageFormat.format("begin to writeReview. customParams = {0} ", customParams));
        try {
            XGChannel loginChannel = SDKFactory.getLoginChannel();
            if (loginChannel != null) {
                loginChannel.writeReview(customParams);
            } else {
                XGLog.i("can not find SYVERIO channel implement, please check if your main activity is inherited from SYVERIO activity or call SYVERIO application lifecyle interfaces(such as onCreate, onStart and etc.)");
            }
        }  catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }

    }

    @Override
    public void xgShare(ShareInfo shareInfo, ShareCallBack shareCallBack) {
        // The login channel is asked first with mActivity, and the share service is used only when
        // the channel returns false. The call relies on a login channel: without one it throws
        // inside the try, only logs, and the share service is not tried.
        try {
            XGLog.d("[SYVERIO]xgShare, xgShare is: " + shareInfo);

            if (!SDKFactory.getLoginChannel().share(mActivity,shareInfo, shareCallBack)) {
                XGShare shareService = SDKFactory.getXGShare();
                if (null != shareService) {
                    shareService.xgShare(shareInfo, shareCallBack);
                } else {
                    XGLog.e("[SYVERIO]xgShare, XG share service is not available, please check if enabled share service before pack apk.");
                }
            }
        } catch (Throwable unExcept) {
            XGLog.e(CATCH_UNEXCEPT_THROWABLE, unExcept);
        }
    }

    @Override
    public void xgShareViaChannel(Activity mainActivity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
        // The first channel that returns true ends the loop. There is no try, so exceptions reach
        // the caller, and the given activity is used rather than mActivity.
        for (XGChannel xgChannel : SDKFactory.getSDKs()) {
            if (xgChannel.share(mainActivity, shareInfo, shareCallBack)) {
                 break;
            }
        }
    }
}
