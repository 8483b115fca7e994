/*
 * Runs a background Android service that keeps an XMPP connection going and routes notification
 * broadcasts. onCreate builds the XmppManager and queues a ServiceStartRunnable on a single-thread
 * executor. start registers the notification, latency-notification and connectivity receivers and
 * a data-connection listener, then connects. connect and disconnect queue runnables on that same
 * executor through TaskSubmitter, so XMPP work runs one task at a time, in submission order.
 * onDestroy undoes start through stop, which also shuts the executor down, and then calls
 * XmppAlarmBroadcastReceiver.alarmStart.
 */
package com.garbevia.ema.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.garbevia.ema.listener.PhoneStateChangeListener;
import com.garbevia.ema.log.Logger;
import com.garbevia.ema.manager.XmppManager;
import com.garbevia.ema.service.receiver.LatencyNotificationerReceiver;
import com.garbevia.ema.service.receiver.NotificationerReceiver;
import com.garbevia.ema.service.receiver.XmppAlarmBroadcastReceiver;
import com.garbevia.ema.service.receiver.XmppConnectivityReceiver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import unnamed.ServiceStartRunnable;
import unnamed.XmppConnectRunnable;
import unnamed.XmppDisconnectRunnable;

public class NotificationerService extends Service {
	final Logger Log = new Logger();

	private static final String TAG = "NotificationerService";

	private final BroadcastReceiver notificationReceiver = new NotificationerReceiver();
	private final BroadcastReceiver latencynotificationReceiver = new LatencyNotificationerReceiver();
	/**
	 * The connectivity receiver and phone-state listener are built with this service, and they are
	 * registered only between start and stop.
	 */
	private final BroadcastReceiver connectivityReceiver = new XmppConnectivityReceiver(this);
	private final PhoneStateListener phoneStateListener = new PhoneStateChangeListener(this);

	private TelephonyManager telephonyManager;
	/**
	 * Every task on this executor runs alone, in the order it was submitted. After stop shuts it
	 * down, TaskSubmitter drops new tasks until getExecutorServiceAlive replaces it.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();

	private final TaskSubmitter taskSubmitter = new TaskSubmitter(this);
	private final TaskTracker taskTracker = new TaskTracker(this);

	private XmppManager xmppManager;

	/**
	 * Builds an action-only intent that names no component class.
	 */
	public static Intent getIntent() {
		return new Intent("com.garbevia.mobile.ema.NotificationerService");
	}

	/**
	 * Watches data connectivity two ways: the phone-state listener for data-connection state, and
	 * a receiver for CONNECTIVITY_ACTION broadcasts. Needs telephonyManager, which onCreate sets.
	 */
	private void registerConnectivityReceiver() {
		Log.d(TAG, "registerConnectivityReceiver()...");
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);
	}

	private void registerLatencyNotificationReceiver() {
		Log.d(TAG, "registerLatencyNotificationReceiver()...");
		IntentFilter filter = new IntentFilter();
		filter.addAction("COM.QZTC.MOBILE.EMA.SHOW_LATENCY_NOTIFICATION");
		filter.addAction("COM.QZTC.MOBILE.EMA.LATENCY_NOTIFICATION_CLICKED");
		filter.addAction("COM.QZTC.MOBILE.EMA.LATENCY_NOTIFICATION_CLEARED");
		registerReceiver(latencynotificationReceiver, filter);
	}

	private void registerNotificationReceiver() {
		Log.d(TAG, "registerNotificationReceiver()...");
		IntentFilter filter = new IntentFilter();
		filter.addAction("COM.QZTC.MOBILE.EMA.SHOW_NOTIFICATION");
		filter.addAction("COM.QZTC.MOBILE.EMA.NOTIFICATION_CLICKED");
		filter.addAction("COM.QZTC.MOBILE.EMA.NOTIFICATION_CLEARED");
		registerReceiver(notificationReceiver, filter);
	}

	public final void start() {
		Log.d(TAG, "start()...");
		// All three receivers are registered before xmppManager.connect is called.
		registerNotificationReceiver();
		registerLatencyNotificationReceiver();
		registerConnectivityReceiver();

		xmppManager.connect();
	}

	/**
	 * Precondition: start has run, since unregisterReceiver throws IllegalArgumentException for a
	 * receiver that is not registered. The disconnect comes before the executor shutdown, and
	 * shutdown still lets tasks already queued finish.
	 */
	private void stop() {
		Log.d(TAG, "stop()...");
		unregisterNotificationReceiver();
		unregisterLatencyNotificationReceiver();
		unregisterConnectivityReceiver();

		xmppManager.disconnect(true);
		executorService.shutdown();
	}

	private void unregisterConnectivityReceiver() {
		Log.d(TAG, "unregisterConnectivityReceiver()...");
		// LISTEN_NONE removes the listener that registerConnectivityReceiver added.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		unregisterReceiver(connectivityReceiver);
	}

	private void unregisterLatencyNotificationReceiver() {
		Log.d(TAG, "unregisterLatencyNotificationReceiver()...");
		unregisterReceiver(latencynotificationReceiver);
	}

	private void unregisterNotificationReceiver() {
		Log.d(TAG, "unregisterNotificationReceiver()...");
		unregisterReceiver(notificationReceiver);
	}

	public void connect() {
		Log.d(TAG, "connect()...");

		taskSubmitter.submit(new XmppConnectRunnable(NotificationerService.this));
	}

	public void disconnect() {
		Log.d(TAG, "disconnect()...");

		taskSubmitter.submit(new XmppDisconnectRunnable(NotificationerService.this));
	}

	public ExecutorService getExecutorService() {
		return executorService;
	}

	/**
	 * Unlike getExecutorService, this replaces a shut-down executor with a new single-thread one,
	 * so work can be queued again after stop.
	 */
	public ExecutorService getExecutorServiceAlive() {
		if (executorService.isShutdown()) {
			executorService = Executors.newSingleThreadExecutor();
		}
		return executorService;
	}

	public TaskSubmitter getTaskSubmitter() {
		return taskSubmitter;
	}

	public TaskTracker getTaskTracker() {
		return taskTracker;
	}

	public XmppManager getXmppManager() {
		return xmppManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind()...");
		// Returning null means clients cannot bind to this service.
		return null;
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate()...");
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		xmppManager = new XmppManager(this);
		// Startup work goes to the executor instead of running inside onCreate.
		taskSubmitter.submit(new ServiceStartRunnable(NotificationerService.this));
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()...");
		stop();
		super.onDestroy();
		// Runs only after stop and super.onDestroy, once the receivers are unregistered and the
		// executor is shut down.
		XmppAlarmBroadcastReceiver.alarmStart(this, true);
	}

	@Override
	public void onRebind(Intent intent) {
		Log.d(TAG, "onRebind()...");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d(TAG, "onStart()...");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d(TAG, "onUnbind()...");
		// Returning true makes Android call onRebind instead of onBind when clients bind again.
		return true;
	}

	public static class TaskSubmitter {
		final NotificationerService notificationService;

		public TaskSubmitter(NotificationerService notificationService) {
			this.notificationService = notificationService;
		}

		/**
		 * Returns the task's Future, or null when the task is null or the executor is shut down or
		 * terminated, so callers must handle null.
		 */
		public Future submit(Runnable task) {
			Future result = null;
			if (!notificationService.getExecutorService().isTerminated() && !notificationService.getExecutorService().isShutdown() && task != null) {
				result = notificationService.getExecutorService().submit(task);
			}
			return result;
		}
	}

	/**
	 * Holds a shared task count. increase and decrease lock on the tracker that the service
	 * returns, which is this same instance, so only one update to the count happens at a time.
	 */
	public static class TaskTracker {
		final NotificationerService notificationService;
		public int count;

		public TaskTracker(NotificationerService notificationService) {
			this.notificationService = notificationService;
			this.count = 0;
		}

		public void decrease() {
			synchronized (notificationService.getTaskTracker()) {
				notificationService.getTaskTracker().count--;
				notificationService.Log.d("NotificationerService", "Decremented task count to " + count);
			}
		}

		public void increase() {
			synchronized (notificationService.getTaskTracker()) {
				notificationService.getTaskTracker().count++;
				notificationService.Log.d("NotificationerService", "Incremented task count to " + count);
			}
		}

		public void setCount(int count) {
			this.count = count;
		}
	}
}
