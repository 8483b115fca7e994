/*
 * Home screen activity that shows a grid of function entries, starts the update service and push
 * notifications, and routes grid taps and menu choices to other screens. The BaseActivity hooks
 * drive setup: initBundle restores saved user and notification state, and init reads stored
 * preferences to pick one of two menu data sets, the title text and the server host, then starts
 * and binds UpdateService and builds the push service. The update flow is shared with the helper
 * listener, connection and handler classes, which each receive this activity and call back into
 * binder, setBound, upadteCheck, showUpdateDialog and upadteDownload. goUrl clears the matching
 * status-bar notifications before opening nma with the chosen key.
 */
package com.garbevia.ema.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.ema.BaseActivity;
import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.PreferenceSettingActivity;
import com.garbevia.ema.R;
import com.garbevia.ema.nma;
import com.garbevia.ema.activities.features.FeatureActivity;
import com.garbevia.ema.bean.NotificationerIQ;
import com.garbevia.ema.bean.UserInfo;
import com.garbevia.ema.component.AlertDialog;
import com.garbevia.ema.component.LoadingDialog;
import com.garbevia.ema.component.RichToast;
import com.garbevia.ema.constant.Messages;
import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.manager.NotificationerManager;
import com.garbevia.ema.service.UpdateService;
import com.garbevia.ema.service.UpdateService.UpdateBinder;
import com.garbevia.ema.service.receiver.LogAlarmBroadcastReceiver;
import com.garbevia.ema.service.receiver.XmppAlarmBroadcastReceiver;
import com.garbevia.ema.thread.UpdateCheckThread;
import com.garbevia.ema.utils.AnimationUtils;
import com.garbevia.ema.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.FunctionItemClickListener;
import unnamed.IconMenuInflaterFactory;
import unnamed.UpdateDownloadClickListener;
import unnamed.EmaDismissListener;
import unnamed.EmaExitListener;
import unnamed.EmaCancelListener;
import unnamed.UpdateServiceConnection;
import unnamed.UpdateHandler;
import unnamed.EmaDialogCloseListener;

public class EmaActivity extends BaseActivity {

	public static final String TAG = "EmaActivity";
	private static final int GOSETTING=110;
	private UpdateCheckThread updateCheckThread;
	/**
	 * Public so the update connection object can set it; it stays null until the service connects,
	 * and showUpdateDialog and upadteDownload require it to be set.
	 */
	public UpdateBinder binder;
	/* 静默更新标志 */
	private boolean silent=false;
	/**
	 * True once the update connection reports it is bound; onDestroy unbinds and stops
	 * UpdateService only when this is true, because unbinding a connection that was never bound
	 * throws.
	 */
	private boolean bound=false;
	private TextView headerTextView;
	private LoadingDialog loadingDialog;
	GridView menuGrid;
	View menuView;
	private NotificationerIQ notificationIQ;
	/**
	 * Both this and notificationIQ are filled only when initBundle receives a saved-state bundle,
	 * and are null on a fresh start.
	 */
	private UserInfo userInfo;
	/**
	 * The same preferences file is read by nma for the server host, so the key names here must
	 * match there.
	 */
	String PREFS_NAME = "ema.garbevia.com";

	// 功能区菜单项序号
	private final int BOARD = 0;
	private final int MSG = 1;
	private final int MAIL = 2;
	private final int TASK = 3;
	private final int SW = 4;
	private final int FW = 5;

	@Override
	public void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_xxx);
	}

	@Override
	public void initBundle() {}

	@Override
	public void initBundle(Bundle savedInstanceState) {
		// The bundle is non-null only when the activity is re-created, so on a fresh start nothing
		// is restored.
		if (savedInstanceState != null) {
			userInfo = (UserInfo) savedInstanceState.getSerializable("USERINFO");
			notificationIQ = savedInstanceState.getParcelable(PubConstant.NOTIFICATION_PARCELABLE);
		}
	}

	@Override
	public void buildHeader() {}

	@Override
	public void buildMainUI() {}

	@Override
	public void init() {
		// The service is started and bound before anything else; binding completes asynchronously,
		// so binder may still be null while the rest of init runs.
		initUpdateService();
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		// Missing keys fall back to department type C, which selects the six-item menu, and to the
		// application name as the header title.
		String deptType = settings.getString("deptType", "C");
		String company = settings.getString("company", getString(R.string.app_name));
		headerTextView = (TextView) findViewById(R.id.tv_title_text);
		headerTextView.setVisibility(View.VISIBLE);
		headerTextView.setText(company);
		// Passes the saved server host to StringUtils, or an empty string when none has been
		// saved.
		StringUtils.setEMAHOSTADDRESS(settings.getString("server", ""));
		menuGrid = (GridView) findViewById(R.id.gridview);
		// 部门类型为B时使用较少的菜单项
		if (deptType.equals("B")) {
			// Names and icons are matched by index, so each icon array must be at least as long as
			// its name array; type B gets five entries, any other value six.
			menuGrid.setAdapter(getMenuAdapter(menu_name_array_sch, menu_image_array_sch));
		} else {
			menuGrid.setAdapter(getMenuAdapter(menu_name_array_edu, menu_image_array_edu));
		}
		menuGrid.setOnItemClickListener(new FunctionItemClickListener(this));
		if (PreferenceSettingActivity.isAnimation(this)) {
			int animationType = PreferenceSettingActivity.getAnimationType(this);
			// 动画类型为0时随机选择动画
			AnimationUtils.setAnimation(this, animationType == 0 ? StringUtils.getRandomAnimationType() : animationType);
		}
		// Stored in the field because goUrl cancels notifications through it, so goUrl must not
		// run before init.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		buildPushService();
	}

	@Override
	public void onClick(View view, int id) {}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of a back press is consumed; repeats, the ACTION_UP and every
		// other key still go to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			exitConfirm();
			// 由退出确认窗口决定是否退出
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onStart() {
		((EmaApplication) getApplication()).setHomeStop(false);
		super.onStart();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// The service was both started and bound in initUpdateService, so it must be unbound and
		// also stopped; doing only one of the two would leave it running.
		if (isBound()) {
			Log.i(TAG, "Unbind Update Service.");
			unbindService(conn);
			stopService(new Intent(this, UpdateService.class));
		}
		super.onDestroy();
	}

	// 退出确认窗口
	private void exitConfirm() {
		// Confirm runs EmaExitListener and back runs EmaCancelListener, each given this activity.
		AlertDialog.showSimpleAlertDialog(this, R.drawable.dialog_alert_icon, getString(R.string.exit_confirm), getString(R.string.exit_content), getString(R.string.confirm), new EmaExitListener(this), getString(R.string.back), new EmaCancelListener(this));
	}

	// 帮助窗口
	private void openOptionsDialog() {
		AlertDialog.showSimpleAlertDialog(this, R.drawable.ic_dialog_help, getString(R.string.help_info_title), getString(R.string.help_info_info), getString(R.string.confirm), new EmaDialogCloseListener(this));
	}

	// 启动并绑定更新服务
	private void initUpdateService() {
		Log.i(TAG, "initUpdateService");
		Intent intent = new Intent(this, UpdateService.class);
		// startService keeps the service running apart from this binding, and bindService with
		// BIND_AUTO_CREATE delivers the binder to conn. upadteCheck calls this again while binder
		// is still null, so a second start and bind can occur.
		startService(intent);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	private void cancel() {
		if (binder != null && !binder.isCancelled()) {
			binder.cancel();
			Log.i(TAG, "Update Service Cancel.");
		}
	}

	/**
	 * Three outcomes: with PubConstant.CONNECTING false the handler gets the NetworkCheckFail
	 * message; with no binder yet the service is started and bound again and no check runs on this
	 * call; otherwise a new UpdateCheckThread runs on the shared application executor with the
	 * handler and binder.
	 */
	public final void upadteCheck() {
		Log.i(TAG, "Update Service Check for Update.");
		if (!PubConstant.CONNECTING) {
			handler.sendEmptyMessage(Messages.NetworkCheckFail.getMsgWhat());
		} else if (binder == null) {
			initUpdateService();
		} else {
			updateCheckThread = new UpdateCheckThread(this, handler, binder);
			EmaApplication.getExecutorService().execute(updateCheckThread);
		}
	}

	/**
	 * Requires binder to be non-null; the download is started with the same handler that
	 * upadteCheck gives to the check thread.
	 */
	public final void upadteDownload() {
		// 用户确认下载后不再静默, 下载失败时提示
		setSilent(false);
		binder.start(handler);
		RichToast.richToastShow(this, getString(R.string.needupdate));
	}

	private void setLogUploadUnable() {
		LogAlarmBroadcastReceiver.alarmStartStop(this);
		PubConstant.NEEDPOSTREPORT = false;
	}

	// 通过短信分享下载地址
	private void share() {
		// The SMS body is the share text followed by the download link; the empty smsto: recipient
		// leaves the choice of number to the messaging app.
		String shareToUrl = getString(R.string.sms_share_msg) + "http://update.example/android_update/emaNaEdu/emaNaEdu.apk";
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", shareToUrl);
		startActivity(intent);
	}

	protected void setMenuBackground() {
		// A LayoutInflater accepts a factory only once, so calling this a second time on the same
		// inflater throws.
		getLayoutInflater().setFactory(new IconMenuInflaterFactory(this));
	}

	public boolean isBound() {
		return bound;
	}

	/**
	 * Called by the update connection object when the binding state changes.
	 */
	public void setBound(boolean bound) {
		this.bound = bound;
	}

	public boolean isSilent() {
		return silent;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Every case still reaches the superclass call below. Quit only opens the login screen and
		// leaves this activity on the back stack.
		switch (menuItem.getItemId()) {
		case R.id.share:
			share();
			break;
		case R.id.config:
			preferenceShow();
			break;
		case R.id.about:
			openOptionsDialog();
			break;
		case R.id.quit:// 返回登录界面
			startActivity(new Intent(this,LoginActivity.class));
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * 启动个性化活动界面
	 */
	private void preferenceShow() {
		Log.i("EmaActivity", "getFeatureActivityIntent()");
		startActivity(new Intent(this,FeatureActivity.class));
	}

	/**
	 * 重写主菜单创建方法，加载主菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.layout.menu, menu);
		return true;
	}

	// 创建更新提醒窗口
	public final void showUpdateDialog() {
		// The message is the file description from the binder's server version info, so this must
		// run only after binder is connected; confirm runs UpdateDownloadClickListener and cancel
		// runs EmaDismissListener.
		AlertDialog.showSimpleAlertDialog(this,R.drawable.ic_dialog_help,getString(R.string.ema_erro_tips_new_version),binder.getServerVersionInfo().getFileDesc(),getString(R.string.ema_main_confirm), new UpdateDownloadClickListener(this),getString(R.string.ema_main_cancel), new EmaDismissListener(this));
	}

	/**
	 * 显示公告详细信息 ；菜单项被点击时执行的方法；
	 * 
	 * @param url
	 */
	@SuppressWarnings("deprecation")
	public final void goUrl(String url) {
		// The key is also the string resource name that nma resolves into a page path. MSG, TASK,
		// SW and FW clear their pending status-bar notifications, SW clearing both the Edu and Sch
		// variants, while BOARD and MAIL clear nothing.
		if (url.equals("MSG")) {
			notificationManager.cancel(Messages.MessageType.getMsgWhat());
		} else if (url.equals("TASK")) {
			notificationManager.cancel(Messages.TaskType.getMsgWhat());
		} else if (url.equals("SW")) {
			notificationManager.cancel(Messages.EduSwType.getMsgWhat());
			notificationManager.cancel(Messages.SchSwType.getMsgWhat());
		} else if (url.equals("FW")) {
			notificationManager.cancel(Messages.EduFwType.getMsgWhat());
		}
		// Any failure to start nma is logged and shown as a short toast instead of ending the
		// activity.
		try {
			Intent intent = new Intent();
			intent.setClass(EmaActivity.this, nma.class);
			Bundle bundle = new Bundle(); // 使用它传值
			bundle.putString("url", url);
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (Exception e1) {
			Log.e("Home", "error: " + e1.toString());
			Toast.makeText(this,getString(R.string.url_erro),Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 创建菜单功能按钮组的适配器。
	 * 
	 * @param menuNameList
	 *            菜单按钮名组
	 * @param iconResIdsList
	 *            菜单按钮图标组
	 * @return 返回创建的适配器
	 */
	private SimpleAdapter getMenuAdapter(String[] menuNameList, int[] iconResIdsList) {
		// 生成动态数组，加入数据
		ArrayList<HashMap<String, Object>> menuList = new ArrayList<HashMap<String, Object>>();
		// One map per name, keyed by the same strings passed to SimpleAdapter below; for example,
		// index 0 pairs the ic_board icon with the first name.
		for (int i = 0; i < menuNameList.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", iconResIdsList[i]);// 添加图像资源的ID
			map.put("itemText", menuNameList[i]);// 添加菜单名称
			menuList.add(map);
		}
		// 返回适配器实例
		return new SimpleAdapter(this,
								menuList,// 菜单数据源
								R.layout.menuitem,// 菜单项布局文件
								new String[] { "itemImage", "itemText" }, // 动态数组与ImageItem
																			// 对应的子项
								new int[] { R.id.itemImage, R.id.itemText } // 菜单项布局里的ImageView和TextView的ID
		);
	}

	// 更新服务连接
	private final ServiceConnection conn = new UpdateServiceConnection(this);

	// 消息中心Service
	private NotificationerManager serviceManager;

	//功能区菜单的按钮的图标
	int[] menu_image_array_sch = { R.drawable.ic_board,
			R.drawable.ic_msg, 
			R.drawable.ic_mail,
			R.drawable.ic_task, 
			R.drawable.ic_metting };

	/**
	 * Six icons aligned by index with menu_name_array_edu; the first five are the same as the
	 * five-item set.
	 */
	int[] menu_image_array_edu = { R.drawable.ic_board,
			R.drawable.ic_msg, 
			R.drawable.ic_mail,
			R.drawable.ic_task, 
			R.drawable.ic_metting,
			R.drawable.ic_doc_fw 
			};

	//功能区菜单的按钮的名称
	String[] menu_name_array_sch = { "公告", "消息", "邮件", "待办事务", "收文" };
	String[] menu_name_array_edu = { "公告", "消息", "邮件", "待办事务", "收文","发文" };

	/**
	 * Null until init runs; goUrl depends on it.
	 */
	NotificationManager notificationManager = null;

	/**
	 * Shared by upadteCheck, the check thread and binder.start, so every update result returns
	 * through this one handler; it receives this activity in both arguments.
	 */
	private final BaseHandler handler = new UpdateHandler(this, this);

	/**
	 * serviceManager is kept in a field for the activity's lifetime, and its icon is configured
	 * before the manager is started.
	 */
	private void buildPushService() {
		Log.i(TAG,"buildPushService");
		serviceManager=new NotificationerManager(this);
		serviceManager.setNotificationIcon(R.drawable.ic_status_bar_notifications);
		serviceManager.startService();
		XmppAlarmBroadcastReceiver.alarmStart(this,false);
	}

}
