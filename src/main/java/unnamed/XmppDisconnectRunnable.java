/*
 * Runnable that asks the service's XMPP manager to disconnect, on whatever thread runs it.
 */
package unnamed;

import com.garbevia.ema.service.NotificationerService;

public class XmppDisconnectRunnable implements Runnable {

    final NotificationerService service;

    public XmppDisconnectRunnable(NotificationerService service){
        this.service=service;
    }

    @Override
    public void run() {
        service.getXmppManager().disconnect();
    }
}
