/*
 * Holds shared string constants: directory and file prefixes, the SDK config file name, the prefix
 * and suffix used for plugin file names, and fully qualified class names. Two patterns carry a {0}
 * slot for a channel name. HotUpdate uses SYVERIO_DIR as the directory of the channel-named file
 * it hashes. The class names are plain strings, so nothing checks that the named classes exist
 * until code looks them up.
 */
package com.syverio.client.api.utils;

public class SYVERIOConst {
	/**
	 * Used by HotUpdate.getAESChannelVersion through XGHelpUtils.getXGFile, so renaming it moves
	 * the file whose MD5 is reported.
	 */
	public static final String SYVERIO_DIR = "syverio";
	public static final String SYVERIO_CHANNEL_PREFI = "syverio-channel";
	public static final String CHANNEL = "channel";
	public static final String SYVERIO_DATA_PREFI = "syverio-data";
	public static final String DATA = "data";
	public static final String SYVERIO_OPT_DIR = "syverio-opt";
	public static final String SYVERIO_ENCRY = "syverio-pwd";
	public static final String SYVERIO_CONFIG = "sdk_config.properties";
    public static final String SYVERIO_PLUGIN_UPGRADE_PREFIX = "upgrade_";

    public static final String SYVERIO_PLUGIN_POSTFIX = ".apk";
	
	/**
	 * A change to a package or class here must match the real class exactly, because the compiler
	 * can't catch a mismatch in a string.
	 */
	public static final String CHANNEL_CLASS_NAME = "com.syverio.client.impl.XGChannelImpl";
	public static final String XGPAY_CLASS_NAME = "com.syverio.client.pay.XGPayImpl";
	public static final String FEEDBACK_CLASS_NAME = "com.velberia.xg.tako.XGFeedBackFactory";
	public static final String SHARE_CLASS_NAME = "com.syverio.xgshare.client.XGShareFactory";
	public static final String ADJUST_CLASS_NAME = "com.syverio.adjust.XGAdjust";
	public static final String TBS_CLASS_NAME = "com.syverio.tbs.XGTbs";
	public static final String QUESTIONNAIRE_CLASS_NAME = "com.syverio.xgquestionnaire.XGQuestionnaireFactory";
	public static final String FIREBASE_ANALYTICS_CLASS_NAME = "com.syverio.firebase.analytics.XGFirebaseAnalytics";
	public static final String XGHF_CLASS_NAME ="com.syverio.hf.XGHFImpl";
	
	/**
	 * {0} is the slot to fill. For example, with "abc" the first pattern gives
	 * com.syverio.client.abc.impl.XGChannelImpl.
	 */
	public static final String CHANNEL_CLASS_PATTERN = "com.syverio.client.{0}.impl.XGChannelImpl";
	/**
	 * With "abc" this gives com.syverio.pay.abc.XGPayChannelImpl; unlike the channel pattern there
	 * is no ".impl" segment.
	 */
	public static final String PAY_CHANNEL_CLASS_PATTERN = "com.syverio.pay.{0}.XGPayChannelImpl";

}
