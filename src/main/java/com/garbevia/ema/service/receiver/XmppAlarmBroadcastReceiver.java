/*
 * Drives a self-renewing wake-up alarm that keeps the push service started. alarmStart schedules a
 * single RTC_WAKEUP broadcast to this receiver with the ServiceBoot_Bump extra. Each delivery
 * re-arms it for one hour and then starts the service through a new NotificationerManager.
 * alarmStartStop ends the chain by cancelling the matching request-code-1 PendingIntent.
 */
package com.garbevia.ema.service.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garbevia.ema.log.Logger;
import com.garbevia.ema.manager.NotificationerManager;

/**
 * 广播接收--在线推闹钟
 * 
 */
public class XmppAlarmBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "XmppAlarmBroadcastReceiver";
	private static final Logger Log	= new Logger();

	/**
	 * 提醒，延迟时间
	 * @param ctx
	 * @param isOnLogin
	 */
	public static void alarmStart(Context ctx, boolean isOnLogin) {
		// 3,600,000 ms is one hour; a login start shortens the first delay to 30,000 ms.
		long interval = 1 * 60 * 60 * 1000;
		if (isOnLogin)
			interval = 30 * 1000;
		
		Log.d(TAG, "reset bumper, interval=" + interval);
		AlarmManager am = (AlarmManager) ctx.getSystemService("alarm");

		if (am == null) {
			Log.e("MicroMsg.AlarmReceiver", "keep bumper failed, null am");
		} else {
			// Request code 1 plus FLAG_CANCEL_CURRENT keeps a single pending bump across repeated
			// calls, and this request code is the one alarmStartStop looks up.
			PendingIntent pending = PendingIntent.getBroadcast(ctx, 1, new Intent(ctx, XmppAlarmBroadcastReceiver.class).putExtra("ServiceBoot_Bump", true), PendingIntent.FLAG_CANCEL_CURRENT);
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pending);
		}
	}

	public static void alarmStartStop(Context ctx) {
		AlarmManager am = (AlarmManager) ctx.getSystemService("alarm");
		if (am == null) {
			Log.e(TAG, "stop bumper failed, null am");
			return;
		}
		PendingIntent pending = PendingIntent.getBroadcast(ctx, 1, new Intent(ctx, XmppAlarmBroadcastReceiver.class).putExtra("ServiceBoot_Bump", true), PendingIntent.FLAG_NO_CREATE);
		// FLAG_NO_CREATE returns null when no alarm is pending
		if (pending != null) {
			am.cancel(pending);
			pending.cancel();
		}
	}

	public static void alarmStop(Context ctx) {
		AlarmManager am = (AlarmManager) ctx.getSystemService("alarm");
		if (am == null) {
			Log.e(TAG, "stop bumper failed, null am");
			return;
		}
		PendingIntent pending = PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, XmppAlarmBroadcastReceiver.class), PendingIntent.FLAG_NO_CREATE);
		if (pending != null) {
			am.cancel(pending);
			pending.cancel();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isBump = intent.getBooleanExtra("ServiceBoot_Bump", false);
		Log.d(TAG, "[ALARM NOTIFICATION] bump:" + isBump);
		// Re-arming happens before the service start, so the next bump is already scheduled even
		// if starting the service throws.
		if (isBump) {
			alarmStart(context, false);
		}
		
		//连接Xmpp
		NotificationerManager notificationerManager = new NotificationerManager(context);
		notificationerManager.setNotificationIcon(com.garbevia.ema.R.drawable.ic_stat_notify);
		notificationerManager.startService();
	}
}
