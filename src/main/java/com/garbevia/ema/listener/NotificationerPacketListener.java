/*
 * Forwards notification IQ packets to app components by broadcast. A NotificationerIQ whose child
 * element XML contains "qztc:iq:notification" is put in a Bundle under
 * PubConstant.NOTIFICATION_PARCELABLE and sent with the SHOW_NOTIFICATION action through the
 * XmppManager's context. Other packets are only logged.
 */
package com.garbevia.ema.listener;

import android.content.Intent;
import android.os.Bundle;

import com.garbevia.ema.bean.NotificationerIQ;
import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.log.Logger;
import com.garbevia.ema.manager.XmppManager;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

public class NotificationerPacketListener implements PacketListener {

	private final static String TAG = "NotificationerPacketListener";
	
	private final Logger Log = new Logger();
	
	private final XmppManager xmppManager;
	
	public NotificationerPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void processPacket(Packet packet) {
		Log.d(TAG, "NotificationPacketListener.processPacket()...");
		Log.d(TAG, "packet.toXML()=" + packet.toXML());

		if (packet instanceof NotificationerIQ) {
			NotificationerIQ notification =  (NotificationerIQ) packet;
			Log.d(TAG, "notification.getChildElementXML(): " + notification.getChildElementXML());
			
			// 显示Notification
			if (notification.getChildElementXML().contains("qztc:iq:notification")) {
				Log.d(TAG, "NotificationIQ: " + notification);
				// 发Action为COM.QZTC.MOBILE.EMA.SHOW_NOTIFICATION的显示消息广播
				Intent intent = new Intent("COM.QZTC.MOBILE.EMA.SHOW_NOTIFICATION");
				Bundle bundle = new Bundle();
				bundle.putParcelable(PubConstant.NOTIFICATION_PARCELABLE, notification);
				intent.putExtras(bundle);
				xmppManager.getContext().sendBroadcast(intent);
			}
		}
	}
}
