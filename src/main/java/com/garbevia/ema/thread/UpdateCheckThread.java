/*
 * Asks the update service binder whether a newer version exists and forwards the answer to the
 * handler as one of two messages.
 */
package com.garbevia.ema.thread;

import android.content.Context;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.BaseThread;
import com.garbevia.ema.constant.Messages;
import com.garbevia.ema.service.UpdateService.UpdateBinder;

public class UpdateCheckThread extends BaseThread {
    public static final String TAG = "UpdateCheckThread";
    private final UpdateBinder binder;

    public UpdateCheckThread(Context context, BaseHandler baseHandler,
	    UpdateBinder binder) {
	super(context, baseHandler);
	this.binder = binder;
    }

    private void updateChecked() {
	Log.i(TAG, "updateChecked.");
	if (!isThreadStop()) {
	    baseHandler.sendEmptyMessage(Messages.UpdateCheckStart
		    .getMsgWhat());
	    // The binder's result is compared with the message codes themselves. A result that matches
	    // neither code sends no answer after UpdateCheckStart.
	    if (binder.isNewVersion() == Messages.UpdateCheckNeed.getMsgWhat()) {
		baseHandler.sendEmptyMessage(Messages.UpdateCheckNeed
			.getMsgWhat());
	    } else if (binder.isNewVersion() == Messages.UpdateCheckUnneed
		    .getMsgWhat()) {
		baseHandler.sendEmptyMessage(Messages.UpdateCheckUnneed
			.getMsgWhat());
	    }

	}
    }

    @Override
    public void run() {
	// Only the update step runs here; no thread start or finish messages wrap it.
	updateChecked();
    }

}
