/*
 * Tracks network availability from connectivity broadcasts. A CONNECTED network in the intent sets
 * the shared PubConstant.CONNECTING flag and asks the application's connection manager to read the
 * network type; any other state clears the flag.
 */
package com.garbevia.ema.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.log.Logger;

/**
 * 广播接收--网络通信模块
 * 
 */
public class ConnectivityReceiver extends BroadcastReceiver {	
	private static final String TAG = "ConnectivityReceiver";
	private final Logger Log	= new Logger();
	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		// A missing NetworkInfo extra counts as no network and falls to the else branch.
		if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
			Log.i(TAG, "Network connected");
			Log.d(TAG, "Network Type  = " + info.getTypeName());
			Log.d(TAG, "Network State = " + info.getState());
			PubConstant.CONNECTING = true;
			EmaApplication.emaManager().getConnectionManager().getNetworkType(context);
		} else {
			Log.d(TAG,"Network unavailable");
			PubConstant.CONNECTING = false;
		}
	}
}
