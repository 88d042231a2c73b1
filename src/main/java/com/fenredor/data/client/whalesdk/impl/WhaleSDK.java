/*
 * Implements a singleton analytics client that turns game, account and payment callbacks into JSON
 * messages and hands them to a message sender built during initialisation. Setup runs only in the
 * process named after the package. It loads config and environment, wires a heartbeat to the
 * sender, then marks the client ready. Every message passes through send, which drops it while the
 * client is not initialised. Account and role state is held here and attached to many messages,
 * and the heartbeat starts at role login and stops at role or account logout. Custom events go
 * either to one worker thread or out on the caller's thread, and paired start and finish calls use
 * timers to report durations.
 */
package com.fenredor.data.client.whalesdk.impl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.FunCodeInfo;
import com.fenredor.data.client.whalesdk.IMessageSenderBuilder;
import com.fenredor.data.client.whalesdk.IOnOaidReadyCallback;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.ItemConsumeInfo;
import com.fenredor.data.client.whalesdk.ItemGainInfo;
import com.fenredor.data.client.whalesdk.MissionInfo;
import com.fenredor.data.client.whalesdk.PayInfo;
import com.fenredor.data.client.whalesdk.PayResult;
import com.fenredor.data.client.whalesdk.PushInfo;
import com.fenredor.data.client.whalesdk.RoleInfo;
import com.fenredor.data.client.whalesdk.VirtualCurrencyConsumeInfo;
import com.fenredor.data.client.whalesdk.VirtualCurrencyGainInfo;
import com.fenredor.data.client.whalesdk.VirtualCurrencyInfo;
import com.fenredor.data.client.whalesdk.impl.enviroment.WhaleSdkEnvironmentManager;
import com.fenredor.data.client.whalesdk.impl.media.OceanSdkManager;
import com.fenredor.data.client.whalesdk.impl.media.TencentSdkManager;
import com.fenredor.data.client.whalesdk.impl.messagesender.DefaultMessageSenderBuilder;
import com.fenredor.data.client.whalesdk.impl.ping.PingResultInfo;
import com.fenredor.data.client.whalesdk.impl.ping.PingTask;
import com.fenredor.data.client.whalesdk.impl.utils.JSONUtil;
import com.fenredor.data.client.whalesdk.impl.utils.PreferenceUtil;
import com.fenredor.data.client.whalesdk.impl.utils.UnionIdUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach the single instance through instance(); the constructor is protected, not private,
 * so subclasses can still create one.
 */
public class WhaleSDK implements IWhaleSDK {
    private static final String VERSION = "3.1.0";

    /**
     * Millisecond-precision event timestamps. Locale.US keeps the digits ASCII whatever the device
     * locale is. SimpleDateFormat is not thread-safe: format only while holding it.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private static final Logger logger = new Logger(WhaleSDK.class.getSimpleName());
    private static volatile WhaleSDK dataSDK = null;
    /**
     * Set only after realInitialize finishes its setup steps, and cleared by destroy. send and
     * checkInited consult it, so a message built while it is false is dropped, not queued.
     */
    private boolean inited = false;
    /**
     * The context handed to realInitialize. Privacy-agreement storage, key-event reports, the
     * union id and device params all read this field, so they depend on init having run.
     */
    private Context context = null;
    private Heartbeat heartbeat = null;
    /**
     * Created by initMessageSender; the builder is kept so destroy can call its destory method.
     */
    private IMessageSenderBuilder messageSenderBuilder = null;
    /**
     * One worker thread with a bounded queue of 100 tasks, so asynchronous events are sent in
     * submission order. Under the default abort policy, a submission made while the worker is busy
     * and the queue is full throws RejectedExecutionException back to the caller.
     */
    private ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100));
    /**
     * Each timer pairs a start call with its outcome callbacks: onInitStart, login and onPay call
     * begin, and the matching success, fail or cancel handler calls end to get the cost reported
     * with the event.
     */
    private WhaleSDKTimmer initTimmer = new WhaleSDKTimmer();
    private WhaleSDKTimmer loginTimmer = new WhaleSDKTimmer();
    private WhaleSDKTimmer payTimmer = new WhaleSDKTimmer();

    /**
     * Built in initMessageSender; send and ping both hand data to it, and it is null before init.
     */
    private IMessageSender messageSender = null;

    /**
     * accountId and authToken are set by onAccountLogin and cleared by onAccountLogout;
     * onRoleLogin may overwrite accountId with the role's uid.
     */
    private String accountId = null;
    private String authToken = null;
    /**
     * Non-null while a role is logged in; onRoleLogin refuses a second role until onRoleLogout
     * clears it.
     */
    private RoleInfo role = null;

    /**
     * Mission timers keyed by missionId. onMissionBegin adds them, onPause and onResume pause and
     * resume them with the activity, and the mission-end path removes them.
     */
    private Map<String, WhaleSDKTimmer> timmers = new HashMap<>();

    /**
     * Lazily created singleton, using double-checked locking on the class; the volatile field
     * publishes a fully constructed instance.
     */
    public static WhaleSDK instance() {
        if (dataSDK == null)
            synchronized (WhaleSDK.class) {
                if (dataSDK == null) {
                    dataSDK = new WhaleSDK();
                }
            }
        return dataSDK;
    }

    protected WhaleSDK() {
    }

    @Override
    public void setAllowSend(Context context, boolean allowSend) {
        logger.d("setAllowSend: " + allowSend);
        WhaleSDKRemoteConfig.getInstance().setAllowSend(context, allowSend);
    }

    @Override
    public synchronized void init(final Context context) {
        init(context, null, null);
    }

    @Override
    public synchronized void init(final Context context, final String appid, final String channelId) {
        // Refuses to run outside the main process, so a secondary process of the same app does not
        // build a sender or touch shared state through this call.
        if (!canInit(context)) {
            logger.e("only the main process can init");
            return;
        }
        // A second init call is ignored; destroy resets inited, so init can run the full setup
        // again afterwards.
        if (inited) {
            logger.e("already init");
            return;
        }
        // realInitialize catches its own exceptions, so the media-SDK steps below still run even
        // if setup failed and inited stayed false.
        realInitialize(context, appid, channelId);

        // Media SDKs are started from the flags the remote config reports at this moment; the
        // fetch below can start them later if a fresh value enables them.
        if (WhaleSDKRemoteConfig.getInstance().isGDTEnable(context)) {
            TencentSdkManager.getInstance().init(context);
        }
        if (WhaleSDKRemoteConfig.getInstance().isOceanEnable(context)) {
            OceanSdkManager.getInstance().init(context);
        }
        // The listener fires per key with that key's enabled state. Disabled keys are ignored, so
        // this code never shuts a component down once it has started.
        WhaleSDKRemoteConfig.getInstance().startFetchRemoteConfig(context, new WhaleSDKRemoteConfig.OnRemoteConfigListener() {
            @Override
            public void onNeedInit(String key, boolean enable) {
                if (!enable) {
                    return;
                }

                // Any key other than these three is ignored.
                switch (key) {
                    case "enable_ocean":
                        OceanSdkManager.getInstance().init(context);
                        break;
                    case "enable_bt":
                        // Retries the core setup when the remote flag turns it on. realInitialize
                        // returns at once if inited is already true, so a repeated signal does not
                        // rebuild anything.
                        realInitialize(context, appid, channelId);
                        break;
                    case "enable_gdt":
                        TencentSdkManager.getInstance().init(context);
                        break;
                }
            }
        });
    }

    @Override
    public void setAgreePrivacyAgreement(boolean agree) {
        PreferenceUtil.write(context, "whalesdk", "agree_privacy_agreement", agree);
        if (agree) {
            registerOaidReadyCallback();
            WhaleSdkEnvironmentManager.getInstance().setAgreePrivacyAgreement(context, true);
        }
    }

    @Override
    public boolean hasAgreePrivacyAgreement() {
        // Defaults to false when no choice has been stored.
        return PreferenceUtil.get(context, "whalesdk", "agree_privacy_agreement", false);
    }

    private void realInitialize(final Context context, String appid, String channelId) {
        // Needed because both init and the remote-config listener can call this method.
        if (inited) {
            return;
        }
        try {
            // Stored first because hasAgreePrivacyAgreement below reads the field, not the
            // parameter.
            this.context = context;

            // Order matters here: config and environment are loaded before the sender is built,
            // and the sender must exist before inited is set and the init event is sent.
            initConfig(context, appid, channelId);
            initEnviroment(context);
            initMessageSender(context);

            // Consent given in an earlier run is read back from preferences, so the OAID callback
            // is registered again on each start.
            if (hasAgreePrivacyAgreement()) {
                registerOaidReadyCallback();
                WhaleSdkEnvironmentManager.getInstance().setAgreePrivacyAgreement(context, true);
            }

            // Set before onSdkInit and statisticsReport because send discards everything while
            // inited is false. If any earlier step throws, inited stays false, and a later init or
            // enable_bt signal repeats the whole setup.
            inited = true;
            onSdkInit();
            statisticsReport();
        } catch (Exception e) {
            logger.e("error in WhaleSDK.init()", e);
        }
    }

    private void registerOaidReadyCallback() {
        // Both reports wait until the environment manager signals the OAID result.
        // firstInstallReport runs before onDeviceConnect, so the first-install message is handed
        // to the sender first.
        WhaleSdkEnvironmentManager.getInstance().addOnOaidReadyCallback(new IOnOaidReadyCallback() {
            @Override
            public void onOaidInitResult() {
                logger.d("onOaidInitResult: ");
                firstInstallReport(context);
                onDeviceConnect();
            }
        });
    }

    /**
     * 首次安装上报
     *
     * @param context
     */
    private void firstInstallReport(Context context) {
        // A stored app_uuid shows that the first-install event was already produced; an empty or
        // missing value means it has not been.
        String uuid = PreferenceUtil.get(context, "whalesdk", "app_uuid");
        if (TextUtils.isEmpty(uuid)) {
            // 首次安装事件
            try {
                JSONObject firstInstall = JSONUtil.buildJSONObject("msgType", "bteventfirst");
                // The uuid is written before send, so the event is attempted once per stored
                // preferences, even if send then drops it because the client is not inited. If
                // building the JSON throws, nothing is written and the next OAID callback tries
                // again.
                uuid = UUID.randomUUID().toString();
                PreferenceUtil.write(context, "whalesdk", "app_uuid", uuid);
                send(firstInstall);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void statisticsReport() {
        // Sends the per-call counters kept by WhaleSDKKeyEvent as an asynchronous custom event,
        // right after init.
        onEvent(new EventInfo("btStatistics", "统计事件", 0, WhaleSDKKeyEvent.getInstance().getCallNumberMap()));
    }

    private void initMessageSender(Context context) {
        // Heartbeat and sender refer to each other. The heartbeat is made first so the builder can
        // receive it, and the built sender is then handed back to the heartbeat.
        heartbeat = new Heartbeat(this);
        messageSenderBuilder = new DefaultMessageSenderBuilder(context, heartbeat, this);
        messageSender = messageSenderBuilder.build();
        heartbeat.setMessageSender(messageSender);
    }

    private void initEnviroment(Context context) {
        WhaleSdkEnvironmentManager.getInstance().init(context);
        // Registers VERSION under xgDataVersion among the environment's common attributes, next to
        // those added through addCommonAttribute.
        WhaleSdkEnvironmentManager.getInstance().addCommonAttribute("xgDataVersion", VERSION);
        WhaleSDKKeyEvent.getInstance().init(context);
    }

    private void initConfig(Context context, String appid, String channelId) {
        WhaleSDKConfig.loadFromConfig(context, appid, channelId);
    }

    private void onSdkInit() {
        try {
            // Sent synchronously, so it reaches the sender before realInitialize continues to
            // statisticsReport. Failures are logged, not rethrown.
            onEventSync("whalesdk.sdk.init", "WhaleSDK初始化");
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onSdkInit()", e);
        }
    }

    private void onDeviceConnect() {
        try {
            // Sends a device.connect message, then queues a custom event with the same meaning for
            // the worker thread, then makes a key-event report.
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "device.connect");
            send(jsonObject);
            onEvent("whalesdk.device.connect", "设备连接服务器");
            WhaleSDKKeyEvent.getInstance().reportDeviceConnect(this.context);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onDeviceConnect()", e);
        }
    }

    private void send(JSONObject jsonObject) {
        // Every outgoing message passes through here. While the client is not inited, the message
        // is dropped with only a log line, so callers get no signal that nothing was sent.
        if (!checkInited()) {
            return;
        }

        // The JSON is turned into a string here, so the sender only ever receives text.
        messageSender.send(jsonObject.toString());
    }

    /**
     * Public so other components can ask before sending; it logs an error on each call made before
     * init.
     */
    public boolean checkInited() {
        if (!inited) {
            logger.e("XGData has not been init. please call the method init(Context context)");
        }
        return inited;
    }

    @Override
    public void onAccountRegister(String accountId, Map extra) {
        // A null or empty accountId is rejected, and the extra map is sent under ext as given.
        // Only JSONException is caught, so other exceptions reach the caller.
        try {
            if (TextUtils.isEmpty(accountId)) {
                logger.w("accountId is empty");
                return;
            }
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "account.regist", "$bt_account_regist", accountId, "ext", extra);
            send(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccountLogin(String accountId) {
        onAccountLogin(accountId, null);
    }

    @Override
    public void onAccountLogin(String accountId, String authToken) {
        // A null accountId is ignored, but an empty one is accepted. A new login while another
        // account is stored first runs onAccountLogout, which also logs the role out and stops the
        // heartbeat.
        if (accountId == null) {
            return;
        }

        try {
            if (this.accountId != null) {
                onAccountLogout();
            }
            this.accountId = accountId;
            this.authToken = authToken;
            // A null or empty token is replaced by a random UUID, which is sent as onlineSessionId
            // and later returned by getAuthToken. The one-argument onAccountLogin therefore gets a
            // fresh session id on every call.
            if (TextUtils.isEmpty(authToken)) {
                this.authToken = UUID.randomUUID().toString();
            }

            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "account.login", "onlineSessionId", this.authToken, "loginFlag", "login");

            send(jsonObject);

            onEvent("whalesdk.account.login", "渠道账号登录");
            WhaleSDKKeyEvent.getInstance().reportAccountLogin(this.context);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onAccountLogin()", e);
        }
    }

    @Override
    public void onAccountLogout() {
        // The role is logged out first, so the heartbeat stops before the account fields are
        // cleared.
        onRoleLogout();
        accountId = null;
        authToken = null;
    }

    @Override
    public RoleInfo getRole() {
        return role;
    }

    @Override
    public void onRoleRegister(RoleInfo role) {
        // Only sends the registration; unlike onRoleLogin, it does not store the role or start the
        // heartbeat.
        try {
            if (role == null) {
                logger.w("roleInfo is empty");
                return;
            }
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "btRegister", "roleInfo", role);
            send(jsonObject);
            WhaleSDKKeyEvent.getInstance().reportRoleRegister(this.context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRoleLogin(RoleInfo role) {
        try {
            // Only the first role login counts until onRoleLogout; a repeat is logged and ignored.
            if (this.role != null) {
                logger.w("Role[" + role.getRoleId() + "] has logined");
                return;
            }

            this.role = role;
            // A non-empty uid replaces the account id, so getAccountId and deviceParams report the
            // role's uid afterwards.
            if (!TextUtils.isEmpty(role.getUid())) {
                this.accountId = role.getUid();
            }
            // heartbeat is created by initMessageSender, so this step depends on init having
            // completed.
            heartbeat.start();

            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "role.login", "roleInfo", role, "loginFlag", "login");
            send(jsonObject);
            onEvent("whalesdk.role.login", "角色登录");
            WhaleSDKKeyEvent.getInstance().reportRoleLogin(this.context);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onRoleLogin()", e);
        }
    }

    @Override
    public void onRoleLogout() {
        try {
            // Stops the heartbeat and clears the role but keeps accountId and authToken, so the
            // account stays logged in.
            if (role == null) {
                return;
            }
            heartbeat.stop();
            role = null;
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onRoleLogout()", e);
        }
    }

    @Override
    public void onResume(Activity activity) {
        try {
            if (!checkInited()) {
                return;
            }
            // Resumes the heartbeat and every mission timer still held in timmers, along with the
            // activity.
            heartbeat.resumeBeating();

            for (Map.Entry<String, WhaleSDKTimmer> entry : timmers.entrySet()) {
                WhaleSDKTimmer timer = entry.getValue();
                timer.resume();
            }
            WhaleSDKKeyEvent.getInstance().reportResume(this.context);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onResume()", e);
        }
    }

    @Override
    public void onPause(Activity activity) {
        try {
            if (!checkInited()) {
                return;
            }
            // Pauses the heartbeat and every held mission timer, matching onResume.
            heartbeat.pauseBeating();

            for (Map.Entry<String, WhaleSDKTimmer> entry : timmers.entrySet()) {
                WhaleSDKTimmer timer = entry.getValue();
                timer.pause();
            }
            WhaleSDKKeyEvent.getInstance().reportPause(this.context);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onPause()", e);
        }
    }


    @Override
    public void onRoleLevelUp(String roleLevel) {
        try {
            if (role == null) {
                logger.e("Error when roleLevelUp role is null.");
                return;
            }

            // Changes the level on the stored RoleInfo object itself, so later messages that
            // attach the role also carry the new level.
            this.role.setRoleLevel(roleLevel);
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "role.level", "roleInfo", this.role);
            send(jsonObject);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onRoleLevelUp()", e);
        }
    }

    @Override
    public void onPayFinish(PayInfo payInfo) {
        if (payInfo == null) {
            return;
        }
        try {

            // role may be null here and is sent as it is. The channel id comes from
            // WhaleSDKConfig, and the pay amount is also passed to the key-event report.
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "role.recharge", "roleInfo", this.role, "rechargeChannel", WhaleSDKConfig.getChannelId(), "payInfo", payInfo);
            send(jsonObject);
            WhaleSDKKeyEvent.getInstance().reportPurchase(this.context, payInfo.getPayAmount());
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onPayFinish()", e);
        }
    }

    @Override
    public void onMissionBegin(MissionInfo missionInfo) {
        try {
            // A missing or empty missionId is ignored. Starting a mission whose id already has a
            // timer reuses that timer and calls begin on it again.
            if (missionInfo == null || TextUtils.isEmpty(missionInfo.getMissionId())) {
                return;
            }

            if (!timmers.containsKey(missionInfo.getMissionId())) {
                timmers.put(missionInfo.getMissionId(), new WhaleSDKTimmer());
            }
            timmers.get(missionInfo.getMissionId()).begin();
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "role.mission", "roleInfo", this.getRole(), "missionId", missionInfo.getMissionId(), "missionName", missionInfo.getMissionName(), "missionFlag", "enter", "doMissionTimes", missionInfo.getDoMissionTimes(), "roleCurrentPower", missionInfo.getRoleCurrentPower());

            send(jsonObject);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onMissionBegin()", e);
        }
    }

    @Override
    public void onMissionSuccess(MissionInfo missionInfo) {
        try {
            onMissionEndEvent("success", missionInfo);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onMissionSuccess()", e);
        }
    }

    @Override
    public void onMissionFail(MissionInfo missionInfo) {
        try {
            onMissionEndEvent("failed", missionInfo);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onMissionFail()", e);
        }
    }

    /**
     * Shared by onMissionSuccess and onMissionFail; only the missionFlag differs between them.
     */
    private void onMissionEndEvent(String missionFlag, MissionInfo missionInfo) throws JSONException {
        if (missionInfo == null || TextUtils.isEmpty(missionInfo.getMissionId())) {
            return;
        }

        // The duration is the timer's end value divided by 1000 and truncated: an end value of
        // 65432, for example, is reported as 65. A mission with no timer, such as one never begun,
        // reports 0.
        int missionDuration = 0;
        if (timmers.containsKey(missionInfo.getMissionId())) {
            missionDuration = (int) (timmers.get(missionInfo.getMissionId()).end() / 1000);
        }

        JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "role.mission", "roleInfo", role, "missionId", missionInfo.getMissionId(), "missionName", missionInfo.getMissionName(), "missionFlag", missionFlag, "missionDuration", missionDuration, "doMissionTimes", missionInfo.getDoMissionTimes(), "roleCurrentPower", missionInfo.getRoleCurrentPower());
        send(jsonObject);
        // Removing the timer stops it from being paused or resumed further, and makes a repeated
        // end report for the same id send 0.
        timmers.remove(missionInfo.getMissionId());
    }

    @Override
    public void onEvent(final String eventId, final String eventDesc, int duration, final JSONObject eventBody) {
        // The task runs on the worker thread, so getRole is read when the task runs, not when it
        // was queued, and a role change in between shows up in the message. No timestamp is added
        // on this path.
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "custom.event", "roleInfo", getRole(), "eventId", eventId, "eventDesc", eventDesc, "eventBody", eventBody);
                    send(jsonObject);
                } catch (Exception e) {
                    logger.e("error in WhaleSDK.onEvent(EventInfo eventInfo)", e);
                }
            }
        });
    }

    @Override
    public void onEvent(final EventInfo eventInfo) {
        if (eventInfo == null) {
            return;
        }
        // The timestamp is taken on the calling thread, so it records the call time even if the
        // worker sends later. Note that the caller's EventInfo object is modified.
        synchronized (DATE_FORMAT) {
            eventInfo.setTimestamp(DATE_FORMAT.format(new Date()));
        }
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "custom.event", "roleInfo", getRole(), "eventId", eventInfo.getEventId(), "eventDesc", eventInfo.getEventDesc(), "timestamp", eventInfo.getTimestamp(), "eventBody", eventInfo.getEventBody());
                    send(jsonObject);
                } catch (Exception e) {
                    logger.e("error in WhaleSDK.onEvent(EventInfo eventInfo)", e);
                }
            }
        });
    }

    @Override
    public void onEventSync(String eventId, String eventDesc, JSONObject eventBody) {
        try {
            // Builds and sends on the caller's thread and marks the message with sendType sync.
            // Unlike onEvent(EventInfo), it sets no timestamp.
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "custom.event", "roleInfo", getRole(), "eventId", eventId, "eventDesc", eventDesc, "eventBody", eventBody, "sendType", "sync");
            send(jsonObject);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onEventSync(EventInfo eventInfo)", e);
        }
    }

    @Override
    public void onEventSync(String eventId, String eventDesc) {
        // Wraps the ids in a fresh EventInfo with no body.
        EventInfo eventInfo = new EventInfo();
        eventInfo.setEventId(eventId);
        eventInfo.setEventDesc(eventDesc);
        onEventSync(eventInfo);
    }

    @Override
    public void onEventSync(EventInfo eventInfo) {
        try {
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "custom.event", "roleInfo", getRole(), "eventId", eventInfo.getEventId(), "eventDesc", eventInfo.getEventDesc(), "eventBody", eventInfo.getEventBody(), "sendType", "sync");
            send(jsonObject);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onEventSync(EventInfo eventInfo)", e);
        }
    }

    @Override
    public void onEvent(String eventId, String eventDesc) {
        // Goes through onEvent(EventInfo), so the event is timestamped and sent asynchronously.
        EventInfo eventInfo = new EventInfo();
        eventInfo.setEventId(eventId);
        eventInfo.setEventDesc(eventDesc);
        onEvent(eventInfo);
    }

    @Override
    public String getAccountId() {
        return this.accountId;
    }

    @Override
    public String getAuthToken() {
        return this.authToken;
    }

    @Override
    public void ping(String ip) {
        try {
            PingResultInfo pingResultInfo = new PingResultInfo(ip);
            // The task gets messageSender directly, bypassing send and its inited check.
            PingTask pingTask = new PingTask(pingResultInfo, messageSender);
            pingTask.execute();
        } catch (Exception e) {
            logger.e("error in WhaleSDK.ping()", e);
        }
    }

    @Override
    public void onVirtualCurrencyGain(VirtualCurrencyGainInfo vcGainInfo) {
        if (vcGainInfo == null) {
            return;
        }

        try {
            // gold carries the gained amount; totals, channel fields and the trade number are
            // copied from the info object as given.
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "virtualcurrency.reward", "roleInfo", getRole(), "gold", vcGainInfo.getAmount(), "virtualCurrencyType", vcGainInfo.getVirtualCurrencyType(), "virtualCurrencyTotal", vcGainInfo.getVirtualCurrencyTotal(), "gainChannel", vcGainInfo.getGainChannel(), "gainChannelType", vcGainInfo.getGainChannelType(), "gameTradeNo", vcGainInfo.getGameTradeNo(), "ext", vcGainInfo.getExt());

            send(jsonObject);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onVirtualCurrencyGain()", e);
        }
    }

    @Override
    public void onVirtualCurrencyGainForPurchased(VirtualCurrencyInfo virtualCurrencyInfo) {
        if (virtualCurrencyInfo == null) {
            return;
        }

        try {

            // Has the same shape as a gain but is sent as a purchase and has no channel fields.
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "virtualcurrency.purchase", "roleInfo", getRole(), "gold", virtualCurrencyInfo.getAmount(), "virtualCurrencyType", virtualCurrencyInfo.getVirtualCurrencyType(), "virtualCurrencyTotal", virtualCurrencyInfo.getVirtualCurrencyTotal(), "gameTradeNo", virtualCurrencyInfo.getGameTradeNo(), "ext", virtualCurrencyInfo.getExt());
            send(jsonObject);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onVirtualCurrencyGainForPurchased()", e);
        }
    }

    @Override
    public void onVirtualCurrencyConsume(VirtualCurrencyConsumeInfo vcConsumeInfo) {
        if (vcConsumeInfo == null) {
            return;
        }

        try {
            // Records what was bought with the currency along with the amount; the amount's sign
            // is left as supplied, unlike in onItemConsume.
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "virtualcurrency.consume", "roleInfo", getRole(), "gold", vcConsumeInfo.getAmount(), "virtualCurrencyType", vcConsumeInfo.getVirtualCurrencyType(), "virtualCurrencyTotal", vcConsumeInfo.getVirtualCurrencyTotal(), "itemName", vcConsumeInfo.getItemName(), "itemNum", vcConsumeInfo.getItemNum(), "itemType", vcConsumeInfo.getItemType(), "ext", vcConsumeInfo.getExt());

            send(jsonObject);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onVirtualCurrencyConsume()", e);
        }
    }

    @Override
    public void onItemGain(ItemGainInfo itemGainInfo) {
        if (itemGainInfo == null) {
            return;
        }
        try {
            // Gains and consumptions share the msgType item.change; the sign of amount tells them
            // apart.
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "item.change", "roleInfo", getRole(), "amount", itemGainInfo.getAmount(), "itemName", itemGainInfo.getItemName(), "itemType", itemGainInfo.getItemType(), "itemTotal", itemGainInfo.getItemTotal(), "gainChannel", itemGainInfo.getGainChannel(), "gainChannelType", itemGainInfo.getGainChannelType(), "ext", itemGainInfo.getExt());

            send(jsonObject);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onItemGain()", e);
        }
    }

    @Override
    public void onItemConsume(ItemConsumeInfo itemConsumeInfo) {
        if (itemConsumeInfo == null) {
            return;
        }
        try {
            // Positive amounts are negated in the caller's object, so 3 becomes -3; zero and
            // negative values pass through unchanged. The consume channel values are sent under
            // the gain-channel keys.
            if (itemConsumeInfo.getAmount() > 0) {
                itemConsumeInfo.setAmount(-itemConsumeInfo.getAmount());
            }
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "item.change", "roleInfo", getRole(), "amount", itemConsumeInfo.getAmount(), "itemName", itemConsumeInfo.getItemName(), "itemType", itemConsumeInfo.getItemType(), "itemTotal", itemConsumeInfo.getItemTotal(), "gainChannel", itemConsumeInfo.getConsumeChannel(), "gainChannelType", itemConsumeInfo.getConsumeChannelType(), "ext", itemConsumeInfo.getExt());

            send(jsonObject);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onItemConsume()", e);
        }
    }

    @Override
    public void onGameLoadResource() {
        // Each of these lifecycle hooks sends a fixed asynchronous custom event with no body.
        onEvent("whalesdk.gameresource.load", "游戏加载资源");
    }

    @Override
    public void onGameLoadConfig() {
        onEvent("whalesdk.gameconfig.load", "游戏加载配置");
    }

    @Override
    public void onOpenAnnouncement() {
        onEvent("whalesdk.announcement.open", "游戏打开公告");
    }

    @Override
    public void onCloseAnnouncement() {
        onEvent("whalesdk.announcement.close", "游戏关闭公告");
    }

    @Override
    public void onNewUserMission() {
        onEvent("whalesdk.newusermission.finish", "新手任务结束");
    }

    @Override
    public void onPrivateFunCodeUse(FunCodeInfo codeInfo) {
        try {
            onFunCodeUse(codeInfo, "private");
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onPrivateFunCodeUse()", e);
        }
    }

    @Override
    public void onPublicFunCodeUse(FunCodeInfo codeInfo) {
        try {
            onFunCodeUse(codeInfo, "public");
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onPublicFunCodeUse()", e);
        }
    }

    private void onFunCodeUse(FunCodeInfo codeInfo, String scope) throws JSONException {
        // scope is private or public depending on which method called; a null codeInfo sends
        // nothing.
        if (codeInfo == null) {
            return;
        }

        JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "funcode.use", "roleInfo", getRole(), "funCode", codeInfo.getCode(), "funCodeDesc", codeInfo.getCodeDesc(), "funCodeType", codeInfo.getCodeType(), "funCodeBatchId", codeInfo.getBatchId(), "funCodeScope", scope, "ext", codeInfo.getExt());

        send(jsonObject);
    }

    @Override
    public void destroy() {
        try {
            // Clearing inited makes send drop every later message, including tasks still queued on
            // the worker thread. It also lets a later init run the full setup again.
            if (!inited) {
                return;
            }
            inited = false;
            messageSenderBuilder.destory();
        } catch (Exception e) {
            logger.e("error in WhaleSDK.destroy()", e);
        }
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public String getUnionId() {
        String unionId = "";
        try {
            // Returns an empty string if the lookup throws.
            unionId = UnionIdUtil.getInstance().getUnionId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unionId;
    }

    @Override
    public String deviceParams() {
        JSONObject env = WhaleSdkEnvironmentManager.getInstance().getDeviceParams(this.context);
        try {
            // With org.json, putting a null value removes the key, so moAccountId is absent when
            // no account is stored.
            env.put("moAccountId", this.accountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return env.toString();
    }

    @Override
    public void login(Activity activity, String outTradeNo) {
        // Only starts the login timer; the login outcome callbacks end it and report the cost.
        loginTimmer.begin();
    }

    @Override
    public void logout(Activity activity, String cpExt) {

    }

    @Override
    public void onPay(Activity activity, PayInfo payInfo, String outTradeNo) {
        // Only starts the pay timer that handleXgPay ends.
        payTimmer.begin();
    }

    @Override
    public void onPushMessage(PushInfo pushInfo) {
        if (pushInfo == null) {
            logger.w("pushInfo is null.");
            return;
        }
        try {
            // The whole PushInfo object goes under pushInfo; a null one is rejected above with a
            // warning.
            JSONObject jsonObject = JSONUtil.buildJSONObject("msgType", "message.push", "pushInfo", pushInfo);
            send(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addCommonAttribute(String key, String value) {
        WhaleSdkEnvironmentManager.getInstance().addCommonAttribute(key, value);
    }

    @Override
    public void removeCommonAttribute(String key) {
        WhaleSdkEnvironmentManager.getInstance().removeCommonAttribute(key);
    }

    @Override
    public void onInitStart() {
        // Starts the timer that onInitFail and onInitSuccess end.
        initTimmer.begin();
    }

    @Override
    public void onInitFail(int code, String msg, String channelCode) {
        int timeCost = (int) initTimmer.end();
        // Failure ids include the code and channel code: code 1001 with channel code ch gives
        // xg_init/fail/1001/ch. The success path uses a fixed id.
        String eventId = buildEventId(code, channelCode, "xg_init/fail");
        endWithCodeMsgAndChannelCode(code, msg, channelCode, eventId, "初始化/失败", timeCost);
    }

    @Override
    public void onInitSuccess(int code, String msg, String channelCode) {
        // end is called inline here; a negative result still drops the event, in
        // endWithCodeMsgAndChannelCode.
        endWithCodeMsgAndChannelCode(code, msg, channelCode, "xg_init/success", "初始化/成功", (int) initTimmer.end());
    }

    @Override
    public void onLoginSuccess(int code, String authInfo) {
        int timeCost = (int) loginTimmer.end();
        // A negative cost from the timer drops the event with a warning. Otherwise code and
        // authInfo form the body, and timeCost is passed along as the duration argument.
        if (timeCost < 0) {
            logger.w("Event:" + "xg_login/success" + "timeCost < 0 timeCost:" + timeCost);
            return;
        }
        try {
            JSONObject extJsonObject = JSONUtil.buildJSONObject("code", code, "authInfo", authInfo);
            onEvent("xg_login/success", "登录/成功", timeCost, extJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginFail(int code, String msg, String channelCode) {
        int timeCost = (int) loginTimmer.end();
        String eventId = buildEventId(code, channelCode, "xg_login/fail");
        endWithCodeMsgAndChannelCode(code, msg, channelCode, eventId, "登录/失败", timeCost);
    }

    @Override
    public void onLoginCancel(int code, String msg) {
        // Cancel passes no channel code and uses a fixed event id, unlike the fail path.
        endWithCodeMsgAndChannelCode(code, msg, null, "xg_login/cancel", "登录/取消", (int) loginTimmer.end());
    }

    @Override
    public void onLogoutFinish(int code, String msg) {

    }

    @Override
    public void onPaySuccess(PayInfo payInfo, PayResult payResult) {
        handleXgPay("xg_pay/success", "支付/成功", payInfo, payResult);
    }

    @Override
    public void onPayFail(PayInfo payInfo, PayResult payResult) {
        // Fail and others put the result code and channel code into the id; success and cancel use
        // fixed ids.
        String eventId = buildEventId(payResult.getCode(), payResult.getChannelCode(), "xg_pay/fail");
        handleXgPay(eventId, "支付/失败", payInfo, payResult);
    }

    @Override
    public void onPayCancel(PayInfo payInfo, PayResult payResult) {
        handleXgPay("xg_pay/cancel", "支付/取消", payInfo, payResult);
    }

    @Override
    public void onPayOthers(PayInfo payInfo, PayResult payResult) {
        String eventId = buildEventId(payResult.getCode(), payResult.getChannelCode(), "xg_pay/others");
        handleXgPay(eventId, "支付/其他问题", payInfo, payResult);
    }

    private void handleXgPay(String eventId, String eventDesc, PayInfo payInfo, PayResult payResult) {
        // All four pay outcomes end the same timer. The description gets the result messages
        // appended: with msg ok and channel msg done, 支付/成功 becomes 支付/成功/ok done.
        int timeCost = (int) payTimmer.end();
        endWithPayInfoAndPayResult(payInfo, payResult, eventId, eventDesc + "/" + payResult.getMsg() + " " + payResult.getChannelMsg(), timeCost);
    }

    @Override
    public void onPayProgress(PayInfo payInfo, PayResult payResult) {

    }

    @Override
    public void onBtSelectProduct(String productId) {
        // Null arguments are replaced by empty strings in the body map. The event goes through
        // onEvent(EventInfo), so it is timestamped and asynchronous, as in the other onBt methods
        // below.
        EventInfo eventInfo = new EventInfo("btSelectProduct", "点击商品", 0, null);
        Map<String, String> map = new HashMap<String, String>();
        map.put("productId", productId == null ? "" : productId);
        eventInfo.setEventBody(map);
        onEvent(eventInfo);
    }

    @Override
    public void onBtGameCreateOrderResult(String productId, String state, String gameTradeNo, String orderCreateCode, String orderCreateMsg) {
        EventInfo eventInfo = new EventInfo("btGameCreateOrderResult", "游戏创建订单结果", 0, null);
        Map<String, String> map = new HashMap<String, String>();
        map.put("productId", productId == null ? "" : productId);
        map.put("state", state == null ? "" : state);
        map.put("gameTradeNo", gameTradeNo == null ? "" : gameTradeNo);
        map.put("nOrderCreateCode", orderCreateCode == null ? "" : orderCreateCode);
        map.put("szOrderCreateMsg", orderCreateMsg == null ? "" : orderCreateMsg);
        eventInfo.setEventBody(map);
        onEvent(eventInfo);
    }

    @Override
    public void onBtGameXgPay(String gameTradeNo) {
        EventInfo eventInfo = new EventInfo("btGameXgPay", "游戏调用西瓜充值接口", 0, null);
        Map<String, String> map = new HashMap<String, String>();
        map.put("gameTradeNo", gameTradeNo == null ? "" : gameTradeNo);
        eventInfo.setEventBody(map);
        onEvent(eventInfo);
    }

    @Override
    public void onBtPayOrderCancel(String gameTradeNo, String msgCode) {
        EventInfo eventInfo = new EventInfo("btPayOrderCancel", "支付订单取消", 0, null);
        Map<String, String> map = new HashMap<String, String>();
        map.put("gameTradeNo", gameTradeNo == null ? "" : gameTradeNo);
        map.put("msgCode", msgCode == null ? "" : msgCode);
        eventInfo.setEventBody(map);
        onEvent(eventInfo);
    }

    @Override
    public void onBtPayFail(String gameTradeNo, String msgCode) {
        EventInfo eventInfo = new EventInfo("btPayFail", "支付订单失败", 0, null);
        Map<String, String> map = new HashMap<String, String>();
        map.put("gameTradeNo", gameTradeNo == null ? "" : gameTradeNo);
        map.put("msgCode", msgCode == null ? "" : msgCode);
        eventInfo.setEventBody(map);
        onEvent(eventInfo);
    }

    @Override
    public void onBtPayOther(String gameTradeNo, String msgCode) {
        EventInfo eventInfo = new EventInfo("btPayOther", "支付订单其他", 0, null);
        Map<String, String> map = new HashMap<String, String>();
        map.put("gameTradeNo", gameTradeNo == null ? "" : gameTradeNo);
        map.put("msgCode", msgCode == null ? "" : msgCode);
        eventInfo.setEventBody(map);
        onEvent(eventInfo);
    }

    @Override
    public void onScanStart() {
        try {
            onEvent("btScanStart", "选择扫一扫");
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onScanStart()", e);
        }
    }

    @Override
    public void onScanResultSuccess(String scene) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            // scene goes into the map unchanged, null included, unlike the arguments in the onBt
            // methods.
            map.put("scene", scene);
            onEvent(new EventInfo("btScanResultSuccess", "扫码授权成功", 0, map));
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onScanResultSuccess()", e);
        }
    }

    @Override
    public void onScanResultFail(String scene, String msgCode) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("msgCode", msgCode);
            map.put("scene", scene);
            onEvent(new EventInfo("btScanResultFail", "扫码授权失败", 0, map));
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onScanResultFail()", e);
        }
    }


    /**
     * Shared by the init and login outcomes. A negative timeCost drops the event with a warning;
     * otherwise code, msg and channelCode form the body of an asynchronous event.
     */
    private void endWithCodeMsgAndChannelCode(int code, String msg, String channelCode, String eventId, String eventDesc, int timeCost) {
        if (timeCost < 0) {
            logger.w("Event:" + eventId + "timeCost < 0 timeCost:" + timeCost);
            return;
        }

        try {
            JSONObject extJsonObject = JSONUtil.buildJSONObject("code", code, "msg", msg, "channelCode", channelCode);
            onEvent(eventId, eventDesc, timeCost, extJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pay counterpart of the method above: the same negative-cost guard, with the channel id,
     * payInfo and payResult as the body.
     */
    private void endWithPayInfoAndPayResult(PayInfo payInfo, PayResult payResult, String eventId, String eventDesc, int timeCost) {
        if (timeCost < 0) {
            logger.w("Event:" + eventId + "timeCost < 0 timeCost:" + timeCost);
            return;
        }

        try {
            JSONObject extJsonObject = JSONUtil.buildJSONObject("rechargeChannel", WhaleSDKConfig.getChannelId(), "payInfo", payInfo, "payResult", payResult);
            onEvent(eventId, eventDesc, timeCost, extJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the code, then the channelCode only when it is non-empty. xg_pay/fail with code 2
     * and channel code X gives xg_pay/fail/2/X; with a null or empty channel code it gives
     * xg_pay/fail/2.
     */
    private String buildEventId(int code, String channelCode, String prefix) {
        String eventId = prefix + "/" + code;
        if (channelCode != null && channelCode.length() > 0) {
            eventId += "/" + channelCode;
        }
        return eventId;
    }

    private boolean canInit(Context context) {
        String packageName = context.getPackageName();
        String processName = getProcessName(context);
        logger.d("packageName: " + packageName + ", processName: " + processName);
        // The main process is the one named exactly after the package, so a process such as
        // package:push fails this check.
        return packageName.equals(processName);
    }

    private String getProcessName(Context context) {
        // Looks up this pid among the running app processes. If it is not listed, the empty name
        // makes canInit return false.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }
}
