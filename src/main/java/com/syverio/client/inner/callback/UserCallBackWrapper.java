/*
 * Sits between the SDK's user-flow results and the game's own UserCallBack. Each callback relays
 * the result to the game, or stores it for later, and reports it through XGReporter; several also
 * notify WhaleSDK. Init results that come in before the game registers its callback are kept in a
 * static field and replayed by setUserCallBack. On login or activation success, the Base64 auth
 * info is decoded to store an auth token and to look up a uid. Login success is then handed to a
 * LoginService found by reflection.
 */
package com.syverio.client.inner.callback;

import android.app.Activity;
import android.util.Base64;

import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.syverio.client.api.XGErrorCode;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.api.utils.XGSharePreferenceUtils;
import com.syverio.client.report.XGReporter;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class UserCallBackWrapper implements UserCallBack{
	/**
	 * Static, so every instance shares it. It holds the latest init result while no game callback
	 * is set, and setUserCallBack replays and clears it.
	 */
	public static XGInitResult initResult = null;

	private static final String UNKOWN_Throwable_MSG = "catch unexpected Throwable";
	/**
	 * Null until setUserCallBack runs. Only the init callbacks check it; the rest rely on their
	 * try blocks to catch any failure.
	 */
	private UserCallBack gameCallback;
	
	private void parseAuthInfo(String authInfoEncoded){
		try {
			// Clearing the token first means a decode or JSON failure leaves no token from an
			// earlier login behind.
			XGInfo.setAuthToken(null);
			// The decoded text must be JSON with an authToken key; any failure is only logged.
			String authInfo = new String(Base64.decode(authInfoEncoded, Base64.NO_WRAP));
			JSONObject authInfoJson = new JSONObject(authInfo);
			String authToken = authInfoJson.getString("authToken");
			XGInfo.setAuthToken(authToken);
		} catch (Throwable e) {
			XGLog.e("parse authInfo failed." + e.getMessage());
		}
	}

	/**
	 * Returns the uid field from the Base64 JSON auth info, or "" if decoding or parsing fails.
	 */
	public String getUidByAuthInfo(String authInfoEncoded){
		byte[] authInfo;
		try {
			authInfo = Base64.decode(authInfoEncoded.getBytes(), Base64.DEFAULT);
		} catch (Throwable e) {
			// retry with spaces turned back into '+'
			authInfoEncoded = authInfoEncoded.replace(' ', '+');
			authInfo = null;
			try {
				authInfo = Base64.decode(authInfoEncoded.getBytes(), Base64.DEFAULT);
			} catch (Throwable e1) {
			}
		}
		try {
			String authInfoStr = new String(authInfo);
			JSONObject authInfoJson = new JSONObject(authInfoStr);
			String uid = authInfoJson.getString("uid");
			return uid;
		} catch (Throwable e) {
			XGLog.w("getUidByAuthInfo fail ",e);
		}

		return "";
	}
	

	@Override
	public void onActivationFail(int code, String msg, String channelCode) {
		XGLog.i("active fail, begin to call game callback");
		try {
			// Activation failure reaches the game as a login failure. If the game callback throws,
			// xgActiveFail is skipped because both calls share one try.
			gameCallback.onLoginFail(code, msg, channelCode);
			XGReporter.getInstance().xgActiveFail(String.valueOf(code), msg);
		} catch (Throwable t) {
			XGLog.w(UNKOWN_Throwable_MSG, t);
		}
	}

	@Override
	public void onActivationSuccess(int code, String authInfo) {
		try {
			XGLog.i("active success, begin to call game callback");
			// This call has its own try, so the reporting below still runs when the game callback
			// throws.
			gameCallback.onLoginSuccess(code, authInfo);
		} catch (Throwable t) {
			XGLog.e(UNKOWN_Throwable_MSG, t);
		}

		try {
			// Same token, uid and report steps as onLoginSuccess plus xgActiveSuccess, but this
			// path does not go through LoginService.
			parseAuthInfo(authInfo);
			XGInfo.setAuthInfo(authInfo);
			WhaleSDK.instance().onLoginSuccess(code,authInfo);
			WhaleSDK.instance().onAccountLogin(getUidByAuthInfo(authInfo), XGInfo.getAuthToken());
			XGReporter.getInstance().channelLoginSuccess(authInfo);
			XGReporter.getInstance().xgLoginSuccess(authInfo);
			XGReporter.getInstance().xgActiveSuccess(authInfo);
		} catch (Throwable t) {
			XGLog.w(UNKOWN_Throwable_MSG, t);
		}
	}

	@Override
	public void onInitFail(int code, String msg, String channelCode) {
		try {
			// Reports the channel failure whether or not a game callback is set.
			XGReporter.getInstance().channelInitFail(channelCode,msg);
			if (gameCallback != null) {
				XGLog.e("syverio init failed, begin to call game callback");
                SYVERIO.getInstance().onEventSync("xg.init.fail", "\u897f\u74dc\u521d\u59cb\u5316\u5931\u8d25", null);
				gameCallback.onInitFail(code, msg, channelCode);
                WhaleSDK.instance().onInitFail(code,msg,channelCode);
				XGReporter.getInstance().xgInitFail(channelCode,msg);
			}else{
				XGLog.e("syverio init failed, save init result");
				// Kept for setUserCallBack to replay once the game registers.
				initResult = new XGInitResult(code, msg, channelCode);
			}
		} catch (Throwable t) {
			XGLog.e(UNKOWN_Throwable_MSG, t);
		}
	}

	@Override
	public void onInitSuccess(int code, String msg, String channelCode) {
		Activity activity = SYVERIO.getInstance().getGameActivity();
		// Runs only with a game activity present and when isHadBeenAgree is false. It sits outside
		// the try below, so an exception here reaches the caller.
		if(activity != null && !XGHelpUtils.isHadBeenAgree(activity))
		{
			XGLog.i("onInitSuccess ,begin init Device and XGOtherService");
            SYVERIO.getInstance().setWhaleSdkAgreePrivacyAgreement();
            XGInfo.setXGDeviceId(activity);
            SYVERIO.getInstance().initXGOtherService(activity);
			XGSharePreferenceUtils.getInstance(activity).setLongValue("agreeXgPrivacyTime", System.currentTimeMillis());
		}

		try {
			XGReporter.getInstance().channelInitSuccess();
            SYVERIO.getInstance().onEventSync("xg.channel.init.end", "\u6e20\u9053\u521d\u59cb\u5316\u7ed3\u675f", null);

            if (gameCallback != null) {
				XGLog.i("syverio init success,begin to call game callback");
                SYVERIO.getInstance().onEventSync("xg.init.success", "\u897f\u74dc\u521d\u59cb\u5316\u6210\u529f", null);
                XGReporter.getInstance().xgInitSuccess();
				gameCallback.onInitSuccess(code, msg, channelCode);
			} else {
				XGLog.i("syverio init success, save init result");
				// Stored the same way as a failure; setUserCallBack tells the two apart by code.
				initResult = new XGInitResult(code, msg, channelCode);
			}
		} catch (Throwable t) {
			XGLog.e(UNKOWN_Throwable_MSG, t);
            SYVERIO.getInstance().onEventSync("xgInitException", "\u897f\u74dc\u521d\u59cb\u5316\u5f02\u5e38", null);
		}
	}

	@Override
	public void onLoginCancel(int code, String msg) {
		try {
			XGLog.i("login canceled, begin to call game callback, code = " + code + ",msg = " + msg);
			gameCallback.onLoginCancel(code, msg);
			WhaleSDK.instance().onLoginCancel(code, msg);
			XGReporter.getInstance().channelLoginCanceled(msg);
			XGReporter.getInstance().xgLoginCanceled(msg);
		} catch (Throwable t) {
			XGLog.e(UNKOWN_Throwable_MSG, t);
		}
	}

	@Override
	public void onLoginFail(int code, String msg, String channelCode) {
		try {
			XGLog.i("login failed, begin to call game callback, code = " + code + ",msg = " + msg + ",channelCode = " + channelCode);
			gameCallback.onLoginFail(code, msg, channelCode);
			WhaleSDK.instance().onLoginFail(code, msg, channelCode);
			XGReporter.getInstance().channelLoginFailed(channelCode,msg);
			XGReporter.getInstance().xgLoginFailed(channelCode, msg);
		} catch (Throwable t) {
			XGLog.e(UNKOWN_Throwable_MSG, t);
		}
	}

	@Override
	public void onLoginSuccess(int code, String authInfo) {
		try {
			parseAuthInfo(authInfo);
			XGInfo.setAuthInfo(authInfo);
			SYVERIO.getInstance().onEventSync("xg.login.success", "\u897f\u74dc\u767b\u5f55\u6210\u529f", null);
			WhaleSDK.instance().onLoginSuccess(code, authInfo);
			WhaleSDK.instance().onAccountLogin(getUidByAuthInfo(authInfo), XGInfo.getAuthToken());
            XGReporter.getInstance().channelLoginSuccess(authInfo);
			XGReporter.getInstance().xgLoginSuccess(authInfo);
		} catch (Throwable t) {
			XGLog.w(UNKOWN_Throwable_MSG, t);
		}
		try{
			Class<?> clazz = Class.forName("com.syverio.client.core.service.LoginService");
			// Looks up a static method taking (Activity, UserCallBack, int, String, String), which
			// is why invoke is given a null receiver.
			Method method = clazz.getDeclaredMethod("onLoginSuccess",Activity.class,UserCallBack.class,int.class,String.class,String.class);
			method.invoke(null, SYVERIO.getInstance().getGameActivity(),gameCallback, code, authInfo,XGInfo.getChannelId());
		} catch (Throwable e) {
			XGLog.w("can not find com.syverio.client.core.service.LoginService");
			// Also runs if LoginService threw during invoke, so the game may get the success even
			// after that method partly ran.
			gameCallback.onLoginSuccess(code, authInfo);
		}
	}

	@Override
	public void onLogoutFinish(int code, String msg) {
		try {
			XGLog.i("logout finish, begin to call game callback, code = " + code + ",msg = " + msg);
			gameCallback.onLogoutFinish(code, msg);
			WhaleSDK.instance().onLogoutFinish(code,msg);
			XGReporter.getInstance().xgLogoutFinish();
		} catch (Throwable t) {
			XGLog.e(UNKOWN_Throwable_MSG, t);
		}
	}
	public void setUserCallBack(UserCallBack gameCallback){
		this.gameCallback = gameCallback;
		if(initResult == null){
			XGLog.i("syverio has not been inited");
		}else{
			try {
				// The replay counts a stored result as success when its code is
				// XGErrorCode.SUCCESS or 200. Any other code, such as a stored failure code, goes
				// to onInitFail.
				if(initResult.getCode() == XGErrorCode.SUCCESS || initResult.getCode() == 200){
					XGLog.i("syverio init success(at setUserCallBack)");
                    SYVERIO.getInstance().onEventSync("xg.init.success", "\u897f\u74dc\u521d\u59cb\u5316\u6210\u529f", null);
					XGReporter.getInstance().xgInitSuccess();
					this.gameCallback.onInitSuccess(initResult.getCode(), initResult.getMsg(), initResult.getChannelCode());
				}else{
					XGLog.e("syverio init failed(at setUserCallBack)");
                    SYVERIO.getInstance().onEventSync("xg.init.fail", "\u897f\u74dc\u521d\u59cb\u5316\u5931\u8d25", null);
					XGReporter.getInstance().xgInitFail(initResult.getChannelCode(), initResult.getMsg());
					this.gameCallback.onInitFail(initResult.getCode(), initResult.getMsg(), initResult.getChannelCode());
				}
				// Cleared only after the replay succeeds. If the game callback throws, the result
				// stays stored and a later setUserCallBack replays it again.
				initResult = null;
			} catch (Throwable t) {
				XGLog.e(UNKOWN_Throwable_MSG, t);
                SYVERIO.getInstance().onEventSync("xgInitException", "\u897f\u74dc\u521d\u59cb\u5316\u5f02\u5e38", null);
			}
		}
	}
}
