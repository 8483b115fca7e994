package unnamed;

import com.garbevia.ema.manager.XmppManager;

import org.jivesoftware.smack.packet.Presence;

public class TerminateConnectionTask implements Runnable {
    
    private final XmppManager manager;
    private final boolean sendPresence;

    public TerminateConnectionTask(XmppManager manager, boolean sendPresence) {
        this.manager = manager;
        this.sendPresence = sendPresence;
    }

    @Override
    public void run() {
    	// The reconnection thread is stopped first so it does not reopen the connection being torn
    	// down.
    	this.manager.stopReconnectionThread();
	
    	if (this.manager.isConnected()) {
	    	this.manager.Log.d("XmppManager", "terminatePersistentConnection()... run()");
	        // Remove the listeners
	        this.manager.getConnection().removePacketListener(this.manager.getNotificationPacketListener());
	        this.manager.getConnection().removePacketListener(this.manager.getLatencyNotificationPacketListener());
        
            // Disconnect the XMPP connection
            if(sendPresence){
                // With sendPresence, an unavailable presence is sent on disconnect. Otherwise the
                // connection listener is removed first, so that closing starts no reconnection, and
                // the connection is closed and dropped from the manager.
                Presence presence = new Presence(Presence.Type.unavailable);
                this.manager.getConnection().disconnect(presence);
            }else{
                this.manager.getConnection().removeConnectionListener(this.manager.getConnectionListener());
                this.manager.getConnection().disconnect();
                this.manager.setConnection(null);
            }
    	}
        // runTask is called whether or not a connection existed.
        this.manager.runTask();
    }
     
}
