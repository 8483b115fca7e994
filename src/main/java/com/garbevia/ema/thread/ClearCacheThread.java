/*
 * Clears the file cache on a worker thread and reports progress to the handler. run sends a
 * thread-start message, then the clear step sends start and finished messages around
 * fileCache.clearCache(), and run ends with a thread-finished message.
 */
package com.garbevia.ema.thread;

import android.content.Context;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.BaseThread;
import com.garbevia.ema.constant.Messages;
import com.garbevia.ema.utils.FileCache;

public class ClearCacheThread extends BaseThread {
    private static final String TAG = "ClearCacheThread";
    private final FileCache fileCache;

    public ClearCacheThread(Context context, BaseHandler baseHandler,
	    FileCache fileCache) {
	super(context, baseHandler);
	this.fileCache = fileCache;
    }

    private void ClearCache() {
	Log.i(TAG, "ClearCache.");
	// Skipped when the inherited stop flag is already set, but run still sends its thread start
	// and finish messages.
	if (!isThreadStop()) {
	    baseHandler.sendEmptyMessage(Messages.ClearCacheStart.getMsgWhat());
	    fileCache.clearCache();
	    baseHandler.sendEmptyMessage(Messages.ClearCacheFinished.getMsgWhat());
	}
    }

    @Override
    public void run() {
	baseHandler.sendEmptyMessage(Messages.ClearCacheThreadStart.getMsgWhat());
	ClearCache();
	baseHandler.sendEmptyMessage(Messages.ClearCacheThreadFinished.getMsgWhat());
    }

}
