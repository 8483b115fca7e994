/*
 * Forwards latency-notification IQ packets from the XMPP connection to the rest of the app as a
 * broadcast. processPacket logs every packet. Only a LatencyNotificationerIQ whose child element
 * XML contains the latency namespace string is wrapped in a Bundle under
 * PubConstant.LATENCY_NOTIFICATION_PARCELABLE. It is then broadcast with the
 * SHOW_LATENCY_NOTIFICATION action through the XmppManager's context, and all other packets are
 * only logged.
 */
package com.garbevia.ema.listener;

import android.content.Intent;
import android.os.Bundle;

import com.garbevia.ema.bean.LatencyNotificationerIQ;
import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.log.Logger;
import com.garbevia.ema.manager.XmppManager;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

public class LatencyNotificationerPacketListener implements PacketListener {

	private final static String TAG = "LatencyNotificationerPacketListener";
	
	private final Logger Log = new Logger();
	
	private final XmppManager xmppManager;
	
	public LatencyNotificationerPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}
	
	@Override
	public void processPacket(Packet packet) {
		Log.d(TAG, "LatencyNotificationerPacketListener.processPacket()...");
		Log.d(TAG, "packet.toXML()=" + packet.toXML());

		if (packet instanceof LatencyNotificationerIQ) {
			LatencyNotificationerIQ latencyNotificationerIQ = (LatencyNotificationerIQ) packet;
			Log.d(TAG, "LatencyNotificationerIQ.getChildElementXML(): " + latencyNotificationerIQ.getChildElementXML());
			
			// 显示Notification
			if (latencyNotificationerIQ.getChildElementXML().contains("qztc:iq:latencynotification")) {
				Log.d(TAG, "LatencyNotificationerIQ: " + latencyNotificationerIQ);
				// 发Action为COM.QZTC.MOBILE.EMA.SHOW_LATENCY_NOTIFICATION的显示消息广播
				Intent intent = new Intent("COM.QZTC.MOBILE.EMA.SHOW_LATENCY_NOTIFICATION");
				Bundle bundle = new Bundle();
				// putParcelable needs the IQ to be Parcelable, so a receiver can read the whole
				// packet back from the extras.
				bundle.putParcelable(PubConstant.LATENCY_NOTIFICATION_PARCELABLE, latencyNotificationerIQ);
				intent.putExtras(bundle);
				xmppManager.getContext().sendBroadcast(intent);
			}
		}
	}

}
