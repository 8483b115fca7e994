/*
 * Keeps retrying an XMPP connection with growing delays until told to stop. Each round sleeps,
 * asks the manager to connect, and then polls once a second until another thread calls
 * setFinished(true). An interrupt ends the loop and posts a failure runnable to the manager's
 * handler.
 */
package com.garbevia.ema.thread;

import com.garbevia.ema.log.Logger;
import com.garbevia.ema.manager.XmppManager;

import unnamed.ReconnectFailedRunnable;

public class XmppReconnectionThread extends Thread {
    private final Logger Log = new Logger();
    public final XmppManager xmppManager;
    private volatile boolean stop;
    private volatile boolean finished;
    private int waiting;
    private static final String TAG = "XMPPReconnectionThread";

    public XmppReconnectionThread(XmppManager aXmppManager) {
	stop = false;
	finished = false;
	xmppManager = aXmppManager;
	waiting = 0;
    }

    /**
     * Delay in seconds, chosen by attempt count: 0 to 7 give 20, 8 to 13 give 60, 14 to 19 give
     * 300, and 20 or more give 600.
     */
    private int waiting() {
	if (waiting >= 20) {
	    return 600;
	} else if (waiting > 13) {
	    return 300;
	} else if (waiting > 7) {
	    return 60;
	}
	return 20;

    }

    public boolean isFinished() {
	return finished;
    }

    public boolean isStop() {
	return this.stop;
    }

    public void run() {
	try {
	    while (!isStop()) {
		Log.d(TAG,
			"Trying to reconnect in " + waiting()
				+ " seconds");
		Thread.sleep(waiting() * 1000);
		xmppManager.connect(true);
		while (!finished) {
		    Thread.sleep(1000);
		}
		this.waiting++;
	    }
	} catch (InterruptedException e) {
	    xmppManager.getHandler().post(new ReconnectFailedRunnable(this, e));
	}
    }

    public void setFinished(boolean finished) {
	this.finished = finished;
    }

    public void setStop(boolean stop) {
	if (stop) {
	    this.waiting = 0;
	}
	this.stop = stop;
    }

}
