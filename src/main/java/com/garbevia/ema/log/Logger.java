/*
 * Wraps android.util.Log so every call returns the byte count, and builds crash reports in one
 * Properties object. collectCrashDeviceInfo adds the version name and code plus every static Build
 * field. saveCrashInfoToFile then adds the stack trace and stores the whole set to a timestamped
 * ".clh" file in app-private storage. sendCrashReportsToServer lists those files through
 * LogFileFilter and handles them oldest first. It posts each one only while
 * PubConstant.NEEDPOSTREPORT is true and deletes it afterwards. The server's reply, read as a
 * boolean, decides whether later reports are still posted.
 */
package com.garbevia.ema.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.util.Log;

import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.manager.DataManager;
import com.garbevia.ema.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import unnamed.LogFileFilter;

public final class Logger {

	private static final String CRASH_REPORTER_EXTENSION = ".clh";

	public static final boolean DEBUG = true;

	private static final String STACK_TRACE = "STACK_TRACE";

	public static final String TAG = "Logger";

	private static final String VERSION_CODE = "VERSION_CODE";

	private static final String VERSION_NAME = "VERSION_NAME";

	private final Context mContext = EmaApplication.getAppContext();
	/**
	 * Starts at -1 and is overwritten by each logging call, so callers get the byte count of that
	 * same call while DEBUG stays true.
	 */
	private int log = -1;

	/**
	 * Shared by collectCrashDeviceInfo and saveCrashInfoToFile and never cleared, so each stored
	 * file holds every key put so far; a later STACK_TRACE replaces the earlier one.
	 */
	private final Properties mDeviceCrashInfo = new Properties();

	private void extraOpt(String crashlog) {
	}

	/**
	 * File.list returns null when the directory cannot be read, which sendCrashReportsToServer
	 * checks before iterating.
	 */
	private String[] getCrashReportFiles(Context context) {
		File filesDir = context.getFilesDir();
		FilenameFilter filter = new LogFileFilter(this);
		return filesDir.list(filter);
	}

	/**
	 * Rebuilds the file as text by adding "\n" after each line, so lines "a" and "b" give
	 * "a\nb\n"; an IOException sends an empty trace instead.
	 */
	private void postReport(File logFile) {
		i(TAG, "Crash Log need to be Upload to Servier: " + PubConstant.NEEDPOSTREPORT);
		if (PubConstant.NEEDPOSTREPORT) {
			String stacktrace = null;
			BufferedReader input = null;
			try {
				input = new BufferedReader(new FileReader(
						logFile));
				String line;
				stacktrace = "";
				line = input.readLine();
				while (line != null) {
					stacktrace = stacktrace + line + "\n";
					line = input.readLine();
				}
			} catch (IOException e) {
				stacktrace = "";
			} finally {
				FileUtils.closeQuietly(input);
			}
			Map<String, String> paraMap = new HashMap<String, String>();
			paraMap.put("APKID", "9");
			paraMap.put("ANDROIDCRASH", stacktrace);
			paraMap.put("DEVICEID", DataManager.getInstance().getPushDeviceIdLazy(mContext));
			String responseStr = EmaApplication.emaManager().getConnectionManager().httpConnectOpt("http://crashlog.example:8088/MobileCrashLog/AndroidCrashLog", paraMap);
			i(TAG, "Crash Log has been Upload to Servier: " + responseStr);
			// parseBoolean is true only for "true" in any case, so a null reply from a failed
			// request sets the flag to false and skips every later post in this process.
			PubConstant.NEEDPOSTREPORT = Boolean.parseBoolean(responseStr);
		}
	}

	public void collectCrashDeviceInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// A null versionName is stored as "not set", because Properties rejects null
				// values.
				mDeviceCrashInfo.put(VERSION_NAME, String.valueOf(pi.versionName == null ? "not set" : pi.versionName));
				mDeviceCrashInfo.put(VERSION_CODE, String.valueOf(pi.versionCode));
			}
		} catch (NameNotFoundException e) {
			Log.e(TAG, "Error while collect package info \n", e);
		}
		// Reads Build's declared fields by reflection; setAccessible also exposes private statics,
		// and String.valueOf turns a null value into "null" so put never gets a null.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			if (!Modifier.isStatic(field.getModifiers()))
				continue; // 只读取静态字段, 实例字段没有 get(null) 的值
			try {
				field.setAccessible(true);
				mDeviceCrashInfo.put(field.getName(), String.valueOf(field.get(null)));
				Log.d(TAG, field.getName() + " : " + field.get(null));
			} catch (IllegalAccessException e) {
				Log.e(TAG, "Error while collect crash info \n", e);
			}
		}
	}

	/**
	 * Send a {@link Log#DEBUG} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @return The number of bytes written.
	 */
	public int d(String tag, String msg) {
		if (DEBUG) {
			log = Log.d(tag, msg);
		}
		return log;
	}

	/**
	 * Send a {@link Log#DEBUG} log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 * @return The number of bytes written.
	 */
	public int d(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			log = Log.d(tag, msg, tr);
		}
		return log;
	}

	/**
	 * Send an {@link Log#ERROR} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @return The number of bytes written.
	 */
	public int e(String tag, String msg) {
		// Logs whatever the value of DEBUG.
		int result = Log.e(tag, msg);
		extraOpt(msg);
		return result;
	}

	/**
	 * Send a {@link Log#ERROR} log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 * @return The number of bytes written.
	 */
	public int e(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			log = Log.e(tag, msg, tr);
		}
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		// tr must be non-null here, because printStackTrace is called on it directly.
		tr.printStackTrace(printWriter);
		Throwable cause = tr.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		final String stacktraceAsString = result.toString();
		printWriter.close();
		extraOpt(stacktraceAsString);
		return log;
	}

	/**
	 * Handy function to get a loggable stack trace from a Throwable
	 * 
	 * @param tr
	 *            An exception to log
	 */
	public String getStackTraceString(Throwable tr) {
		// Delegates to the platform helper, which walks the cause chain itself.
		return Log.getStackTraceString(tr);
	}

	/**
	 * Send an {@link Log#INFO} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @return The number of bytes written.
	 */
	public int i(String tag, String msg) {
		if (DEBUG) {
			log = Log.i(tag, msg);
		}
		return log;
	}

	/**
	 * Send a {@link Log#INFO} log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 * @return The number of bytes written.
	 */
	public int i(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			log = Log.i(tag, msg, tr);
		}
		return log;
	}

	/**
	 * Names the file "crash-" plus the current milliseconds plus ".clh", for example
	 * "crash-12345.clh". The name is set before the file is opened, so it is returned even when
	 * writing fails. Two saves in the same millisecond write to the same file.
	 */
	public String saveCrashInfoToFile(String stacktraceAsString) {
		mDeviceCrashInfo.put(STACK_TRACE, stacktraceAsString);
		String fileName = null;
		FileOutputStream trace = null;
		try {
			long timestamp = System.currentTimeMillis();
			fileName = "crash-" + String.valueOf(timestamp) + CRASH_REPORTER_EXTENSION;
			trace = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
			// Properties.store writes the comment header and a timestamp line, then one escaped
			// key=value line per entry.
			mDeviceCrashInfo.store(trace, "EXAMPLE CRASH Logger");
			trace.flush();
			trace.close();
		} catch (IOException e) {
			Log.e(TAG, "An error occured while writing report file... \n", e);
			FileUtils.closeQuietly(trace);
		}
		return fileName;
	}

	/**
	 * Runs the HTTP post on the calling thread for each file, so call it off the main thread.
	 */
	public void sendCrashReportsToServer(Context context) {
		String[] crFiles = getCrashReportFiles(context);
		if (crFiles != null && crFiles.length > 0) {
			// The names share a prefix and their millisecond timestamps have the same number of
			// digits, so sorting by string order puts the oldest first.
			TreeSet<String> sortedFiles = new TreeSet<String>();
			sortedFiles.addAll(Arrays.asList(crFiles));
			String fileName;
			for (Iterator<String> iterator = sortedFiles.iterator(); iterator
					.hasNext();) {
				fileName = iterator.next();
				File cr = new File(context.getFilesDir(), fileName);
				postReport(cr);
				// Deletes each file after postReport whatever the outcome, including when posting
				// was skipped because NEEDPOSTREPORT was false.
				cr.delete();
			}
		}

	}

	/**
	 * Send a {@link Log#WARN} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @return The number of bytes written.
	 */
	public int w(String tag, String msg) {
		if (DEBUG) {
			log = Log.w(tag, msg);
		}
		return log;
	}

	/**
	 * Send a {@link Log#WARN} log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 * @return The number of bytes written.
	 */
	public int w(String tag, String msg, Throwable tr) {
		if (DEBUG) {
			log = Log.w(tag, msg, tr);
		}
		return log;
	}

	/*
	 * Send a {@link Log#WARN} log message and log the exception.
	 * @param tag Used to identify the source of a log message. It usually
	 * identifies the class or activity where the log call occurs.
	 * @param tr An exception to log
	 */
	public int w(String tag, Throwable tr) {
		// Logs only the throwable's stack trace under the tag, with no message.
		if (DEBUG) {
			log = Log.w(tag, tr);
		}
		return log;
	}
}
