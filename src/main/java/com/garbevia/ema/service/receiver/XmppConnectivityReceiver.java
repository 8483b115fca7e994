/*
 * Mirrors network state into PubConstant.CONNECTING. When built with a NotificationerService, it
 * starts that service's XMPP reconnection thread on a connected network and disconnects the
 * service otherwise.
 */
package com.garbevia.ema.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.log.Logger;
import com.garbevia.ema.service.NotificationerService;

/**
 * 广播接收--在线推
 * 
 */
public class XmppConnectivityReceiver extends BroadcastReceiver {	
	private static final String TAG = "XmppConnectivityReceiver";
	private final Logger Log	= new Logger();

	private NotificationerService notificationService;
	
	/**
	 * With this constructor the service stays null, so broadcasts only update the flag.
	 */
	public XmppConnectivityReceiver() {
		
	}
	
	public XmppConnectivityReceiver(NotificationerService notificationService) {
		this.notificationService = notificationService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		// A null NetworkInfo or any state other than CONNECTED, such as CONNECTING, is treated as
		// offline and triggers the disconnect.
		if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
			Log.i(TAG, "Network connected");
			Log.d(TAG, "Network Type  = " + info.getTypeName());
			Log.d(TAG, "Network State = " + info.getState());
			
			PubConstant.CONNECTING = true;
			
			//连接Xmpp
			if(notificationService != null) {
				// A reconnect is requested on every CONNECTED broadcast; no previous state is
				// kept.
				notificationService.getXmppManager().startReconnectionThread();
			}
		} else {
			Log.d(TAG,"Network unavailable");
			PubConstant.CONNECTING = false;

			//关闭连接
			if(notificationService != null) {
				notificationService.disconnect();
			}
		}
	}
}
