/*
 * Handles the broadcast that carries a NotificationerIQ parcelable: the object is saved through
 * the application's database helper and then displayed by a new Notificationer.
 */
package com.garbevia.ema.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.bean.NotificationerIQ;
import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.log.Logger;
import com.garbevia.ema.push.Notificationer;

/**
 * 广播接收者--在线推
 * 
 */
public class NotificationerReceiver extends BroadcastReceiver {
	private static final String TAG  = "NotificationReceiver";
	private final Logger Log	= new Logger();
	private Notificationer notificationer;

	public NotificationerReceiver() {		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "NotificationReceiver.onReceive()...");
		String action = intent.getAction();
		Log.d(TAG, "action=" + action);

		// Only this exact action string is processed; other actions fall through with nothing
		// done.
		if ("COM.QZTC.MOBILE.EMA.SHOW_NOTIFICATION".equals(action)) {
			NotificationerIQ notificationIQ = intent.getExtras().getParcelable(PubConstant.NOTIFICATION_PARCELABLE);
			Log.d(TAG, "notification: " + notificationIQ.toString());
			
			// The record is written before the notification is posted, and a failed insert,
			// visible only in the log, does not stop the display.
			boolean insertNotificationerIQ = EmaApplication.getDBHelper().insertNotificationerIQ(notificationIQ);
			Log.d(TAG, "InsertNotificationerIQ: " + insertNotificationerIQ);

			//显示Notification
			notificationer = new Notificationer(context);
			notificationer.notify(notificationIQ);			
		}
	}

}
