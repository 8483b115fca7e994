/*
 * Turns the result codes posted by the XMPP tasks into recovery actions on the manager, after the
 * BaseHandler's own handling.
 */
package unnamed;

import android.os.Message;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.constant.Messages;
import com.garbevia.ema.manager.XmppManager;

public class XmppMessageHandler extends BaseHandler {

    private final XmppManager manager;

    public XmppMessageHandler(XmppManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Connect, login, group and not-connected failures all start the reconnection thread to
        // try again later.
        if (msg.what == Messages.XmppConnectTaskXmppException.getMsgWhat()) {

            manager.startReconnectionThread();
            
        }else if (msg.what == Messages.XmppConnectTaskException.getMsgWhat()) {

        	manager.startReconnectionThread();
            
        }else if (msg.what == Messages.XmppRegisterTaskIQError.getMsgWhat()) {

            // A registration IQ error retries registration directly instead of reconnecting.
            manager.registAccount();
        }else if (msg.what == Messages.XmppLoginTaskInvalidCredentialsError.getMsgWhat()) {

            // Rejected credentials lead to a fresh loginAccount call with true rather than a
            // reconnection.
            manager.loginAccount(true);
        }else if (msg.what == Messages.XmppLoginTaskXmppException.getMsgWhat()) {

            manager.startReconnectionThread();
        }else if (msg.what == Messages.XmppLoginTaskException.getMsgWhat()) {

        	manager.startReconnectionThread();
            
        }else if (msg.what == Messages.XmppGroupTaskIQError.getMsgWhat()) {

        	manager.startReconnectionThread();
        }else if (msg.what == Messages.XmppGroupTaskReconnection.getMsgWhat()) {

        	manager.startReconnectionThread();
        }else if (msg.what == Messages.XmppTaskFinished.getMsgWhat()) {

        	// Both a finished task chain and an unavailable network stop the reconnection thread,
        	// since retrying cannot help in either case; unknown codes change nothing.
        	manager.stopReconnectionThread();
        }else if (msg.what == Messages.XmppNetworkUnavaliable.getMsgWhat()) {

        	manager.stopReconnectionThread();
        }else if (msg.what == Messages.XmppisConnectedFailed.getMsgWhat()) {

        	manager.startReconnectionThread();
        }
    }


}
