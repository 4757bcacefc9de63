/*
 * Shared constants for the SDK base package. They include integer codes for engine type, login
 * status, listener callback target and screen orientation. They also include string keys for
 * internal parameters, caller-thread tags and feature modes. As interface fields, they are all
 * implicitly public static final.
 */
package com.netease.ntunisdk.base;

/**
 * Every field is a compile-time constant, so code using these values has them copied in and must
 * be recompiled when one changes.
 */
public interface ConstProp {

	// sdk engine type
	public static final int ENGINE_COCOS = 0;
	/**
	 * Engine codes run 0, 1 and 2 and are distinct, so a stored engine code can be compared
	 * directly against them.
	 */
	public static final int ENGINE_UNITY3D = 1;
	public static final int ENGINE_NEOX = 2;

	// not login session id
	public static final String S_NOT_LOGIN_SESSION = "not_login";

	// login status
	public static final int E_LS_NOT_LOGIN = 0;         // not log yet
	public static final int E_LS_LOGIN_OK = 1;          // login ok
	public static final int E_LS_NEED_GS_CONFIRM = 2;   // login needs a game server confirmation

	/**
	 * Callback target codes 0 to 2, named for the caller, UI and GL thread.
	 */
	public static final int LISTENER_CB_CALLER = 0;
	public static final int LISTENER_CB_UI = 1;
	public static final int LISTENER_CB_GL = 2;

	// for caller thread
	public static final String CONTINUE_CALLER_THREAD = "CONTINUE_CALLER_THREAD";
	/**
	 * Tags are matched by string content, so compare them with equals rather than ==.
	 */
	public static final String EXIT_CALLER_THREAD = "EXIT_CALLER_THREAD";
	public static final String LOGIN_CALLER_THREAD = "LOGIN_CALLER_THREAD";
	public static final String LOGOUT_CALLER_THREAD = "LOGOUT_CALLER_THREAD";
	public static final String LEAVE_SDK_CALLER_THREAD = "LOGIN_CALLER_THREAD";
	public static final String ORDER_CALLER_THREAD = "ORDER_CALLER_THREAD";

	public static final String INVALID_UID = "";
	public static final String PSEUDO_UID = "0";
	public static final String INVALID_DEVICE_ID = "unknown_device";

	// internal params
	public static final String APPID = "APPID";
	/**
	 * Most internal parameter keys equal their own constant name, but the two uid keys have text
	 * ending in UIN.
	 */
	public static final String CPID = "CPID";
	public static final String DEVICE_ID = "DEVICE_ID";

	public static final String SERVER_ID = "SERVER_ID";
	public static final String SESSION = "SESSION";
	public static final String LOGIN_STAT = "LOGIN_STAT";

	public static final String FULL_UID = "FULL_UIN";

	public static final String UID = "UIN";
	public static final String GAME_UID = "GAME_UID";

	public static final String SDK_NAME = "SDK_NAME";
	public static final String GAME_NAME = "GAME_NAME";
	public static final String USR_NAME = "USR_NAME";
	public static final String APP_NAME = "APP_NAME";

	public static final String ALLOW_CONTINUE_PAY = "ALLOW_CONTINUE_PAY";

	public static final String SCR_ORIENTATION = "SCR_ORIENTATION";

	public static final String GAME_ENGINE = "GAME_ENGINE";

	//  RSA 公钥 私钥；
	public static final String RSA_PUBLIC = "RSA_PUBLIC";
	public static final String RSA_PRIVATE = "RSA_PRIVATE";

	//设置自定义服务器（支付服务器）地址；
	public static final String PAY_CB_URL = "PAY_CB_URL";

	public static final String APP_KEY = "APP_KEY";

	/**
	 * Price ceiling as the float 10000f; an int price compared with it is promoted to float.
	 */
	public static final float C_MAX_PRICE = 10000f;

	// screen orientation
	public static final int E_SO_PORTRAIT = 1;
	/**
	 * Orientation codes 1, 2 and 4 are distinct powers of two, each a single set bit.
	 */
	public static final int E_SO_LANDSCAPE = 2;
	public static final int E_SO_AUTO = 4;

	public static final String ENABLE_EXLOGIN_GUEST = "ENABLE_EXLOGIN_GUEST";
	public static final String ENABLE_EXLOGIN_WEIBO = "ENABLE_EXLOGIN_WEIBO";

/**
 * Most feature keys carry a FEATURE_ prefix in their text, even though the constants are named
 * MODE_.
 */
public static final String MODE_NEED_UNITED_LOGIN ="FEATURE_NEED_UNITED_LOGIN";
public static final String MODE_HAS_GUEST = "MODE_HAS_GUEST";



	public static final String MODE_HAS_LOGOUT = "FEATURE_HAS_LOGOUT";

    public static final String MODE_HAS_MANAGER = "FEATURE_HAS_MANAGER";

    public static final String MODE_HAS_PAUSE_VIEW = "FEATURE_HAS_PAUSE_VIEW";

	public static final String MODE_EXIT_VIEW = "FEATURE_EXIT_VIEW";


}
