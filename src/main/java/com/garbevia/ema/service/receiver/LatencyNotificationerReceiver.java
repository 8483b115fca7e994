/*
 * Handles a broadcast that carries a LatencyNotificationerIQ parcelable: the object is stored
 * through the application's database helper, then shown by a Notificationer built from the
 * receiving context.
 */
package com.garbevia.ema.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.bean.LatencyNotificationerIQ;
import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.log.Logger;
import com.garbevia.ema.push.Notificationer;

/**
 * 广播接收--本地推
 * 
 */
public class LatencyNotificationerReceiver extends BroadcastReceiver {
	private static final String TAG  = "LatencyNotificationerReceiver";
	private final Logger Log	= new Logger();
	private Notificationer notificationer;

	public LatencyNotificationerReceiver() {		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "LatencyNotificationerReceiver.onReceive()...");
		String action = intent.getAction();
		Log.d(TAG, "action=" + action);

		// Intents with any other action are ignored, so nothing is stored or shown for them.
		if ("COM.QZTC.MOBILE.EMA.SHOW_LATENCY_NOTIFICATION".equals(action)) {
			LatencyNotificationerIQ latencyNotificationIQ = intent.getExtras().getParcelable(PubConstant.LATENCY_NOTIFICATION_PARCELABLE);
			Log.d(TAG, "latencyNotificationIQ: " + latencyNotificationIQ.toString());
			
			// The insert result is only logged; the notification below is shown whether or not the
			// insert succeeded.
			boolean insertLatencyNotificationerIQ = EmaApplication.getDBHelper().insertLatencyNotificationerIQ(latencyNotificationIQ);
			Log.d(TAG, "InsertLatencyNotificationerIQ: " + insertLatencyNotificationerIQ);

			//显示Notification
			notificationer = new Notificationer(context);
			notificationer.notify(latencyNotificationIQ);			
		}
	}

}
