/*
 * Carries an interruption from the reconnection thread and, when run, reports it as a reconnection
 * failure to the connection listener of that thread's xmppManager.
 */
package unnamed;

import com.garbevia.ema.thread.XmppReconnectionThread;

public class ReconnectFailedRunnable implements Runnable {
    
    final XmppReconnectionThread thread;
    final InterruptedException exception;

    public ReconnectFailedRunnable(XmppReconnectionThread thread, InterruptedException exception){
        this.thread=thread;
        this.exception=exception;
    }

    @Override
	public void run() {  			
        thread.xmppManager.getConnectionListener().reconnectionFailed(exception);
	}
}
