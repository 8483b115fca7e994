/*
 * Application class run at process start. Its onCreate stores the application context, creates the
 * manager, makes the SD card folders, installs the crash handler, builds the thread pool, queries
 * the network type and writes the push-notification preferences. It also holds static, lazily
 * created shared objects (manager, database helper, thread pool, server version info). It keeps a
 * list of live activities that BaseActivity fills and empties and that exit() finishes in one
 * pass. The cached UserInfo is rebuilt through the DataManager each time it is requested.
 */
package com.garbevia.ema;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.garbevia.ema.bean.ServerVersionInfo;
import com.garbevia.ema.bean.UserInfo;
import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.db.DBHelper;
import com.garbevia.ema.log.CrashLogHandler;
import com.garbevia.ema.log.Logger;
import com.garbevia.ema.manager.DataManager;
import com.garbevia.ema.manager.EmaManager;
import com.garbevia.ema.utils.Base64;
import com.garbevia.ema.utils.FileUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 程序实例化
 * 
 */
public class EmaApplication extends Application
{

	private static final String TAG = "EmaApplication";
	public static final Logger Log = new Logger();

	/**
	 * Assigned in onCreate; getAppContext returns null, and getDBHelper builds its helper with
	 * null, if they are called before that.
	 */
	private static Context appContext;
	private static EmaManager emaManager;
	private static DBHelper mDBHelper;

	private static ExecutorService executorService;

	private static ServerVersionInfo serverVersionInfo;

	private UserInfo userInfo = null;

	private boolean homeStop = false;

	/**
	 * Holds activities in the order they registered; exit() finishes them in that order.
	 */
	private final List activityList = new LinkedList();

	private CrashLogHandler crashHandler;

	/**
	 * EmaManager
	 * 
	 * @return
	 */
	public static EmaManager emaManager()
	{
		// Creates the manager if it has not been assigned yet; onCreate assigns a new instance
		// unconditionally, replacing any instance made earlier.
		if (emaManager == null)
		{
			emaManager = new EmaManager();
		}
		return emaManager;
	}

	/**
	 * 获取ApplicationContext
	 * 
	 * @return
	 */
	public static Context getAppContext()
	{
		return appContext;
	}

	/**
	 * 获取数据库对象
	 * 
	 * @return
	 */
	public static DBHelper getDBHelper()
	{
		if (mDBHelper == null)
		{
			mDBHelper = new DBHelper(appContext);
		}
		return mDBHelper;
	}

	/**
	 * 获取线程池对象
	 * 
	 * @return
	 */
	public static ExecutorService getExecutorService()
	{
		if (executorService == null)
		{
			initThreadPool();
		}
		return executorService;
	}

	/**
	 * 获取服务端版本信息
	 * 
	 * @return
	 */
	public static ServerVersionInfo serverVersionInfo()
	{
		if (serverVersionInfo == null)
		{
			serverVersionInfo = new ServerVersionInfo();
		}
		return serverVersionInfo;
	}

	/**
	 * 初始化CrashHandler
	 */
	private void initCrashHandler()
	{
		Log.i(TAG, "initCrashHandler");
		crashHandler = CrashLogHandler.getInstance();
		// 注册crashHandler  
		crashHandler.init(appContext);
		// 发送以前没发送的报告
		crashHandler.sendPreviousReportsToServer();
	}

	/**
	 * 初始化ThreadPool
	 */
	private static void initThreadPool()
	{
		// For example, 4 available processors give a fixed pool of 40 threads.
		Log.i(TAG, "initThreadPool");
		// 创建一个数量固定的线程池：线程数为CPU核数的10倍
		executorService = Executors.newFixedThreadPool(Runtime.getRuntime()
				.availableProcessors() * 10);
	}

	/**
	 * Push Notification预设
	 */
	private void pushPreferencesPresetting()
	{
		Log.i(TAG, "pushPreferencesPresetting");

		// The name stored is the application label, "_" and the version code, Base64-encoded; if
		// UTF-8 encoding throws, the plain name is stored instead.
		String xmppResourceName = this.getXmppResourceName();
		int currentVersionCode = this.getVersoinCode();
		//encode Local Save
		try
		{
			xmppResourceName = Base64.encodeToString(
					xmppResourceName.getBytes("UTF-8"), 0);
		} catch (UnsupportedEncodingException e)
		{
			Log.e(TAG, "UnsupportedUTFEncoding: " + e.toString(), e);
		}
		SharedPreferences.Editor editor = this.getSharedPreferences(
				"notification.garbevia.com", 0).edit();
		editor.putString("NOTIFICATION_XMPP_RESOURCE_NAME",
				xmppResourceName);
		//当版本发生更改的时候，用来刷新Notification显示的界面
		boolean isNeedReflushAsVersionChanged = DataManager.getInstance()
				.getSharedPreferencesbyName(
						this,
						"notification.garbevia.com",
						"NOTIFICATION_VERSION_CODE",
						0) != currentVersionCode;
		// The old code is read before putInt below overwrites it; when it differs from the current
		// code the groupable flag is set to true, otherwise the flag keeps its stored value.
		if (isNeedReflushAsVersionChanged)
		{
			editor.putBoolean("NOTIFICATION_IS_GROUPABLE",
					isNeedReflushAsVersionChanged);
		}
		editor.putInt("NOTIFICATION_VERSION_CODE", currentVersionCode);
		// commit writes all the edits in one synchronous batch.
		editor.commit();
	}

	/**
	 * Activity添加
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity)
	{
		activityList.add(activity);
	}

	/**
	 * 退出应用程序
	 */
	public void exit()
	{
		Log.i(TAG, "Application exit");
		setHomeStop(true);
		// finish() removes the activity from activityList, so a copy is walked
		for (Iterator iterator = new ArrayList(activityList).iterator(); iterator.hasNext();)
		{
			Activity activity = (Activity) iterator.next();
			activity.finish();
		}
		// Clearing after the loop leaves the list empty even for an entry whose finish did not
		// remove it.
		activityList.clear();
	}

	/**
	 * 获取UserInfo
	 * 
	 * @param context
	 * 
	 * @return
	 */
	public UserInfo getUserInfo(Context context, BaseHandler baseHandler)
	{
		// The cached userInfo is passed to buildUserInfo, and whatever it returns replaces the
		// cache and is returned.
		setUserInfo(emaManager().getDataManager().buildUserInfo(context,
				userInfo, baseHandler));
		return userInfo;
	}

	/**
	 * 获取当前程序的版本号
	 */
	public int getVersoinCode()
	{
		//获取packagemanager的实例
		int versionCode = 0;
		// Returns 0 when the package lookup fails.
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		try
		{
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (NameNotFoundException e)
		{
			Log.e(TAG, e.getMessage(), e);
		}
		return versionCode;
	}

	/**
	 * 获取xmpp使用的resource的名字
	 * 
	 * @return
	 */
	public String getXmppResourceName()
	{
		PackageManager packageManager = getPackageManager();
		String nonLocalizedLabel = "(unknown)";
		try
		{
			final ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(getPackageName(), 0);
			final CharSequence label = applicationInfo != null ? packageManager
					.getApplicationLabel(applicationInfo) : "(unknown)";
			nonLocalizedLabel = (String) label;
		} catch (final NameNotFoundException e)
		{
			Log.e(TAG, e.getMessage(), e);
		}
		// For example, a label "App" and version code 12 give "App_12"; if the lookup fails the
		// name becomes "(unknown)_12".
		String xmppResourceName = nonLocalizedLabel + "_";
		xmppResourceName += this.getVersoinCode();
		return xmppResourceName;
	}

	/**
	 * 验证Activity是否存在
	 * 
	 * @return
	 */
	public boolean isActivityContain(Activity thisActivity)
	{
		return activityList.contains(thisActivity);
	}

	/**
	 * 是否停止
	 * 
	 * @return
	 */
	public boolean isHomeStop()
	{
		return homeStop;
	}

	@Override
	public void onCreate()
	{
		// appContext is assigned first because the crash handler, the network check and any later
		// getDBHelper call use it.
		super.onCreate();

		//设置当前的context
		appContext = getApplicationContext();
		//实例化EmaManager对象
		emaManager = new EmaManager();

		//创建SDCARD所需要建立的文件夹
		FileUtils.creatSDFullDir(PubConstant.SDCARD_PATH);
		FileUtils.creatSDFullDir(PubConstant.SDCARD_USER_PATH);

		//初始化CrashHandler
		initCrashHandler();

		//初始化ThreadPool
		initThreadPool();

		//Check Connection Type 
		emaManager().getConnectionManager().getNetworkType(appContext);

		//Push Notification Preferences
		pushPreferencesPresetting();
	}

	/**
	 * Activity移除
	 * 
	 * @param activity
	 */
	public void removeActivity(Activity activity)
	{
		// Removing an activity that is not in the list leaves the list unchanged, so the repeated
		// calls from finish and onDestroy have no further effect.
		activityList.remove(activity);
	}

	/**
	 * 设置是否停止
	 */
	public void setHomeStop(boolean homeStop)
	{
		this.homeStop = homeStop;
	}

	/**
	 * 设置UserInfo
	 * 
	 * @param userInfo
	 */
	public void setUserInfo(UserInfo userInfo)
	{
		this.userInfo = userInfo;
	}
}
