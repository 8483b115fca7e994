/*
 * Keeps a self-renewing wake-up alarm that marks a report as due. alarmStart schedules one
 * RTC_WAKEUP broadcast back to this receiver with the LogBoot_Bump extra. Each bumped delivery
 * re-arms it with the one-hour interval and sets PubConstant.NEEDPOSTREPORT, so a single
 * alarmStart call yields a chain of hourly broadcasts until alarmStartStop cancels the
 * request-code-1 PendingIntent.
 */
package com.garbevia.ema.service.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.log.Logger;

/**
 * 广播接收--EMA闹钟
 * 
 */
public class LogAlarmBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "LogAlarmBroadcastReceiver";
	private static final Logger Log	= new Logger();

	public static void alarmStart(Context ctx, boolean isOnLogin) {
		// One hour is 1 * 60 * 60 * 1000 = 3,600,000 ms; with isOnLogin the first fire comes after
		// 30,000 ms instead.
		long interval = 1 * 60 * 60 * 1000;
		if (isOnLogin)
			interval = 30 * 1000;
		Log.d(TAG, "log reset bumper, interval=" + interval);
		AlarmManager am = (AlarmManager) ctx.getSystemService("alarm");

		if (am == null) {
			Log.e("MicroMsg.LogAlarmReceiver", "keep bumper failed, null am");
		} else {
			// FLAG_CANCEL_CURRENT with request code 1 replaces any earlier PendingIntent for this
			// receiver, so repeated starts leave a single pending bump.
			PendingIntent pending = PendingIntent.getBroadcast(ctx, 1, new Intent(ctx, LogAlarmBroadcastReceiver.class).putExtra("LogBoot_Bump", true), PendingIntent.FLAG_CANCEL_CURRENT);
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pending);
		}
	}

	public static void alarmStartStop(Context ctx) {
		AlarmManager am = (AlarmManager) ctx.getSystemService("alarm");
		if (am == null) {
			Log.e(TAG, "log stop bumper failed, null am");
			return;
		}
		PendingIntent pending = PendingIntent.getBroadcast(ctx, 1, new Intent(ctx, LogAlarmBroadcastReceiver.class).putExtra("LogBoot_Bump", true), PendingIntent.FLAG_NO_CREATE);
		// FLAG_NO_CREATE returns null when no alarm is pending
		if (pending != null) {
			am.cancel(pending);
			pending.cancel();
		}
	}

	public static void alarmStop(Context ctx) {
		AlarmManager am = (AlarmManager) ctx.getSystemService("alarm");
		if (am == null) {
			Log.e(TAG, "log stop bumper failed, null am");
			return;
		}
		PendingIntent pending = PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, LogAlarmBroadcastReceiver.class), PendingIntent.FLAG_NO_CREATE);
		if (pending != null) {
			am.cancel(pending);
			pending.cancel();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isBump = intent.getBooleanExtra("LogBoot_Bump", false);
		Log.d(TAG, "[ALARM LOG] bump:" + isBump);
		if (isBump) {
			alarmStart(context, false);
		}
		// The flag is set on every delivery, bumped or not; only the re-arming depends on the
		// extra.
		PubConstant.NEEDPOSTREPORT = true;
	}
}
