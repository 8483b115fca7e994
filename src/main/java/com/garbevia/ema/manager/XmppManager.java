/*
 * Drives the XMPP push connection for NotificationerService. Connect requests expand into a chain
 * of tasks (connect, register, login, group) that are queued in taskList and handed to the
 * service's TaskSubmitter. runTask pops and submits the head of the queue, and TaskTracker counts
 * tasks not yet done. Credentials and the resource name come from the notification preferences
 * written by NotificationerManager. A reconnection thread can be started or replaced, and
 * disconnecting queues a TerminateConnectionTask behind any pending work.
 */
package com.garbevia.ema.manager;

import android.content.Context;
import android.os.Handler;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.bean.GroupIQ;
import com.garbevia.ema.bean.LatencyNotificationerIQ;
import com.garbevia.ema.bean.NotificationerIQ;
import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.listener.LatencyNotificationerPacketListener;
import com.garbevia.ema.listener.NotificationerPacketListener;
import com.garbevia.ema.listener.XmppPersistentConnectionListener;
import com.garbevia.ema.log.Logger;
import com.garbevia.ema.push.LatencyNotificationerIQProvider;
import com.garbevia.ema.push.NotificationerIQProvider;
import com.garbevia.ema.service.NotificationerService;
import com.garbevia.ema.thread.XmppReconnectionThread;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;

import unnamed.RegisterTask;
import unnamed.TerminateConnectionTask;
import unnamed.XmppConnectTask;
import unnamed.XmppGroupTask;
import unnamed.XmppLoginTask;
import unnamed.XmppMessageHandler;

/**
 * XmppManager<br>
 * 负责管理xmpp连接, 消息收发.
 * 
 */
public class XmppManager {

	/**
	 * Holds the Future of the last submitted task. It is null when nothing is running or when
	 * submit returned null.
	 */
	private Future futureTask;

	public final Context context;

	/**
	 * Stays null until setConnection is called. isConnected and isAuthenticated treat null as not
	 * connected.
	 */
	public XMPPConnection connection;

	public final Logger Log = new Logger();

	// Settings
	public final String xmppHost;
	public String username;
	public String password;
	public final int xmppPort;
	// resource name
	public final String resouceName;

	// runtask status
	private boolean running = false;
	// service stop normal or error
	private boolean serviceStopNormal = false;

	private final ConnectionListener connectionListener;
	private final PacketListener notificationPacketListener;
	private final PacketListener latencyNotificationPacketListener;
	public final BaseHandler handler = new XmppMessageHandler(this);
	/**
	 * Holds the Runnables waiting to be submitted, in the order they were added. It is also the
	 * lock that guards running and futureTask.
	 */
	private final List taskList;
	/**
	 * Both come from the owning service and are shared with it.
	 */
	private final NotificationerService.TaskSubmitter taskSubmitter;
	private final NotificationerService.TaskTracker taskTracker;
	
	private static final String TAG = "XmppManager";

	/**
	 * stopReconnectionThread replaces this with a fresh thread object, since a Thread cannot be
	 * started twice.
	 */
	private XmppReconnectionThread reconnection;

	/**
	 * Credentials come from "notification.garbevia.com" as written by NotificationerManager; the
	 * resource name falls back to "(unknown)_0" when absent.
	 */
	public XmppManager(NotificationerService service) {
		this.context = service;

		this.taskSubmitter = service.getTaskSubmitter();
		this.taskTracker = service.getTaskTracker();

		xmppHost = PubConstant.N_XMPP_HOST;
		xmppPort = PubConstant.N_XMPP_PORT;
		username = DataManager.getInstance().getSharedPreferencesbyName(this.context, "notification.garbevia.com", "NOTIFICATION_XMPP_USERNAME", "");
		password = DataManager.getInstance().getSharedPreferencesbyName(this.context, "notification.garbevia.com", "NOTIFICATION_XMPP_PASSWORD", "");
		resouceName = DataManager.getInstance().getSharedPreferencesbyName(this.context, "notification.garbevia.com", "NOTIFICATION_XMPP_RESOURCE_NAME", "(unknown)_0");
		connectionListener = new XmppPersistentConnectionListener(this);
		notificationPacketListener = new NotificationerPacketListener(this);
		latencyNotificationPacketListener = new LatencyNotificationerPacketListener(this);
		taskList = new ArrayList();
		// The reconnection thread is created here but not started; startReconnectionThread starts
		// it.
		reconnection = new XmppReconnectionThread(this);
	}

	private void addTask(Runnable runnable) {
		Log.d(TAG, "addTask(runnable)...");

		// The tracker is increased for every added task, whether it is queued or submitted. A null
		// Future undoes this increase at once.
		this.taskTracker.increase();

		synchronized (taskList) {
			// Submits directly only when nothing is queued and nothing is marked running.
			// Otherwise the task waits in taskList for runTask.
			if (taskList.isEmpty() && !running) {
				running = true;
				futureTask = taskSubmitter.submit(runnable);
				if (futureTask == null) {
					this.taskTracker.decrease();
				}
			} else {
				taskList.add(runnable);
			}
		}
		Log.d(TAG, "addTask(runnable)... done");
	}

	private void clearTask() {
		Log.d(TAG, "clearTask()...");

		synchronized (taskList) {
			taskList.clear();
			// The list is empty at this point, so the tracker count resets to zero and the next
			// addTask submits at once. A task that was already submitted is not cancelled.
			taskTracker.setCount(taskList.size());
			running = false;
		}

		Log.d(TAG, "clearTask()... done");
	}

	/**
	 * 创建 accout group IQ <br>
	 * 以resource name中 "_" 之前的部分作为IQ的参数 <br>
	 * 
	 * @return OK: group IQ.
	 */
	public final IQ createGroupIQ(List groups) {
		String devId = this.resouceName;
		// Only the part before the first "_" is sent. "abc_0" gives "abc", the default
		// "(unknown)_0" gives "(unknown)", and a name with no "_" is sent whole.
		String[] devIds = devId.split("_");
		GroupIQ iq = new GroupIQ(devIds[0]);
		// add groups
		for (int i = 0; i < groups.size(); i++)
			iq.addGroup((String) groups.get(i));
		// set type
		iq.setType(IQ.Type.SET);
		return iq;
	}

	/**
	 * 得到group ID, 并对其进行去重复处理 <br>
	 * 
	 * @return OK: set groups
	 */
	public final List createGroups() {
		List groups = new ArrayList<String>();
		String devId = this.resouceName;
		// The list holds only the resource name, so the HashSet pass leaves exactly one element.
		groups.add(devId);
		// 去除重复group项
		Set set = new HashSet<String>(groups);
		groups.clear();
		groups.addAll(set);
		return groups;
	}

	private void groupAccount() {
		Log.d(TAG, "groupAccount()...");

		// Does nothing unless PubConstant.CONNECTING is true. Otherwise it queues the whole chain
		// up to the group task and calls runTask to pop and submit the queue head.
		if (!isConnectionOpened()) {
			return;
		} else {
			submitGroupTask();
			runTask();
		}
	}

	public final boolean isAuthenticated() {
		return (connection != null && connection.isConnected() && connection.isAuthenticated());
	}

	public final boolean isConnected() {
		return (connection != null && connection.isConnected());
	}

	/**
	 * 判断网络连接是否可用<br>
	 * 
	 * @return true: network is avaliable.
	 */
	public final boolean isConnectionOpened() {
		// Reads the global PubConstant.CONNECTING flag rather than probing the network. Every
		// connect, register, login, group and reconnection entry point checks it first.
		return PubConstant.CONNECTING;
	}

	/**
	 * 判断是否经过Group <br>
	 * 
	 * @return true: 是, false: 否.
	 */
	public final boolean isGroupable() {
		// Returns false when the key has never been written.
		boolean isServiceGrouped = DataManager.getInstance().getSharedPreferencesbyName(this.context, "notification.garbevia.com", "NOTIFICATION_IS_GROUPABLE", false);
		return isServiceGrouped;
	}

	/**
	 * 判断账号是否已经注册<br>
	 * 
	 * @return true: 已注册, false: 未注册.
	 */
	public final boolean isRegistered() {
		// NotificationerManager writes false here on first setup; the value is also false when the
		// key is absent.
		boolean isAccountRegisted = DataManager.getInstance().getSharedPreferencesbyName(this.context, "notification.garbevia.com", "NOTIFICATION_IS_REGISTED", false);
		return isAccountRegisted;
	}

	private void loginAccount() {
		Log.d(TAG, "loginAccount()...");

		if (!isConnectionOpened()) {
			return;
		} else {
			submitLoginTask();
			runTask();
		}
	}

	/**
	 * Same as the private loginAccount, except that the flag is forwarded to the RegisterTask
	 * constructor.
	 */
	public final void loginAccount(boolean registed) {
		Log.d(TAG, "loginAccount()...");

		if (!isConnectionOpened()) {
			return;
		} else {
			submitLoginTask(registed);
			runTask();
		}
	}

	public final void registAccount() {
		Log.d(TAG, "registAccount()...");

		if (!isConnectionOpened()) {
			return;
		} else {
			submitRegisterTask();
			runTask();
		}
	}

	private void submitConnectTask() {
		Log.d(TAG, "submitConnectTask()...");
		addTask(new XmppConnectTask(this));
	}

	private void submitGroupTask() {
		Log.d(TAG, "submitGroupTatsk()...");
		// The nested calls build the chain from the front, submitGroupTask to submitLoginTask to
		// submitRegisterTask to submitConnectTask. Tasks are therefore added as connect, register,
		// login, group.
		submitLoginTask();
		addTask(new XmppGroupTask(this));
	}

	private void submitGroupTask(boolean registed) {
		Log.d(TAG, "submitGroupTatsk()...");
		submitLoginTask(registed);
		addTask(new XmppGroupTask(this));
	}

	private void submitLoginTask() {
		Log.d(TAG, "submitLoginTask()...");
		submitRegisterTask();
		addTask(new XmppLoginTask(this));
	}

	private void submitLoginTask(boolean registed) {
		Log.d(TAG, "submitLoginTask()...");
		submitRegisterTask(registed);
		addTask(new XmppLoginTask(this));
	}

	private void submitRegisterTask() {
		Log.d(TAG, "submitRegisterTask()...");
		submitConnectTask();
		addTask(new RegisterTask(this));
	}

	private void submitRegisterTask(boolean registed) {
		Log.d(TAG, "submitRegisterTask()...");
		submitConnectTask();
		addTask(new RegisterTask(this, registed));
	}

	/**
	 * 连接到Notificationer推送服务器 <br>
	 * 
	 * step1. smack connect <br>
	 * step2. account register <br>
	 * step3. account login <br>
	 * step4. service group <br>
	 */
	public void connect() {
		Log.d(TAG, "connect()...");

		// Resets serviceStopNormal, then only queues the chain and does not call runTask. If
		// nothing is running and the queue is empty, addTask submits the connect task at once, and
		// the rest wait in taskList.
		if (isConnectionOpened()) {
			setServiceStopNormal(false);
			submitGroupTask();
		} else {
			Log.i(TAG, "Notificationer Network Connection is Unavaliable.");
		}
	}

	/**
	 * 连接到Notificationer推送服务器 <br>
	 * 
	 * step1. smack connect <br>
	 * step2. account register <br>
	 * step3. account login <br>
	 * step4. service group <br>
	 */
	public void connect(boolean registed) {
		Log.d(TAG, "connect()...");

		if (isConnectionOpened()) {
			setServiceStopNormal(false);
			// Same as connect() with the flag forwarded to RegisterTask.
			submitGroupTask(registed);
		} else {
			Log.i(TAG, "Notificationer Network Connection is Unavaliable.");
		}
	}

	/**
	 * 断开Notificationer推送服务器连接方法 <br>
	 */
	public void disconnect() {
		Log.d(TAG, "disconnect()...");

		// Treated as an error stop, so serviceStopNormal becomes false.
		terminatePersistentConnection(false);
	}

	/**
	 * 断开Notificationer推送服务器连接方法 <br>
	 * 
	 * @param bStopNormal
	 *            = true: stop normal = false: stop error
	 */
	public void disconnect(boolean bStopNormal) {
		Log.d(TAG, "disconnect()...");

		terminatePersistentConnection(bStopNormal);
	}

	/**
	 * 获取连接<br>
	 * 
	 * @return 连接
	 */
	public XMPPConnection getConnection() {
		return connection;
	}

	/**
	 * 获取连接监听器<br>
	 * 
	 * @return 连接监听器
	 */
	public ConnectionListener getConnectionListener() {
		return connectionListener;
	}

	/**
	 * 获取执行环境context<br>
	 * 
	 * @return 执行环境context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * 获取Future <br>
	 */
	public Future getFutureTask() {
		return futureTask;
	}

	/**
	 * 获取消息处理handler<br>
	 * 
	 * @return 消息处理handler
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * 获取Latency Notificationer Packet Listener <br>
	 * 
	 * @return Latency Notificationer Packet Listener
	 */
	public PacketListener getLatencyNotificationPacketListener() {
		return latencyNotificationPacketListener;
	}

	/**
	 * 获取Notificationer Packet Listener <br>
	 * 
	 * @return Notificationer Packet Listener
	 */
	public PacketListener getNotificationPacketListener() {
		return notificationPacketListener;
	}

	/**
	 * 获取账号密码<br>
	 * 
	 * @return 密码
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 获取任务列表<br>
	 * 
	 * @return 任务列表
	 */
	public List getTaskList() {
		// Returns the live queue, not a copy. Because it is also the lock for running and
		// futureTask, outside changes should synchronize on it.
		return taskList;
	}

	/**
	 * 获取账号<br>
	 * 
	 * @return 用户名
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Judge whether Service Stoppped Normal. <br>
	 * 
	 * @return true: stopped normal
	 */
	public boolean isServiceStopNormal() {
		return serviceStopNormal;
	}

	/**
	 * 注册IQ 监听Filter. <br>
	 * 并设置监听listener. <br>
	 */
	public void registConnenctIQListenerFilter() {
		// These element names and namespaces select the providers that parse incoming IQs into
		// NotificationerIQ and LatencyNotificationerIQ. The type filters below then route each
		// kind to its listener.
		ProviderManager.getInstance().addIQProvider("notification", "qztc:iq:notification", new NotificationerIQProvider());
		ProviderManager.getInstance().addIQProvider("latencynotifications", "qztc:iq:latencynotification", new LatencyNotificationerIQProvider());
		// for NotificationerIQ
		PacketTypeFilter filter = new PacketTypeFilter(NotificationerIQ.class);
		// Listener
		PacketListener packetListener = getNotificationPacketListener();
		// Requires setConnection to have been called first, because connection is dereferenced
		// here without a null check.
		connection.addPacketListener(packetListener, filter);
		// for LatencyNotificationerIQ
		PacketTypeFilter filterLatency = new PacketTypeFilter(LatencyNotificationerIQ.class);
		// Listener
		PacketListener packetListenerLatency = getLatencyNotificationPacketListener();
		connection.addPacketListener(packetListenerLatency, filterLatency);
	}

	/**
	 * 启动Task线程 <br>
	 */
	public void runTask() {
		Log.d(TAG, "runTask()...");

		synchronized (taskList) {
			// Clears the running state, then submits the queue head if there is one. A null Future
			// undoes the increase made when that task was added.
			running = false;
			futureTask = null;
			if (!taskList.isEmpty()) {
				Runnable runnable = (Runnable) taskList.get(0);
				taskList.remove(0);
				running = true;
				futureTask = taskSubmitter.submit(runnable);
				if (futureTask == null) {
					this.taskTracker.decrease();
				}
			}
		}

		// This unconditional decrease balances the increase made for the task that just finished,
		// so runTask is meant to be called once per completed task.
		this.taskTracker.decrease();
		Log.d(TAG, "runTask()...done");
	}

	/**
	 * 设置连接<br>
	 * 
	 */
	public void setConnection(XMPPConnection sConnection) {
		connection = sConnection;
	}

	/**
	 * 设置密码<br>
	 * 
	 */
	public void setPassword(String pwd) {
		password = pwd;
	}

	/**
	 * Set Service Stop Normal.<br>
	 * 
	 */
	public void setServiceStopNormal(boolean bServiceStopNormal) {
		serviceStopNormal = bServiceStopNormal;
	}

	/**
	 * 设置用户名<br>
	 */
	public void setUsername(String name) {
		username = name;
	}

	/**
	 * 开始重连线程<br>
	 */
	public void startReconnectionThread() {
		if (!isConnectionOpened()) {
			Log.i(TAG, "Notificationer Network Connection is Unavaliable for ReconnectionThread.");
			return;
		}
		if (reconnection == null) {
			reconnection = new XmppReconnectionThread(this);
		}

		// 重连，清除所有现有的任务
		clearTask();

		synchronized (reconnection) {
			// An unstarted thread is configured and started; an alive one only gets
			// setFinished(true). Calling start() on a thread that has already run and ended throws
			// IllegalThreadStateException, which is why stopReconnectionThread swaps in a new
			// object.
			if (!reconnection.isAlive()) {
				reconnection.setName("Xmpp Reconnection Thread");
				reconnection.setFinished(false);
				reconnection.setStop(false);
				reconnection.start();
			} else {
				reconnection.setFinished(true);
			}
		}
	}

	/**
	 * 停止重连线程<br>
	 */
	public void stopReconnectionThread() {
		// Signals the current thread to finish and stop, then installs a new unstarted thread so
		// that a later startReconnectionThread can start it.
		synchronized (reconnection) {
			reconnection.setFinished(true);
			reconnection.setStop(true);
			reconnection = null;

			reconnection = new XmppReconnectionThread(this);
		}
	}

	public void terminatePersistentConnection(boolean bStopNormal) {
		Log.d(TAG, "terminatePersistentConnection()...");

		setServiceStopNormal(bStopNormal);
		// serviceStopNormal is set immediately, but the terminate task is queued like any other.
		// It therefore runs only after the tasks already ahead of it.
		addTask(new TerminateConnectionTask(this, bStopNormal));
	}
}
