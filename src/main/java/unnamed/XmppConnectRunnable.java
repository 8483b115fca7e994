/*
 * Runnable that asks the service's XMPP manager to connect, on whatever thread runs it.
 */
package unnamed;

import com.garbevia.ema.service.NotificationerService;

public class XmppConnectRunnable implements Runnable {

    final NotificationerService service;


   public XmppConnectRunnable(NotificationerService service){
       this.service=service;
   }

    @Override
    public void run() {
        service.getXmppManager().connect();
    }
}
