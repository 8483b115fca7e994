/*
 * Installs itself as the process-wide default uncaught exception handler and turns a crash into a
 * saved report. On a crash it collects package and Build data into its Logger, writes the full
 * cause chain to a private file, starts a CrashToastThread, waits three seconds and then kills the
 * process. Call init before any crash happens, because handleException relies on mContext and
 * mLogger. Saved reports are uploaded later through sendPreviousReportsToServer.
 */
package com.garbevia.ema.log;

import android.content.Context;

import com.garbevia.ema.service.receiver.LogAlarmBroadcastReceiver;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;

import unnamed.CrashToastThread;

public class CrashLogHandler implements UncaughtExceptionHandler {

	/**
	 * Created lazily by getInstance without synchronization, so the first call should come from a
	 * single thread.
	 */
	private static CrashLogHandler singleton;

	public static CrashLogHandler getInstance() {
		if (singleton == null)
			singleton = new CrashLogHandler();
		return singleton;
	}

	private UncaughtExceptionHandler mDefaultHandler;

	public Context mContext;

	public Logger mLogger;

	public static final String TAG = "CrashHandler";

	/**
	 * Returns true for every input, including null.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null)
			return true;
		String crashlog = ex.getLocalizedMessage();
		mLogger.collectCrashDeviceInfo(mContext);
		saveCrashInfoToFile(ex);
		new CrashToastThread(this, crashlog, ex).start();
		return true;
	}

	private String saveCrashInfoToFile(Throwable ex) {
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		final String stacktraceAsString = result.toString();
		printWriter.close();
		return mLogger.saveCrashInfoToFile(stacktraceAsString);
	}

	/**
	 * Keeps the previous default handler before replacing it, so that handler can still be
	 * chained.
	 */
	public void init(Context context) {
		mContext = context;
		mLogger = new Logger();
		LogAlarmBroadcastReceiver.alarmStart(mContext, true);
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/** 上传到服务器 **/
	public void sendPreviousReportsToServer() {
		mLogger.sendCrashReportsToServer(mContext);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && mDefaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			// Keeps the process alive for 3000 ms so the thread started in handleException can run
			// before the process is killed.
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				mLogger.e("CrashHandler", "Error: ", e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
}
