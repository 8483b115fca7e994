/*
 * Abstract worker thread that keeps the context and BaseHandler it was created with, so subclasses
 * can post results to the handler, plus a stop flag that run can poll.
 */
package com.garbevia.ema;

import android.content.Context;

import com.garbevia.ema.log.Logger;

public abstract class BaseThread extends Thread
{

	private static final String TAG = "BaseThread";
	public final Logger Log = new Logger();
	/**
	 * volatile, so a value written by setThreadStop from another thread is seen by the running
	 * thread's next isThreadStop read.
	 */
	private volatile boolean threadStop = false;

	protected final Context context;
	protected final BaseHandler baseHandler;

	public BaseThread(Context context, BaseHandler baseHandler)
	{
		this.context = context;
		this.baseHandler = baseHandler;
	}

	/**
	 * 获取BaseHandler
	 * 
	 * @return
	 */
	public BaseHandler getBaseHandler()
	{
		return baseHandler;
	}

	/**
	 * 获取Context
	 * 
	 * @return
	 */
	public Context getContext()
	{
		return context;
	}

	/**
	 * Thread是否停止
	 * 
	 * @return
	 */
	public boolean isThreadStop()
	{
		return threadStop;
	}

	public abstract void run();

	/**
	 * Thread是否停止
	 * 
	 * @param threadStop
	 */
	public void setThreadStop(boolean threadStop)
	{
		this.threadStop = threadStop;
		Log.i(TAG, "Thread is Running: " + threadStop);
	}

}
