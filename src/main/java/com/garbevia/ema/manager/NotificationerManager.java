/*
 * Sets up and controls the push notification service. The first time it is constructed, it writes
 * registration defaults into the "notification.garbevia.com" preferences, which XmppManager later
 * reads. These are the APK ID, version, icon, the push device ID used as both XMPP username and
 * password, and the calling Activity as callback. startService runs StartServiceTask on a new
 * thread, and stopService stops the service through NotificationerService's intent.
 */
package com.garbevia.ema.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.R;
import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.log.Logger;
import com.garbevia.ema.service.NotificationerService;

import java.util.HashMap;
import java.util.Map;

import unnamed.StartServiceTask;

/**
 * NotificationerManager Manager<br>
 * 负责管理Notificationer Service
 *
 */
public class NotificationerManager {
	
	public final Context context;
	
	private final Logger Log = new Logger();
	
	private static final String TAG = "NotificationManager"; 
	
	private int icon;
	private String apkId;
	private String version;
	private String deviceId;
	private boolean isRegisted;
	private String callbackActivityPackageName;
	private String callbackActivityClassName;

	
	public NotificationerManager(Context context) {
		this.context = context;
		// The defaults are written only when NOTIFICATION_APK_ID is missing, which the read
		// reports as "-1". Later constructions leave saved settings untouched, including an icon
		// changed by setNotificationIcon.
		String apkid = DataManager.getInstance().getSharedPreferencesbyName(context, "notification.garbevia.com", "NOTIFICATION_APK_ID", "-1");
		if (apkid.equals("-1")) {
			apkId = "9";
			version = PubConstant.N_VERSION;
			icon = R.drawable.ic_launcher;
			isRegisted = false;
			
			deviceId = DataManager.getInstance().getPushDeviceIdLazy(context);
			
			// Callback Activity package name and class name
			if (context instanceof Activity) {
				Log.i(TAG, "Callback Activity...");
				callbackActivityPackageName = ((Activity)context).getPackageName();
				callbackActivityClassName = ((Activity)context).getClass().getName();
			}
			
			Map<String, String> simpleMap = new HashMap<String, String>();
			simpleMap.put("NOTIFICATION_APK_ID", apkId);
			simpleMap.put("NOTIFICATION_VERSION", version);
			simpleMap.put("NOTIFICATION_XMPP_USERNAME", deviceId);
			simpleMap.put("NOTIFICATION_XMPP_PASSWORD", deviceId);
			simpleMap.put("NOTIFICATION_CALLBACK_ACTIVITY_PACKAGE_NAME", callbackActivityPackageName);
			simpleMap.put("NOTIFICATION_CALLBACK_ACTIVITY_CLASS_NAME", callbackActivityClassName);
			
			Map<String, Integer> intMap = new HashMap<String, Integer>();
			intMap.put("NOTIFICATION_ICON", icon);
			
			Map<String, Boolean> booleanMap = new HashMap<String, Boolean>();
			booleanMap.put("NOTIFICATION_IS_REGISTED", isRegisted);
			
			Log.d(TAG, "NotificationerManager SharedPreferences save: " + 
					EmaApplication.emaManager().getDataManager().saveSharedPreferences(context, "notification.garbevia.com", simpleMap, booleanMap, intMap, null, null)
			);
			simpleMap.clear();
			intMap.clear();
			booleanMap.clear();
		}
	}
	
	/**
	 * Overwrites NOTIFICATION_ICON at any time. The constructor's default applies only when the
	 * settings are first written.
	 */
	public void setNotificationIcon(int iconId) {
		Map<String, Integer> intMap = new HashMap<String, Integer>();
		intMap.put("NOTIFICATION_ICON", iconId);
		EmaApplication.emaManager().getDataManager().saveSharedPreferences(context, "notification.garbevia.com", null, null, intMap, null, null);
		intMap.clear();
	}
	
	public void startService() {
		// StartServiceTask receives this manager and runs off the calling thread.
		new Thread(new StartServiceTask(this)).start();
	}
	
	/**
	 * 停止xmpp的连接
	 */
	public void stopService() {
		Intent intent = NotificationerService.getIntent();
		context.stopService(intent);
	}

}
