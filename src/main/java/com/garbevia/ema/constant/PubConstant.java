package com.garbevia.ema.constant;

import android.os.Environment;

import com.garbevia.ema.EmaApplication;

public class PubConstant {
	/**
	 * Compile-time constant, so code guarded by it is kept or dropped at build time in each class
	 * that reads it. Switching it off requires recompiling those readers, not only this file.
	 */
	public static final boolean DEBUG = true; // 调式模式
	/** 是否上报日志至服务器 */
	public static boolean NEEDPOSTREPORT = true;
	/** 网络类型 3G 2G Wifi */
	public static int Network_Type = -1;
	/** 网络操作时间间隔 */
	public static long NETWORK_OPT_TIME_INTERVAL = 5000;
	/** 网络操作休眠时间 */
	public static long NETWORK_OPT_SLEEP = 3000;
	/** SD卡是否可用 */
	public static boolean SDCARD_MOUNTED = true;
	/** 是否存在网络连接 */
	public static boolean CONNECTING = true;

	/** 项目地址. 差异点 (系统属性 ema.hostaddress 可改) */
	public static final String HOSTADDRESS = System.getProperty("ema.hostaddress", "203.0.113.22:8081");
	/** 项目地址协议头 */
	public static final String HOSTHEAD = "http://";
	/** 应用ID. 差异点 */
	public static final String APKID = "9";
	/** 版本信息 */
	public static String N_VERSION = "0.4.0";
	/** 登陆链接地址 */
	public static final String OA_LOGIN = "/android/CookieLoginCheck";
	/** emx xmpp登录链接地址 (系统属性 ema.xmpp.host 可改) */
	public static String N_XMPP_HOST = System.getProperty("ema.xmpp.host", "203.0.113.9");
	/** emx xmpp端口 (系统属性 ema.xmpp.port 可改) */
	public static int N_XMPP_PORT = Integer.getInteger("ema.xmpp.port", 5222);
	/** NOTIFICATION REQUEST KEY */
	public static String N_API_KEY = "1234567890";
	
	/** SharedPreferences设置SpfKey-username */
	public static final String SPF_USERNAME = "username";
	/** SharedPreferences设置SpfKey-password */
	public static final String SPF_PASSWORD = "password";
	/** SharedPreferences设置SpfKey-serveraddr */
	public static final String SPF_SERVER = "serveraddr";
	/** SharedPreferences设置SpfKey-autologin */
	public static final String SPF_IS_AUTO_LOGIN = "autologin";
	/** SharedPreferences设置SpfKey-deviceid */
	public static final String SPF_DEVICE_ID = "deviceid";
	/** SharedPreferences设置SpfKey-pushdeviceid */
	public static final String SPF_PUSH_DEVICE_ID = "pushdeviceid";
	/** SharedPreferences设置SpfKey-savepassword */
	public static final String SPF_IS_SAVE_PASSWORD = "savepassword";
	/** SharedPreferences设置SpfKey-USERINFO */
	public static final String SPF_USERINFO = "userinfo";

	/** SharedPreferences目录地址 */
	public static final String SHAREDPREFERENCESFRAMENAME = "ema.garbevia.com";
	/** 用户信息SHAREDPREFERENCES目录地址*/
	public static final String USERINFO_SHAREDPREFERENCESFRAMENAME = "userinfo.iemporium.garbevia.com";
	/** 消息通知SHAREDPREFERENCES目录地址*/
	public static final String NOTIFICATION_SHAREDPREFERENCESFRAMENAME = "notification.garbevia.com";

	/** HTTP请求连接超时时长 */
	public static final int timeoutConnection = 5000;
	/** HTTP请求响应超时时长 */
	public static final int timeoutSocket = 60000;
	/** 中小学 消息消息 OPTYPE */
	public static final String MSG_TYPE = "1";
	/** 中小学 待办业务 OPTYPE */
	public static final String TASK_TYPE = "2";
	/** 中小学 焦点界面 OPTYPE-子类型 教学信息 */
	public static final String EDU_FW_TYPE = "3";
	/** 中小学 焦点界面 OPTYPE-子类型 教务事务 */
	public static final String EDU_SW_TYPE = "4";
	/** 中小学 焦点界面 OPTYPE-子类型 行政事务 */
	public static final String SCH_SW_TYPE = "5";
	/** PluginBean XML序列化KEY */
	public static final String XML_BEAN_REQUEST = "XBREQUEST";
	/** 数据库名 差异点 */
	public static final String DB_NAME = "db_ema";
	/** 数据库版本号，每次增加数据表等更改需要更新版本号 */
	public static final int DB_VERSION = 1;

	// SDCARD存放地址
	/** SDCard目录 */
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory()
			+ EmaApplication
					.getAppContext()
					.getString(
							EmaApplication
									.getAppContext()
									.getResources()
									.getIdentifier(
											"SDCardDir",
											"string",
											EmaApplication.getAppContext()
													.getPackageName()));
	/** SDCard用户目录 */
	public static final String SDCARD_USER_PATH = Environment
			.getExternalStorageDirectory()
			+ EmaApplication
					.getAppContext()
					.getString(
							EmaApplication
									.getAppContext()
									.getResources()
									.getIdentifier(
											"SDCardDirUser",
											"string",
											EmaApplication.getAppContext()
													.getPackageName()));
	/** 版本文件存放地址 */
	public static final String UPADTE_PATH = Environment
			.getExternalStorageDirectory()
			+ EmaApplication
					.getAppContext()
					.getString(
							EmaApplication
									.getAppContext()
									.getResources()
									.getIdentifier(
											"UpdateDir",
											"string",
											EmaApplication.getAppContext()
													.getPackageName()));
	/** 图片缓存文件存放地址 */
	public static final String IMAGE_CACHE_PATH = Environment
			.getExternalStorageDirectory()
			+ EmaApplication
					.getAppContext()
					.getString(
							EmaApplication
									.getAppContext()
									.getResources()
									.getIdentifier(
											"ImageCacheDir",
											"string",
											EmaApplication.getAppContext()
													.getPackageName()));

	/** 上报的服务器地址 */
	public static final String CRASHHOSTADDRESS = "portal.example:8088";
	/** 上报的服务器地址 */
	public static final String CRASHURL = HOSTHEAD + CRASHHOSTADDRESS
			+ "/MobileCrashLog/AndroidCrashLog";
	/** 标准程序授权请求地址 */
	public static final String AUTHORITY_REQUEST_URL = "";
	/** 标准程序短信分享地址 */
	public static final String SMS_SHARE_REQUEST_URL = "";

	/** 网络数据CHARSET*/
	public static final String CHARSET = "UTF-8";

	/** 更新服务器地址:服务器地址 */
	public static final String UPDATEHOSTADDRESS = "portal.example";
	/** 版本更新地址 */
	public static final String UPDATEURL = "http://"
			+ UPDATEHOSTADDRESS // 服务器地址
			+ "/android_update/emaNaEdu/";
	public static final String UPDATEXML = "sysinfo.xml"; // 版本文件文件名
	/**
	 * APKNAME and APKFILENAME hold the same value but are separate constants. A rename has to
	 * change both to keep them equal.
	 */
	public static final String APKNAME = "emaNaEdu.apk";// 版本名称
	public static final String APKFILENAME = "emaNaEdu.apk";// APK名称

	// 新的版本更新地址
	public static final String UPDATEURL2 = "http://"
			+ UPDATEHOSTADDRESS // 服务器地址
			+ "/emaNaEdu/";

	/** NOTIFICATION SERVICE NAME */
	public static final String NOTIFICATION_SERVICE_NAME = "com.garbevia.mobile.ema.NotificationerService";
	/** NOTIFICATION NAMESPACE */
	public static final String NOTIFICATION_NAMESPACE = "qztc:iq:notification";
	/** NOTIFICATION LATENCY NAMESPACE */
	public static final String LATENCY_NOTIFICATION_NAMESPACE = "qztc:iq:latencynotification";
	/** NOTIFICATION GROUP NAMESPACE */
	public static final String NOTIFICATION_GROUP_NAMESPACE = "qztc:iq:group";
	/** NOTIFICATION ROOT ELEMENT NAME */
	public static final String NOTIFICATION_ROOT_ELEMENT_NAME = "notification";
	/** NOTIFICATION GROUP ROOT ELEMENT NAME */
	public static final String NOTIFICATION_GROUP_ROOT_ELEMENT_NAME = "groupsiq";
	/** NOTIFICATION LATENCY ROOT ELEMENT NAME */
	public static final String LATENCY_NOTIFICATION_ROOT_ELEMENT_NAME = "latencynotifications";
	/** NOTIFICATION LATENCY ELEMENT NAME */
	public static final String LATENCY_NOTIFICATION_ELEMENT_NAME = "latencynotification";
	/** NOTIFICATION BROADCAST CLICKED */
	public static final String ACTION_NOTIFICATION_CLICKED = "COM.QZTC.MOBILE.EMA.NOTIFICATION_CLICKED";
	/** NOTIFICATION BROADCAST CLEARED */
	public static final String ACTION_NOTIFICATION_CLEARED = "COM.QZTC.MOBILE.EMA.NOTIFICATION_CLEARED";

	/** LATENCY NOTIFICATION BROADCAST CLICKED */
	public static final String ACTION_LATENCY_NOTIFICATION_CLICKED = "COM.QZTC.MOBILE.EMA.LATENCY_NOTIFICATION_CLICKED";
	/** LATENCY NOTIFICATION BROADCAST CLEARED */
	public static final String ACTION_LATENCY_NOTIFICATION_CLEARED = "COM.QZTC.MOBILE.EMA.LATENCY_NOTIFICATION_CLEARED";

	/** 通知BROADCAST */
	public static final String ACTION_SHOW_NOTIFICATION = "COM.QZTC.MOBILE.EMA.SHOW_NOTIFICATION";
	/** 通知BROADCAST */
	public static final String ACTION_SHOW_LATENCY_NOTIFICATION = "COM.QZTC.MOBILE.EMA.SHOW_LATENCY_NOTIFICATION";

	/** NotificationSERVICE VERSION MODEL */
	public static final String NOTIFICATION_VERSION = "NOTIFICATION_VERSION";
	/** NotificationSERVICE VERSION CODE MODEL */
	public static final String NOTIFICATION_VERSION_CODE = "NOTIFICATION_VERSION_CODE";
	/** NotificationS REGISTED MODEL */
	public static final String NOTIFICATION_IS_REGISTED = "NOTIFICATION_IS_REGISTED";
	/** NotificationSERVICE ISGROUPABLE MODEL */
	public static final String NOTIFICATION_IS_GROUPABLE = "NOTIFICATION_IS_GROUPABLE";
	/** NotificationS RESOURCE NAME MODEL */
	public static final String NOTIFICATION_XMPP_RESOURCE_NAME = "NOTIFICATION_XMPP_RESOURCE_NAME";
	/** NotificationS NOTIFICATIONER NAME MODEL */
	public static final String NOTIFICATION_XMPP_USERNAME = "NOTIFICATION_XMPP_USERNAME";
	/** NotificationS NOTIFICATIONER PASSWORD MODEL */
	public static final String NOTIFICATION_XMPP_PASSWORD = "NOTIFICATION_XMPP_PASSWORD";
	/** NotificationS APK ID MODEL */
	public static final String NOTIFICATION_APK_ID = "NOTIFICATION_APK_ID";
	/** NotificationS ICON MODEL */
	public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";
	/** NotificationS CALLBACK ACTIVITY PACKAGE NAME MODEL */
	public static final String NOTIFICATION_CALLBACK_ACTIVITY_PACKAGE_NAME = "NOTIFICATION_CALLBACK_ACTIVITY_PACKAGE_NAME";
	/** NotificationS CALLBACK ACTIVITY CLASS NAME MODEL */
	public static final String NOTIFICATION_CALLBACK_ACTIVITY_CLASS_NAME = "NOTIFICATION_CALLBACK_ACTIVITY_CLASS_NAME";

	/** NotificationS SETTINGS SOUND ENABLED MODEL */
	public static final String NOTIFICATION_SETTINGS_SOUND_ENABLED = "NOTIFICATION_SETTINGS_SOUND_ENABLED";
	/** NotificationS SETTINGS VIBRATE ENABLED MODEL */
	public static final String NOTIFICATION_SETTINGS_VIBRATE_ENABLED = "NOTIFICATION_SETTINGS_VIBRATE_ENABLED";
	/** NotificationS SETTINGS TOAST ENABLED MODEL */
	public static final String NOTIFICATION_SETTINGS_TOAST_ENABLED = "NOTIFICATION_SETTINGS_TOAST_ENABLED";

	/** SETTINGS NOTIFICATION ENABLED */
	public static final String SETTINGS_NOTIFICATION_ENABLED = "SETTINGS_NOTIFICATION_ENABLED";

	/** 严重级别0 */
	public static String RANK_NORMAL = "0";
	/** 严重级别1 */
	public static String RANK_IMPORTANT = "1";
	/** 严重级别2 */
	public static String RANK_EXTREME_IMPORTANT = "2";

	/** NOTIFICATIONER DATABASE TABLE NAME */
	public static final String TABLE_NOTIFICATION = "NOTIFICATION";

	/** NotificationerIQ LONG CLICK PARCELABLE */
	public static String NOTIFICATION_PARCELABLE = "NOTIFICATION";
	/** LatencyNotificationerIQ LONG CLICK PARCELABLE */
	public static String LATENCY_NOTIFICATION_PARCELABLE = "LATENCYNOTIFICATION";
}
