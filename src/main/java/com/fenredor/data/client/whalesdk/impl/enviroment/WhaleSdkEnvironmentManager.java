/*
 * Builds and keeps one process-wide JSON report header and a set of device parameters for an
 * analytics client. init fills the header once with app, device, locale and config values, and
 * blanks the identifier keys while consent is missing. setAgreePrivacyAgreement then reads IMEI,
 * device ID and Android ID directly and starts GAID and OAID lookups whose results arrive later
 * from other threads. Those results, like every public writer, update the header under this
 * object's monitor, and the OAID result also derives btDeviceId and then notifies the registered
 * IOnOaidReadyCallback. getDeviceParams builds a fresh snapshot from cached fields, so what it
 * returns depends on which of these steps have finished.
 */
package com.fenredor.data.client.whalesdk.impl.enviroment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.whalesdk.IOnOaidReadyCallback;
import com.fenredor.data.client.whalesdk.impl.WhaleSDKConfig;
import com.fenredor.data.client.whalesdk.impl.WhaleSDKRemoteConfig;
import com.fenredor.data.client.whalesdk.impl.media.MediaChannelManager;
import com.fenredor.data.client.whalesdk.impl.msa.IOAIDCallback;
import com.fenredor.data.client.whalesdk.impl.msa.OAIDSdkManager;
import com.fenredor.data.client.whalesdk.impl.utils.DeviceIdUtil;
import com.fenredor.data.client.whalesdk.impl.utils.DeviceUtils;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 环境数据管理类
 */

public class WhaleSdkEnvironmentManager {
    private static final Logger logger = new Logger("WhaleSdkEnvironmentManager");

    /**
     * Shared report header. getHeader returns this same object, so callers see every later change,
     * including writes from background callbacks. Every write holds this manager's lock, so read
     * it under that lock too.
     */
    private final JSONObject header = new JSONObject();
    /**
     * Single listener slot: addOnOaidReadyCallback replaces it, and it is invoked after each OAID
     * result. It is read outside the lock.
     */
    IOnOaidReadyCallback onOaidReadyCallback;
    /**
     * These two flags make init and the consent path each run at most once. Both are read and
     * written only under the monitor.
     */
    private boolean inited = false;
    private boolean privacyInited = false;

    /**
     * Cached copies for getDeviceParams. Each stays null until the step that fills it runs, and
     * getDeviceParams reports null as an empty string.
     */
    private String oaid = null;
    private String imei = null;
    private String deviceId = null;
    private String btDeviceId = null;
    private String oceanChannelId = null;
    private String userAgent = null;
    private String packageName = null;

    private static volatile WhaleSdkEnvironmentManager sInstance;

    private WhaleSdkEnvironmentManager() {
    }

    /**
     * Double-checked locking: the unlocked first check avoids taking the class lock once the
     * instance exists. The second check stops two threads that both saw null from each creating an
     * instance. The volatile field makes the fully built object visible to readers that skip the
     * lock.
     */
    public static WhaleSdkEnvironmentManager getInstance() {
        if (null == sInstance) {
            synchronized (WhaleSdkEnvironmentManager.class) {
                if (null == sInstance) {
                    sInstance = new WhaleSdkEnvironmentManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs only once. inited is set even if a put threw partway, so a second call does not rebuild
     * a partially filled header. A consent given before init keeps its identifiers.
     */
    public synchronized void init(Context context) {
        if (inited) {
            logger.d("already init");
            return;
        }

        // These three are stored in fields before the header is filled because getDeviceParams
        // reads them from the fields, not from the header.
        userAgent = _getUserAgent(context);
        packageName = _getPackageName(context);
        oceanChannelId = _getOceanChannelId(context);
        try {
            header.put("datasource", "client");
            header.put("channel", WhaleSDKConfig.getChannelId());
            header.put("uuid", _getUUID(context));
            header.put("os", "android");
            header.put("osVersion", Build.VERSION.RELEASE);
            header.put("deviceBrand", Build.BRAND);
            header.put("deviceModel", Build.MODEL);
            header.put("packageName", packageName);
            header.put("appVersion", _getAppVersion(context));
            header.put("appVersionCode", _getAppVersionCode(context));
            header.put("appId", WhaleSDKConfig.getXGAppId());
            header.put("btAppId", WhaleSDKRemoteConfig.getInstance().getBtAppId());
            header.put("XgChannelId", WhaleSDKRemoteConfig.getInstance().getXgChannelId());
            header.put("XgAdChannelId", WhaleSDKRemoteConfig.getInstance().getXgAdChannelId());
            header.put("oceanChannelId", oceanChannelId);
            // 版本信息
            header.put("buildNumber", WhaleSDKConfig.getXGBuildNumber());
            header.put("msgVersion", "2.0");
            header.put("userAgent", userAgent);
            header.put("clientCountry", Locale.getDefault().toString());
            header.put("time_zone", TimeZone.getDefault().getID());
            header.put("sdkVersion", WhaleSDKConfig.getSDKVersion());

            // 实时获取
            header.put("deviceScreen", _getScreenSize(context));
            header.put("network", NetworkTypeUtil.getNetworkTypeName(context));
            // 隐私相关
            header.put("privacyAgreement", privacyInited ? "1" : "0");

            // xg config
            Map<String, String> configs = WhaleSDKConfig.getXgConfigs();
            if (configs != null) {
                for (Map.Entry<String, String> entry : configs.entrySet()) {
                    header.put(entry.getKey(), entry.getValue());
                }
            }

            // persistence config
            configs = WhaleSDKConfig.getPersistenceConfigs();
            if (configs != null) {
                for (Map.Entry<String, String> entry : configs.entrySet()) {
                    header.put(entry.getKey(), entry.getValue());
                }
            }

            // 隐私重置
            if (!privacyInited) {
                header.put("oaid", "");
                header.put("gaid", "");
                header.put("imei", "");
                header.put("deviceId", "");
                header.put("androidId", "");
                header.put("btDeviceId", "");
            }

        } catch (Throwable e) {
            logger.e("Error when initMessageHeader, errorMsg:" + e.getMessage());
        }
        inited = true;

    }

    /**
     * Consent only moves one way here. Passing false returns without clearing anything already
     * collected, and the first true runs the collection once. This method holds the monitor, so
     * the GAID thread and OAID callback started below cannot write the header until it returns.
     */
    public synchronized void setAgreePrivacyAgreement(Context context, boolean agreePrivacyAgreement) {
        logger.d("setAgreePrivacyAgreement: agreePrivacyAgreement " + agreePrivacyAgreement);

        if (!agreePrivacyAgreement) {
            return;
        }

        if (privacyInited) {
            logger.d("already set privacy");
            return;
        }
        _getAdvertisingIdAsync(context);
        _getOaidAsync(context);
        // The cached imei and deviceId feed getDeviceParams. The header puts below call the
        // getters again, so _getUUID may run twice when there is no Android ID.
        imei = _getImei(context);
        deviceId = _getDeviceId(context);
        try {
            header.put("privacyAgreement", "1");
            header.put("imei", _getImei(context));
            header.put("deviceId", _getDeviceId(context));
            header.put("androidId", _getAndroidId(context));
            header.put("isEmulator", DeviceUtils.isEmulator(context));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set after the try, so a JSONException still marks consent as handled and a later true
        // call is ignored.
        privacyInited = true;
    }

    /**
     * A null or empty key is ignored, and any existing key, including uuid or oaid, is
     * overwritten. A null value makes JSONObject.put remove the key instead.
     */
    public synchronized void addCommonAttribute(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            header.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing an absent key changes nothing. A removed gaid, oaid or btDeviceId can be put back
     * by a lookup that finishes later.
     */
    public synchronized void removeCommonAttribute(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            header.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject getHeader() {
        return header;
    }

    /**
     * Builds a new object on every call, so editing it does not touch the header. moOaid and
     * moBtDeviceId are empty until the OAID result arrives, and moImei and moDeviceId are empty
     * until consent. The context argument is not used.
     */
    public synchronized JSONObject getDeviceParams(Context mContext) {
        JSONObject deviceParams = new JSONObject();
        try {
            deviceParams.put("moBtDeviceId", btDeviceId != null ? btDeviceId : "");
            deviceParams.put("moDeviceId", deviceId != null ? deviceId : "");
            deviceParams.put("moPackageName", packageName != null ? packageName : "");
            deviceParams.put("moXgAdChannelId", WhaleSDKRemoteConfig.getInstance().getXgAdChannelId());
            deviceParams.put("moOceanChannelId", oceanChannelId != null ? oceanChannelId : "");
            deviceParams.put("moUserAgent", userAgent != null ? userAgent : "");
            deviceParams.put("moImei", imei != null ? imei : "");
            deviceParams.put("moOaid", oaid != null ? oaid : "");
            deviceParams.put("moAppid", WhaleSDKConfig.getXGAppId());
            deviceParams.put("moChannel", WhaleSDKConfig.getChannelId());
            deviceParams.put("fromSystem", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceParams;
    }

    /**
     * Only the most recent callback is kept and notified. Registering after the OAID result has
     * arrived misses that notification.
     */
    public void addOnOaidReadyCallback(IOnOaidReadyCallback callback) {
        this.onOaidReadyCallback = callback;
    }

    ///////////////////////// 基础参数收集函数 ///////////////////////////////
    private String _getScreenSize(Context context) {
        // Formats the size as width*height in pixels, for example 1080*2340. Returns null if the
        // resources cannot be read.
        String screenSize = null;
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenSize = dm.widthPixels + "*" + dm.heightPixels;
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return screenSize;
    }

    private String _getAppVersion(Context context) {
        String appVersion = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return appVersion;
    }

    private String _getAppVersionCode(Context context) {
        String appVersionCode = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The int version code becomes text, for example 42 becomes "42".
            appVersionCode = String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return appVersionCode;
    }

    private String _getPackageName(Context context) {
        String packageName = null;
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return packageName;
    }

    private String _getUserAgent(Context context) {
        try {
            String userAgent = "";
            // getDefaultUserAgent exists from API 17. Looking it up by reflection first turns its
            // absence into a caught exception.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    Class sysClass = Class.forName("android.webkit.WebSettings");
                    Method getUserAgentString = sysClass.getMethod("getDefaultUserAgent", Context.class);
                    if (getUserAgentString != null) {
                        userAgent = WebSettings.getDefaultUserAgent(context);
                    }
                } catch (Exception e) {
                    logger.w(e.getMessage());
                }
            }
            // Falls back to the JVM http.agent property when the WebView agent is empty or failed.
            // That property can be null, in which case put removes the userAgent key from the
            // header.
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = System.getProperty("http.agent");
            }
            return userAgent;
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    private String _getOceanChannelId(Context context) {
        MediaChannelManager.getInstance().init();
        return MediaChannelManager.getInstance().getChannel(context);
    }

    // can be null
    private String _getAndroidId(Context context) {
        String androidId = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // Returns null when the settings provider throws.
            androidId = Settings.Secure.getString(cr, "android_id");
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return androidId;
    }

    // can be null
    private String _getUUID(Context context) {
        // Generated once and stored in the private "syverio" preferences under "UUID", so it
        // survives restarts until app data is cleared. apply writes asynchronously.
        String uuid = null;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("syverio", Context.MODE_PRIVATE);
            uuid = sharedPreferences.getString("UUID", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("UUID", uuid);
                editor.apply();
            }
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
        return uuid;
    }

    // Android Id first, UUID as a fallback
    private String _getDeviceId(Context context) {

        try {
            String androidId = _getAndroidId(context);
            // An empty Android ID counts as missing, so the stored UUID is used instead.
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }
            return _getUUID(context);
        } catch (Exception e) {
            logger.e("error when _getDeviceId()", e);
            return null;
        }
    }

    private String _getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                // Above API 28 the IMEI is not queried and an empty string is reported. APIs 26 to
                // 28 use getImei, and older versions use getDeviceId.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    imei = "";
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = manager.getImei();
                } else {
                    imei = manager.getDeviceId();
                }
                // The two fixed values compared here are reported as empty.
                if ("012345678912345".equals(imei)) {
                    imei = "";
                }
                if ("000000000000000".equals(imei)) {
                    imei = "";
                }
            }
        } catch (Exception e) {
            // Any failure, for example a denied phone-state permission, leaves imei null.
            logger.w(e.getMessage());
        }
        return imei;
    }

    /**
     * Starts a new thread on each call, and the consent guard limits that to one call. An empty
     * result writes nothing, so gaid keeps the empty string init put if init ran first.
     */
    private void _getAdvertisingIdAsync(final Context context) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String gaid = AdvertisingIdUtil.getAdvertisingIdInfo(context).getId();
                        if (!TextUtils.isEmpty(gaid)) {
                            // Taking the manager's monitor makes this write wait while
                            // setAgreePrivacyAgreement or any other writer holds it.
                            synchronized (WhaleSdkEnvironmentManager.this) {
                                header.put("gaid", gaid);
                            }
                        }
                    } catch (Throwable e) {
                        logger.w(e.getMessage());
                    }
                }
            }).start();
        } catch (Throwable e) {
            logger.w(e.getMessage());
        }
    }

    private void _getOaidAsync(final Context context) {
        try {
            OAIDSdkManager.getInstance().getOAIDAsync(context, new IOAIDCallback() {
                @Override
                public void onResult(boolean isSupport, boolean isLimited, String oaid) {
                    // An unsupported device reports an empty OAID. isLimited is ignored, so a
                    // limited but supported OAID is reported as given.
                    String reportOAid = !isSupport ? "" : oaid;
                    onOaidResult(context, reportOAid);
                }

                @Override
                public void onError(int code) {
                    logger.w("oaid errorCode " + code);
                    // Errors also finish the flow with an empty OAID, so the ready callback fires
                    // on failure as well.
                    onOaidResult(context, "");
                }
            });
        } catch (Exception e) {
            logger.w(e.getMessage());
        }
    }

    /**
     * Null becomes empty so neither the header nor getDeviceParams ever holds a null OAID.
     * btDeviceId is derived from the OAID here, so it is recomputed for each result.
     */
    private void onOaidResult(Context context, String oaid) {
        synchronized (this) {
            this.oaid = oaid != null ? oaid : "";
            btDeviceId = DeviceIdUtil.getInstance().getDeviceId(context, this.oaid);
            try {
                header.put("oaid", this.oaid);
                header.put("btDeviceId", this.btDeviceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs after the synchronized block is left, so other threads are not blocked while the
        // listener runs. By then oaid and btDeviceId are already in the fields and the header.
        if (onOaidReadyCallback != null) {
            onOaidReadyCallback.onOaidInitResult();
        }
    }

}
