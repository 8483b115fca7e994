/*
 * First step of the XMPP sequence: it opens a connection to the manager's host and port unless one
 * is already up. Failures are never thrown to the caller. Instead each outcome posts a message
 * code to the manager's handler, and XmppMessageHandler restarts the reconnection thread for
 * either failure. On success, or when already connected, it calls runTask. XmppLoginTask and
 * XmppGroupTask require a live connection before they do anything.
 */
package unnamed;

import android.os.Build;

import com.garbevia.ema.constant.Messages;
import com.garbevia.ema.manager.XmppManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class XmppConnectTask implements Runnable {
    final XmppManager manager;
    public XmppConnectTask(XmppManager manager) {
        this.manager = manager;
    }

	@Override
	public void run() {
        manager.Log.i("XmppManager", "ConnectTask.run()...");

        // A network that is not open is checked first and stops here; that message makes
        // XmppMessageHandler stop the reconnection thread rather than retry.
        if(!manager.isConnectionOpened()){ //无网络
            manager.handler.sendEmptyMessage(Messages.XmppNetworkUnavaliable.getMsgWhat());
        }else if(!this.manager.isConnected()) {//没有连接的情况下
                // Create the configuration for this new connection
                ConnectionConfiguration connConfig = new ConnectionConfiguration(manager.xmppHost, manager.xmppPort);
                // The configuration requires TLS and turns off SASL and stream compression;
                // reconnection is allowed on the Smack connection itself.
                connConfig.setReconnectionAllowed(true);
                connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
                connConfig.setSASLAuthenticationEnabled(false);
                connConfig.setCompressionEnabled(false);
                // Ice Cream Sandwich and later read the platform AndroidCAStore keystore, which
                // needs no path or password. Older releases point at the system's BKS certificate
                // file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    connConfig.setTruststoreType("AndroidCAStore");
                    connConfig.setTruststorePassword(null);
                    connConfig.setTruststorePath(null);
                } else {
                    connConfig.setTruststorePath("/system/etc/security/cacerts.bks");
                    connConfig.setTruststoreType("BKS");
                }
                // The new connection is stored on the manager before connecting, so the connect
                // call below and later tasks all use this same object.
                this.manager.setConnection(new XMPPConnection(connConfig));
                try {
                    // Connect to the server
                    manager.connection.connect();
                    manager.Log.i("XmppManager", "XMPP connected successfully");
                    // The connection listener is attached only after a successful connect, and
                    // only when the manager has one.
                    if(null != manager.getConnectionListener()){
                        this.manager.getConnection().addConnectionListener(manager.getConnectionListener());
                    }
                    this.manager.runTask();
                } catch (XMPPException e) {
                    manager.Log.e("XmppManager", "[XMPP connection failed]. Caused by: "
                            + e.getMessage(), e);
                    manager.handler.sendEmptyMessage(Messages.XmppConnectTaskXmppException.getMsgWhat());
                } catch (Exception e) {
                    manager.Log.e("XmppManager", "[XMPP connection other error]. Caused by: "
                            + e.getMessage(), e);
                    manager.handler.sendEmptyMessage(Messages.XmppConnectTaskException.getMsgWhat());
                }
            }else{
                manager.Log.i("XmppManager", "XMPP connected already");
                this.manager.runTask();
            }

	}

}
