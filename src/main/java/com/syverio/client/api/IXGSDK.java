/*
 * Declares the facade that callers program against. It inherits the members of nine other
 * interfaces and adds its own operations and shared constants. Callbacks are registered through
 * setters, except for pay and exit, which take theirs as an argument, and callXGMethod, which
 * takes one on each call.
 */
package com.syverio.client.api;

import android.app.Activity;

import com.syverio.client.api.callback.AccountBindCallBack;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.PermissionCallBack;
import com.syverio.client.api.callback.ProductInfoCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.PayInfo;

import java.util.List;

public interface IXGSDK extends IActivity, IDataMonitor, IAndroidLifeCycle, IAnnounce, ISocial ,IPush ,IStatistics, IShare, IQuestionnaire{
	
	/**
	 * Interface fields are implicitly public static final. A constant String like this is also
	 * copied into every class compiled against it.
	 */
	public final static String XGVERSION="3.2.0";

	/**
	 * The scene values are strings, matching the String scene parameter of scanQrCodeSuccess and
	 * scanQrCodeFail.
	 */
	public final static String SCAN_QRCODE_SCENE_LOGIN = "1";
	public final static String SCAN_QRCODE_SCENE_PAY = "2";

	/**
	 * Android returns this code with the permission result, which lets the receiver tell this
	 * request apart from others made by the app.
	 */
	public final static int REQUEST_PERMISSION_CODE = 101;
	public final static String AGREE_XG_PRIVACY_TIME = "agreeXgPrivacyTime";

	public static final String XG_BROADCAST_ACTION = "com.syverio.action";
	public static final String XG_BROADCAST_PAYLOAD_KEY = "xgpayload";
	public static final String XG_REQUEST_PERMISSION_PREFIX = "syverioRequest_";
	public static final String REQUEST_PERMISSION = "requestPermissions";

	boolean hasPackedChannel();

	boolean isMethodSupport(String method);

	Object callXGMethod(String methodName, Object params, XGGenericCallBack callBack, String extra);

	/**
	 * 渠道透传消息，SDK不替渠道做一层特殊加工。
	 * @param params 参数是json格式
	 */
	void setConfigProperties(final String params);

    void manageBackgroundMode(boolean isActive);       // 运营开启游戏后台运行

    /**
     * Ping服务器。
     * @param host  host的值为服务器的ip地址或者域名
     */
    void setPingServer(String host);     // ping 服务器


    boolean joinQQGroup(String key);            // 加入QQ群

    void setFirebaseDefaultEventParameters(String defaultEventParameters);

    void trackFirebaseAnalyticsEvent(String eventJson, String extraJson);

    /**
     * In XGAdjust, the IAdjust methods with these names parse such strings. An event needs
     * EventToken and ad revenue needs Source; the other keys are optional.
     */
    void trackAdjustEvent(String adjustEventJson);
    void trackAdjustAdRevenue(String adRevenueJson);

    void trackAppsflyerEvent(String eventName, String eventJson);

    int getUserState();

    String getDeviceId();
    String getAdChannelId();
    String getXGAppId();
    String getSid();
    String getGid();

    void savePictureToAlbum(String base64DataString);
    String getAppDownloadUrl();
    String getSystemLanguage();
    void resetPassword();
    void deleteAccount();
    void getAccountBehavior();
    void createRoleName();
    void onlineService();
    void getAccountInfo();
    void playerFillAge();
    void followWeibo(String weiboId);

    void scanQRCode(String params);
    void scanQrCodeSuccess(String scene);
    void scanQrCodeFail(String scene, String msgCode);
    void openUrlByTbs(String url);

    void updateBackgroundNotification(String params);

    void writeReview(String url);

    void openSystemSettings(String params);

    void openUserCenter(Activity activity, String params);

    void requestPermissions(String[] params);

    void getIPRegion();

    void releaseResource(Activity act, String params);

    void login(Activity activity, String xgToken);
    void getAccountBindState();
    void bindAccount(Activity activity, String params);
    void unbindAccount(Activity activity, String params);

    /**
     * A final modifier on an interface parameter does not bind implementations, which may reassign
     * the parameter.
     */
    void getProductsInfo(final List<String> productIds);
    void onSelectProduct(String params);
    void pay(Activity activity, PayInfo info, PayCallBack payCallBack);
    /**
     * The game's order-creation result, reported to the data SDK as the game passes it.
     */
    void onGameCreateOrderResult(final String productId, final String state, final String gameTradeNo, final String orderCreateCode, final String orderCreateMsg);

    void getUidInfo();

    void onLogoutGame(final String params);

    void switchLanguage(final String supportedLanguages);

    void setPermissionCallBack(final PermissionCallBack callback);

    void setUserCallBack(final UserCallBack callBack);

    void setAccountBindCallBack(AccountBindCallBack callBack);

    void setPayCallBack(PayCallBack callback);

    void setProductInfoCallBack(ProductInfoCallBack callBack);

    void exit(Activity activity, ExitCallBack callBack, String exitParams);

    void logout(Activity activity, String params);

    void switchAccount(Activity activity, String params);
}
