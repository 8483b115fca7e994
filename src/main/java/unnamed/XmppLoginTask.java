/*
 * Logs the account into an already connected XMPP session using the manager's username, password
 * and resource name. Success registers the manager's IQ listener filter and calls runTask, as does
 * finding the session already authenticated. Every failure is turned into a handler message rather
 * than thrown. A missing network, a missing or closed connection, and errors whose message
 * contains the invalid-credentials code each get their own message. Other XMPP and general
 * exceptions get their own codes too.
 */
package unnamed;

import com.garbevia.ema.constant.Messages;
import com.garbevia.ema.manager.XmppManager;

import org.jivesoftware.smack.XMPPException;

public class XmppLoginTask implements Runnable {
    final XmppManager manager;

    public XmppLoginTask(XmppManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.Log.i("XmppManager", "LoginTask.run()...");
        if (!manager.isConnectionOpened()) { //无网络
            manager.handler.sendEmptyMessage(Messages.XmppNetworkUnavaliable.getMsgWhat());
        } else if (this.manager.connection != null && manager.isConnected()) {
            // Only an unauthenticated connection attempts login, so running this task twice does
            // not log in twice.
            if (!manager.isAuthenticated()) {
                manager.Log.d("XmppManager", "username=" + manager.username);
                manager.Log.d("XmppManager", "password=******");
                try {

                    manager.getConnection().login(manager.getUsername(), manager.getPassword(), manager.resouceName);
                    manager.Log.d("XmppManager", "Loggedn in successfully");
                    // The IQ listener filter is registered after login succeeds, before the next
                    // task runs.
                    manager.registConnenctIQListenerFilter();

                    manager.runTask();
                } catch (XMPPException e) {
                    manager.Log.i("XmppManager", "LoginTask.run()... xmpp error");
                    manager.Log.e("XmppManager", "[XMPP login failed]. Caused by: " + e.getMessage(), e);
                    // The invalid-credentials case is detected only by this code appearing in the
                    // exception text. For example, a message containing 401 posts
                    // XmppLoginTaskInvalidCredentialsError, which makes XmppMessageHandler call
                    // loginAccount(true); a null message falls through to the generic XMPP error.
                    String INVALID_CREDENTIALS_ERROR_CODE = "401";
                    String errorMessage = e.getMessage();
                    if (errorMessage != null && errorMessage.contains(INVALID_CREDENTIALS_ERROR_CODE)) {
                        manager.handler.sendEmptyMessage(Messages.XmppLoginTaskInvalidCredentialsError.getMsgWhat());
                    } else {
                        manager.handler.sendEmptyMessage(Messages.XmppLoginTaskXmppException.getMsgWhat());
                    }

                } catch (Exception e) {
                    manager.Log.i("XmppManager", "LoginTask.run()... other error");
                    manager.Log.e("XmppManager", "[XMPP login other error]. Caused by: "
                            + e.getMessage(), e);
                    manager.handler.sendEmptyMessage(Messages.XmppLoginTaskException.getMsgWhat());
                }
            } else {
                manager.Log.i("XmppManager", "Logged in already");
                manager.runTask();
            }
        } else {
            // A null or disconnected connection cannot log in, so the handler is told to start
            // reconnecting.
            manager.handler.sendEmptyMessage(Messages.XmppisConnectedFailed.getMsgWhat());
        }

    }

}
