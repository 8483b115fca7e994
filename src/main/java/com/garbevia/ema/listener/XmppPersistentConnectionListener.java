/*
 * Keeps the XMPP connection alive by starting a reconnection whenever the connection closes
 * unexpectedly or a reconnection fails. A normal close reconnects only when
 * XmppManager.isServiceStopNormal is false. On an error or a failed reconnection the raw
 * connection is disconnected if still connected, then the manager disconnects and starts its
 * reconnection thread. The other callbacks only log.
 */
package com.garbevia.ema.listener;

import com.garbevia.ema.log.Logger;
import com.garbevia.ema.manager.XmppManager;

import org.jivesoftware.smack.ConnectionListener;

public class XmppPersistentConnectionListener implements ConnectionListener {

	private static final String TAG = "XMPPPersistentConnectionListener";

	private final Logger Log = new Logger();
	
	private final XmppManager xmppManager;

	public XmppPersistentConnectionListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void connectionClosed() {
		Log.i(TAG, "connectionClosed.");
		// This check lets a deliberate service stop close the connection without triggering a
		// reconnect.
		if (!xmppManager.isServiceStopNormal()) {
			xmppManager.disconnect();
			xmppManager.startReconnectionThread();
		}
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		Log.e(TAG, "ConnectionClosedOnError." + e.getMessage(), e);
		// The raw connection is closed before the manager's own disconnect, and only when it
		// exists and still reports connected.
		if ((xmppManager.getConnection() != null)
				&& (xmppManager.getConnection().isConnected())) {
			xmppManager.getConnection().disconnect();
		}
		xmppManager.disconnect();
		xmppManager.startReconnectionThread();
	}

	@Override
	public void reconnectingIn(int seconds) {
		Log.d(TAG, "reconnectingIn.");
	}

	@Override
	public void reconnectionFailed(Exception e) {
		Log.e(TAG, "reconnectionFailed." + e.getMessage(), e);
		if ((xmppManager.getConnection() != null)
				&& (xmppManager.getConnection().isConnected())) {
			xmppManager.getConnection().disconnect();
		}
		xmppManager.disconnect();
		xmppManager.startReconnectionThread();
	}

	@Override
	public void reconnectionSuccessful() {
		Log.d(TAG, "reconnectionSuccessful.");
	}

}
