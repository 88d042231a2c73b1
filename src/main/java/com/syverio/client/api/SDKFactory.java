/*
 * Finds implementations by class name and keeps them in static fields for the rest of the process.
 * load uses a class loader over a configured channel APK, or this class's own loader if there is
 * none, to resolve the login and pay channel classes. It resolves the share and questionnaire
 * classes from this class's own loader. loadByApplication separately builds three integrations
 * through Context constructors. Each getter returns null until its load method has run and found
 * the class.
 */
package com.syverio.client.api;

import android.content.Context;

import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.inner.XGChannel;
import com.syverio.client.inner.XGQuestionnaire;
import com.syverio.client.inner.XGShare;
import com.syverio.client.message.api.MessageHandler;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class SDKFactory {

	private static String loadFileApkName;
	private static String dataVersion;
	private static XGChannel loginChannelImpl;
	private static XGChannel payChannelImpl;
	/**
	 * The login channel is added first, then the pay channel. Nothing removes entries, so each
	 * call of load appends what it finds again.
	 */
	private static List<XGChannel> sXGChannels = new ArrayList<XGChannel>();

	private static XGShare sShare = null;
	private static XGQuestionnaire sXGQuestionnaire = null;
	private static IFirebaseAnalytics sFirebaseAnalytics = null;
	private static IAdjust sAdjust = null;
	private static ITbs sTbs = null;


	/**
	 * The dex file is looked up by name in one private directory, and the optimized output goes to
	 * a second one; getDir creates either directory if it is absent.
	 */
	private static DexClassLoader createClassLoader(Context context, String dexPath) {
        File root = context.getDir("syverio", Context.MODE_PRIVATE);
        File dex = new File(root, dexPath);
        File opt = context.getDir("syverio-opt", Context.MODE_PRIVATE);
        return loadDex(context, dex.getAbsolutePath(), opt.getAbsolutePath());
    }

    // 渠道代码动态加载，未找到时使用当前ClassLoader
    private static ClassLoader getChannelClzLoader(Context context) {
        ClassLoader loader = getSYVERIOClassLoader(context, "channel");
        // With this fallback, channel classes built into the app are still found when no channel
        // APK is configured.
        return loader == null ? SDKFactory.class.getClassLoader() : loader;
    }

    public static XGChannel getLoginChannel() {
		return loginChannelImpl;
	}
	
	public static XGChannel getPayChannel() {
		return payChannelImpl;
	}
	
	public static List<XGChannel> getSDKs() {
		return sXGChannels;
	}

	public static IAdjust getXGAdjust() {
		return sAdjust;
	}

	public static IFirebaseAnalytics getXGFirebaseAnalytics() {
		return sFirebaseAnalytics;
	}

	public static XGQuestionnaire getXGQuestionnaire() {
		return sXGQuestionnaire;
	}

	private static DexClassLoader getSYVERIOClassLoader(Context context, String channel) {
        // An empty name from XGHelpUtils means there is no APK. Only "channel" and "data" are
        // recognized; any other value returns null.
        if ("channel".equals(channel) && !"".equals(XGHelpUtils.getAppName(context, "channel"))) {
        	loadFileApkName = XGHelpUtils.getAppName(context, "channel");
            return createClassLoader(context,loadFileApkName);
        } else if ("data".equals(channel) && !"".equals(XGHelpUtils.getAppName(context, "data"))) {
        	loadFileApkName = XGHelpUtils.getAppName(context, "data");
            return createClassLoader(context,loadFileApkName);
        } else {
            return null;
        }
    }

	public static XGShare getXGShare() {
		return sShare;
	}

	public static ITbs getXGTbs() {
		return sTbs;
	}

	public static void load(Context context) {

		// 渠道内代码动态加载
		ClassLoader channelLoader = getChannelClzLoader(context);
		ClassLoader sdkLoader = SDKFactory.class.getClassLoader();

		//这里反射XGChannel
		String channelImpl = MessageFormat.format("com.syverio.client.{0}.impl.XGChannelImpl", XGInfo.getChannelId());

		loginChannelImpl = loadClass(channelLoader, channelImpl, XGChannel.class);

		if (loginChannelImpl == null) {
			loginChannelImpl = loadClass(channelLoader, "com.syverio.client.impl.XGChannelImpl", XGChannel.class);
		}

		if (loginChannelImpl != null) {
			sXGChannels.add(loginChannelImpl);
			XGLog.i("*************find channel class com.syverio.client.impl.XGChannelImpl, channel is " + XGInfo.getChannelId());
		}

		String payChannelClassName = MessageFormat.format("com.syverio.pay.{0}.XGPayChannelImpl", XGInfo.getXgPayChannelId());
		// The pay channel has no generic fallback; if it is absent, the list holds only the login
		// channel.
		SDKFactory.payChannelImpl =  loadClass(channelLoader, payChannelClassName, XGChannel.class);

		if (SDKFactory.payChannelImpl != null) {
			sXGChannels.add(SDKFactory.payChannelImpl);
			XGLog.i("*************find payChannel class com.syverio.client.impl.XGChannelImpl, channel is " + XGInfo.getXgPayChannelId());
		}

		sShare = loadClass(sdkLoader, "com.syverio.xgshare.client.XGShareFactory", XGShare.class);
		sXGQuestionnaire = loadClass(sdkLoader, "com.syverio.xgquestionnaire.XGQuestionnaireFactory", XGQuestionnaire.class);
		MessageHandler.getInstance().init(sdkLoader);
	}

	public static void loadByApplication(Context context) {
		ClassLoader clzLoader = SDKFactory.class.getClassLoader();
		sFirebaseAnalytics = loadClassByContext(clzLoader, "com.syverio.firebase.analytics.XGFirebaseAnalytics", IFirebaseAnalytics.class, context);
		sAdjust = loadClassByContext(clzLoader, "com.syverio.adjust.XGAdjust", IAdjust.class, context);
		sTbs = loadClassByContext(clzLoader, "com.syverio.tbs.XGTbs", ITbs.class, context);
	}

	/**
	 * Uses the no-arg constructor. A missing class logs at info level and a class of the wrong
	 * type returns null without a log. Other exceptions are logged as errors; Errors are not
	 * caught.
	 */
	public static <T> T loadClass(ClassLoader cl, String className, Class<T> type) {
		if(cl == null) {
			return null;
		}
		try {
			Class<?> c = cl.loadClass(className);
			if (type.isAssignableFrom(c)) {
				return type.cast(c.newInstance());
			}
		} catch (ClassNotFoundException e) {
			XGLog.i("can not find class " + className);
		} catch (Exception e) {
			XGLog.e("can not create instance for class " + className, e);
		}
		return null;
	}

	/**
	 * Needs a public constructor taking exactly a Context, as XGAdjust has. If that constructor
	 * throws, the exception arrives wrapped, is logged, and null is returned.
	 */
	public static <T> T loadClassByContext(ClassLoader cl, String xgclz, Class<T> t, Context context) {
		if(cl == null) {
			return null;
		}
		try {
			Class<?> c = cl.loadClass(xgclz);
			if (t.isAssignableFrom(c)) {
				return (T) c.getConstructor(Context.class).newInstance(context);
			}
		} catch (ClassNotFoundException e) {
			XGLog.i("can not find class " + xgclz);
		} catch (Exception e) {
			XGLog.e("can not create instance for class " + xgclz, e);
		}
		return null;
	}

	private static DexClassLoader loadDex(Context context, String dex, String opt) {
		// The parent is this class's loader, so with parent-first delegation a class present in
		// both places resolves to the app's copy.
		DexClassLoader dexClassLoader = new DexClassLoader(dex, opt, null, SDKFactory.class.getClassLoader());
		XGLog.i("load apk from " + dex);
		//保存apkName
		XGHelpUtils.saveOptAppName(context, true);
		return dexClassLoader;
	}

	public static <T> T loadSingleInstanceClass(ClassLoader cl, String className, Class<T> type) {
		if (cl == null) {
			return null;
		}
		try {
			Class<?> c = cl.loadClass(className);
			if (type.isAssignableFrom(c)) {
				// For a static getInstance, invoke ignores its first argument, so passing the
				// Class object has no effect.
				return type.cast(c.getMethod("getInstance").invoke(c));
			}
		} catch (ClassNotFoundException e) {
			XGLog.i("can not find class " + className);
		} catch (Exception e) {
			XGLog.e("can not create instance for class " + className, e);
		}
		return null;
	}
}
