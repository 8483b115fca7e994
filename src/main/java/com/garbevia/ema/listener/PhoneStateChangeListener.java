/*
 * Reacts to changes in the mobile data connection by stopping or reviving the notification
 * service. A suspended data state disconnects the service, and a connected state calls
 * getExecutorServiceAlive. Connecting and disconnected states do nothing. getState only turns the
 * state into a log label. With the no-argument constructor the service stays null, so every action
 * is skipped.
 */
package com.garbevia.ema.listener;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.garbevia.ema.log.Logger;
import com.garbevia.ema.service.NotificationerService;

/**
 * 监听网络状态，当有网络时，如果连接断开，则重新连接
 */
public class PhoneStateChangeListener extends PhoneStateListener {
	
	private static final String TAG = "PhoneStateChangeListener";

	private final Logger Log = new Logger();
	
	/**
	 * Null when the no-argument constructor is used, which is why each use is null-checked.
	 */
	private NotificationerService notificationService;
	
	public PhoneStateChangeListener() {
		super();
	}
	
	public PhoneStateChangeListener(NotificationerService notificationService) {
		super();
		this.notificationService = notificationService;
	}
	
	private String getState(int state) {
		String data = null;
		switch (state) {
		case TelephonyManager.DATA_CONNECTED:
			data = "DATA_CONNECTED";
			break;
		case TelephonyManager.DATA_CONNECTING:
			data = "DATA_CONNECTING";
			break;
		case TelephonyManager.DATA_DISCONNECTED:
			data = "DATA_DISCONNECTED";
			break;
		case TelephonyManager.DATA_SUSPENDED:
			data = "DATA_SUSPENDED";
			break;
		default:
			// Any value outside the four TelephonyManager constants is logged as unknown.
			data = "DATA_<UNKNOWN>";
			break;
		}
		return data;
	}

	@Override
	public void onDataConnectionStateChanged(int state) {
		// Calls the base class first; the reaction below is then chosen from the same state.
		super.onDataConnectionStateChanged(state);
		Log.d(TAG, "onDataConnectionStateChanged()...");
		Log.d(TAG, "Data Connection State = " + getState(state));
		
		switch (state) {
		case TelephonyManager.DATA_SUSPENDED:
			// Disconnect the service while data is suspended.
			if (notificationService != null) {
				notificationService.disconnect();
			}
			break;
		case TelephonyManager.DATA_CONNECTING:
		case TelephonyManager.DATA_DISCONNECTED:
			// Do nothing.
			break;
		// Only this state and DATA_SUSPENDED act on the service.
		case TelephonyManager.DATA_CONNECTED:
			// When data connected, check ExecutorService status, restart it when it is
			// shutdown or shutdownNow;
			if (notificationService != null) {
				notificationService.getExecutorServiceAlive();
			}
			break;
		default:
			break;
		}
	}

}
