/*
 * Checks a server for a newer build of the app and downloads it, showing its progress in
 * notifications. A client binds to get an UpdateBinder and calls isNewVersion, which fetches and
 * parses the version info into serverVersionInfo. It then calls start, which clears cancelled and
 * hands an UpdateDownloadThread to the application executor. startDownload streams the file into
 * the update directory and posts progress percentages and a final outcome message to the caller's
 * handler and to the service's own handler. The cancelled flag, shared by the binder and the
 * download loop, is the only way to stop a running download.
 */
package com.garbevia.ema.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.R;
import com.garbevia.ema.activities.EmaActivity;
import com.garbevia.ema.bean.ServerVersionInfo;
import com.garbevia.ema.constant.Messages;
import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.log.Logger;
import com.garbevia.ema.utils.FileUtils;
import com.garbevia.ema.utils.ParseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

import unnamed.UpdateDownloadThread;
import unnamed.UpdateProgressHandler;

public class UpdateService extends Service {

	final Logger Log = new Logger();

	public static final String TAG = "UpdateService";
	public Notification mNotification;
	public NotificationManager mNotificationManager;

	ServerVersionInfo serverVersionInfo = null;
	private final UpdateBinder binder = new UpdateBinder(this);

	/**
	 * Holds the last percentage posted by sendMessage, from 0 to 100. The binder's getProgress
	 * returns it.
	 */
	int progress = 0;

	/**
	 * 下载包大小
	 */
	private int fileSize = 0;

	/**
	 * Holds the byte count from the latest read, which is -1 once the stream ends.
	 */
	public int readSize = 0;

	/**
	 * 已下载大小
	 */
	private int downSize = 0;

	/**
	 * Starts true and is set true again by onCreate, onDestroy, the binder's cancel and a finished
	 * download. Only the binder's start sets it false. The download loop checks it before each
	 * read.
	 */
	public boolean cancelled = true;
	final BaseHandler handler = new UpdateProgressHandler(this, this);

	/**
	 * Uses msgWhat as the notification id, so each new downloading notification replaces the
	 * previous one and the finished notification gets an id of its own. Needs mNotificationManager
	 * from onCreate and serverVersionInfo from isNewVersion.
	 */
	public final void createNotification(int msgWhat) {
		if (msgWhat == Messages.UpdateDownLoadingNotification.getMsgWhat()) {

			String tickerText = getString(R.string.progressTickerText);
			long when = System.currentTimeMillis();
			mNotification = new Notification(R.drawable.icon, tickerText, when);
			// FLAG_ONGOING_EVENT stops the user from dismissing the progress notification while
			// the download runs.
			mNotification.flags = Notification.FLAG_ONGOING_EVENT;
			final RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.down_notify_layout);
			contentView.setTextViewText(R.id.title, this.getString(R.string.progressLabelDown) + serverVersionInfo.getFileName());
			final Calendar mcalendar = Calendar.getInstance();
			mcalendar.setTimeInMillis(when);
			contentView.setTextViewText(R.id.text, mcalendar.get(Calendar.HOUR_OF_DAY) + ":" + mcalendar.get(Calendar.MINUTE));

			mNotification.contentView = contentView;
			final Intent notificationIntent = new Intent(this, EmaActivity.class);
			final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);// 此处的notificationIntent可根据程序需求自行替换
			mNotification.contentIntent = contentIntent;
		} else if (msgWhat == Messages.UpdateFinishedNotification.getMsgWhat()) {

			String tickerText = this.getString(R.string.progressDown);
			long when = System.currentTimeMillis();
			mNotification = new Notification(R.drawable.icon, tickerText, when);
			// FLAG_AUTO_CANCEL removes the notification when it is tapped, and the tap launches
			// getInstallIntent.
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			// 此处的notificationIntent可根据程序需求自行替换
			final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, getInstallIntent(), 0);
			mNotification.contentIntent = contentIntent;
			mNotification.extras.putCharSequence(Notification.EXTRA_TITLE, serverVersionInfo.getFileName());
			mNotification.extras.putCharSequence(Notification.EXTRA_TEXT, getString(R.string.litteprogressDown));

			// The service stops itself here, and cancelled goes back to true, so another download
			// needs another call to start.
			this.stopSelf();
			cancelled = true;
		}
		mNotificationManager.notify(msgWhat, mNotification);
	}

	private File downFile;

	/**
	 * Opens downFile with the APK MIME type so the installer handles it. downFile is set only by
	 * startDownload. FLAG_ACTIVITY_NEW_TASK is added because the intent is launched from outside
	 * an activity.
	 */
	public final Intent getInstallIntent() {
		final Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(downFile), "application/vnd.android.package-archive");
		return intent;
	}

	/**
	 * 重置变量值
	 */
	public final void reset() {
		// Clears the counters so the next download's percentages start from 0. cancelled and
		// downFile keep their values.
		progress = 0;
		fileSize = 0;
		readSize = 0;
		downSize = 0;
	}

	/**
	 * <li>下载新版本文件到本地
	 * 
	 * @param handler
	 */
	public final void startDownload(final BaseHandler handler) {
		// The file name comes from serverVersionInfo, so isNewVersion must have found version info
		// first.
		final String urlStr = "http://updates.example/android_update/emaNaEdu/" + serverVersionInfo.getFileName();
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			final URL url = new URL(urlStr);
			final URLConnection conn = url.openConnection();
			// 读取服务器文件，得到输入流
			conn.connect();
			// URLConnection returns -1 when the length is unknown. All percentages in sendMessage
			// then come out negative, and no progress message is posted.
			fileSize = conn.getContentLength();
			is = conn.getInputStream();
			if (is == null) {
				Log.e(TAG, "Update Download Stream is Null.");
			}
			// 判断存放文件的目录是否存在,不存在则创建
			FileUtils.creatSDFullDir(PubConstant.UPADTE_PATH);
			downFile = new File(PubConstant.UPADTE_PATH + "/" + serverVersionInfo.getFileName());
			fos = new FileOutputStream(downFile);

			/* 把数据存入路径+文件名 */
			final byte[] buffer = new byte[51200];
			// Reads 51200-byte chunks until the stream ends or cancelled is set. Each chunk is
			// written, added to downSize and reported through sendMessage, then an 800 ms pause
			// follows. A cancel therefore takes effect within one chunk and one pause.
			while (!cancelled && (readSize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readSize);
				downSize += readSize;
				sendMessage(Messages.UpdateDownLoading.getMsgWhat());
				Thread.sleep(800);
			}
			// A cancelled download deletes its partial file. Both handlers receive the outcome
			// code.
			if (cancelled) {
				handler.sendEmptyMessage(Messages.UpdateCanceled.getMsgWhat());
				this.handler.sendEmptyMessage(Messages.UpdateCanceled.getMsgWhat());
				downFile.delete();
			} else {
				handler.sendEmptyMessage(Messages.UpdateFinished.getMsgWhat());
				this.handler.sendEmptyMessage(Messages.UpdateFinished.getMsgWhat());
			}
		} catch (final MalformedURLException e) {
			handler.sendEmptyMessage(Messages.ConnectFail.getMsgWhat());
			this.handler.sendEmptyMessage(Messages.ConnectFail.getMsgWhat());
			if (downFile != null) {
				downFile.delete();
			}
			Log.e(TAG, e.getMessage(), e);
		} catch (final IOException e) {
			handler.sendEmptyMessage(Messages.UpdateFileNoFound.getMsgWhat());
			this.handler.sendEmptyMessage(Messages.UpdateFileNoFound.getMsgWhat());
			if (downFile != null) {
				downFile.delete();
			}
			Log.e(TAG, e.getMessage(), e);
		} catch (final InterruptedException e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			// Closes the output before the input. A failure to close is logged, not rethrown.
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (final IOException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		cancelled = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelled = true;
	}

	public void sendMessage(int msgWhat) {
		// Truncated percentage of bytes received. For example, with fileSize 1,024,000 and
		// downSize 153,600 after three chunks, temp is 15.
		final int temp = (int) (((double) downSize / (double) fileSize) * 100);
		// Posts only when the percentage rises by at least 2 over the last posted value. From 15,
		// a value of 16 is skipped and 17 is sent as arg1.
		if (temp > progress + 1) {
			progress = temp;
			final Message m = handler.obtainMessage();
			m.what = msgWhat;
			m.arg1 = progress;
			handler.sendMessage(m);
		}
	}

	/**
	 * onBind hands this to bound clients. Every method reads or writes fields of the one service
	 * it wraps.
	 */
	public static class UpdateBinder extends Binder {
		public final UpdateService service;

		public UpdateBinder(UpdateService service) {
			this.service = service;
		}

		public void cancel() {
			service.cancelled = true;
		}

		public int getProgress() {
			return service.progress;
		}

		public ServerVersionInfo getServerVersionInfo() {
			return service.serverVersionInfo;
		}

		public boolean isCancelled() {
			return service.cancelled;
		}

		/**
		 * Returns a Messages code, not a version. The result is UpdateCheckFail when the fetch
		 * gives no stream, and UpdateCheckUnneed when parsing gives null or the installed
		 * versionCode is at least the server's. Otherwise it is UpdateCheckNeed. A server code
		 * that cannot be parsed becomes 0, and so does an installed version that cannot be found.
		 * For example, installed 12 against server "13" gives UpdateCheckNeed, and against "12"
		 * gives UpdateCheckUnneed.
		 */
		public int isNewVersion() {
			int result = Messages.UpdateCheckUnneed.getMsgWhat();
			final InputStream is = EmaApplication
					.emaManager().getConnectionManager().httpConnectOpt("http://updates.example/android_update/emaNaEdu/sysinfo.xml", service.handler);
			if (is == null) {
				result = Messages.UpdateCheckFail.getMsgWhat();
			} else {
				// Stored on the service, where startDownload and createNotification later read the
				// file name.
				service.serverVersionInfo = ParseUtils.parseServerVersionInfo(is);
				if (service.serverVersionInfo == null) {
					result = Messages.UpdateCheckUnneed.getMsgWhat();
				} else {
					int newVerCode = 0;
					try {
						newVerCode = Integer.parseInt(service.serverVersionInfo.getVersionCode());
					} catch (final NumberFormatException e) {
						service.Log.e(UpdateService.TAG, e.getMessage(), e);
						newVerCode = 0;
					}
					int verCode = 0;
					try {
						verCode = service.getPackageManager().getPackageInfo(service.getPackageName(), 0).versionCode;
					} catch (final PackageManager.NameNotFoundException e) {
						service.Log.e(UpdateService.TAG, e.getMessage(), e);
						verCode = 0;
					}
					if (verCode >= newVerCode) {
						result = Messages.UpdateCheckUnneed.getMsgWhat();
					} else {
						result = Messages.UpdateCheckNeed.getMsgWhat();

					}
				}
			}
			return result;
		}

		public void start(BaseHandler handler) {
			// Clears cancelled before UpdateDownloadThread is queued on the application executor.
			// The flag must be false for startDownload's read loop to run.
			service.cancelled = false;
			EmaApplication.getExecutorService().execute(new UpdateDownloadThread(this, handler));
		}
	}
}
