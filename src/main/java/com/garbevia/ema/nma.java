/*
 * Web page host for the function entries. It receives a key in the url extra, resolves it as a
 * string resource to a path, and loads that path from the server saved in preferences, after
 * copying the login cookie held by LoginBizImpl into the WebView cookie store. The key also picks
 * titleIcon, and the WebView's helper clients and download listener each receive this activity. On
 * the download side, fileName and the file-extension table loaded in onCreate feed
 * HandleDownloadResult, which posts a status-bar notification and vibrates.
 */
package com.garbevia.ema;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.garbevia.ema.activities.LoginActivity;
import com.garbevia.ema.interfaces.impl.LoginBizImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.http.cookie.Cookie;

import unnamed.BrowserChromeClient;
import unnamed.BrowserWebViewClient;
import unnamed.DismissClickListener;
import unnamed.DownloadStartListener;

/**
 * 导航WebView类
 */
public class nma extends Activity {

	private WebView webView = null;

	private WebSettings webSettings = null;
	
	/**
	 * Holds name=value; domain=... built from the login cookie, and stays empty when there is no
	 * cookie.
	 */
	private String cookieString = "";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);

		setContentView(R.layout.web_body);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();

		SharedPreferences settings = getSharedPreferences("ema.garbevia.com", 0);
		// Empty when no server has been saved, which leaves the page URL with no host.
		server = settings.getString("server", "");
		
		// Callers must supply extras with a url key, as EmaActivity.goUrl does.
		String url = bundle.getString("url");
		Log.d("----url-----",url);
		
		// Static cookie from the last login; when it is null, no session is copied into the
		// WebView.
		Cookie nmacookie = LoginBizImpl.cookie;

		// createInstance must be called before CookieSyncManager.getInstance, and sync below
		// flushes the cookie so that the page load carries it.
		CookieSyncManager.createInstance(nma.this);
		CookieManager cookieManager = CookieManager.getInstance();

		if (nmacookie != null) {
			cookieString = nmacookie.getName() + "=" + nmacookie.getValue()
					+ "; domain=" + nmacookie.getDomain();
			// 只记录cookie名称和域，不记录cookie值
			Log.d("----nma cookie-----",nmacookie.getName() + "; domain=" + nmacookie.getDomain());
			Log.d("----url-----","http://"+ server+this.getString(this.getResources().getIdentifier(url,"string", this.getPackageName())));
			cookieManager.setCookie("http://"+ server+this.getString(this.getResources().getIdentifier(url,"string", this.getPackageName())),cookieString);
			CookieSyncManager.getInstance().sync();
		}

		// 消息、任务等按钮左上角的图标
		if (url.equals("TASK")) {
			// Keys other than these six leave titleIcon at 0.
			titleIcon = R.drawable.ic_task;
		} else if (url.equals("SW")) {
			titleIcon = R.drawable.ic_metting;
		} else if (url.equals("FW")) {
			titleIcon = R.drawable.ic_doc_fw;
		} else if (url.equals("MSG")) {
			titleIcon = R.drawable.ic_msg;
		} else if (url.equals("BOARD")) {
			titleIcon = R.drawable.ic_board;
		} else if (url.equals("MAIL")) {
			titleIcon = R.drawable.ic_mail;
		}

		webView = (WebView) this.findViewById(R.id.webView);
		webSettings = webView.getSettings();

		// 允许文件访问
		webSettings.setAllowFileAccess(true);
		// 允许javascript运行
		webSettings.setJavaScriptEnabled(true);
		// 使能缩放控制
		webSettings.setBuiltInZoomControls(true);
		// 设置锁定缩放比例
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		webView.setWebViewClient(new BrowserWebViewClient(this));
		webView.setWebChromeClient(new BrowserChromeClient(this));
		webView.setDownloadListener(new DownloadStartListener(this));

		// An empty key shows an error toast and opens the login screen instead of loading a page.
		if (!url.equals("") && url != null) {
			webView.loadUrl("http://"
					+ server
					+ this.getString(this.getResources().getIdentifier(url,
							"string", this.getPackageName())));
		} else {
			Toast.makeText(this,this.getText(R.string.url_erro), Toast.LENGTH_LONG).show();
			startActivity(new Intent(nma.this,LoginActivity.class));
		}

		try {
			InputStream extensions = getResources().openRawResource(
					R.raw.file_extension);
			properties.load(extensions);
			extensions.close();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public String server;

	public int titleIcon;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.webmenu, menu);
		return true;
	}

	@Override
	// 返回键事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back steps through web history while there is any; only on the first page does the key
		// go to the activity's default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.quit:
			finish();
			break;
		case R.id.webrefresh_btnMenuItem:
			webView.reload(); // 刷新
			break;

		case R.id.webrelogin_btnMenuItem:
			logout(nma.this);
			break;
		case R.id.about:
			// 帮助对话框
			openOptionsDialog();
			break;
		default:
			break;
		}
		// The superclass is still called after every case.
		return super.onOptionsItemSelected(item);
	}

	// 重新登录进入登录页面
	public void reLogin() {
		// Unlike logout, this keeps the saved credentials and finishes this page.
		Intent intent = new Intent();
		// 当前类.this,下一个类.class
		intent.setClass(nma.this, LoginActivity.class);
		// 根据上面的信息进行跳转
		startActivity(intent);
		// 跳转以后销毁当前页
		finish();
	}

	private void openOptionsDialog() {
		new AlertDialog.Builder(nma.this)
				.setTitle(R.string.help_info_title)
				.setMessage(R.string.help_info_info)
				.setPositiveButton(R.string.dialog_close,
						new DismissClickListener(this)).show();
	}

	/**
	 * 注销登录并跳转到login界面
	 */
	public void logout(Context context) {
		// Blanks the saved staff id and password in the shared preferences file before opening
		// login; commit writes synchronously, and this activity is not finished.
		SharedPreferences settings = context.getSharedPreferences(
				"ema.garbevia.com", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("staff_id", "");
		editor.putString("pwd", "");
		editor.commit();

		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		this.startActivity(intent);
	}

	// 下载文件操作开始
	private NotificationManager notificationManager;

	/**
	 * Incremented before each notify, so each download result gets its own notification instead of
	 * replacing the previous one.
	 */
	private int notification_id = 0;

	private Vibrator vibrator;

	// 创建Notification
	@SuppressWarnings("deprecation")
	public void buildNotification() {
	}

	// 显示Notification
	public void showNotification(int n) {
		notification_id++;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		String tickerText = "易通达 文件下载完成";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(
				R.drawable.ic_notify_download_status_complete, tickerText,
				when);
		notification.contentView = new RemoteViews(getPackageName(),R.layout.custom_downloadnotify);
		PendingIntent contentIntent = null;
		// n is the download result code: 0 means finished, 1 means the file already exists, and -1
		// or -2 means failure. Only 0 or 1 with a non-empty fileName get an intent that opens the
		// file; every other case gets an empty intent.
		if (!fileName.equals("") && (n == 0 || n == 1)) {
			// 打开已下载文件的Intent
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// The path is the external storage root, then the DOWNLOADDIR string resource, then
			// fileName. For example, report.doc has its MIME type looked up under the key doc.
			String location = Environment.getExternalStorageDirectory()
					+ EmaApplication
							.getAppContext()
							.getString(
									EmaApplication
											.getAppContext()
											.getResources()
											.getIdentifier("DOWNLOADDIR",
													"string",
													EmaApplication
															.getAppContext()
															.getPackageName()))
					+ fileName;
			intent.setDataAndType(Uri.fromFile(new File(location)), properties
					.getProperty(fileName.substring(
							fileName.lastIndexOf(".") + 1, fileName.length()),
							"*/*"));
			// Request code 0 is used for every download notification.
			contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		} else {
			contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		}
		notification.contentIntent = contentIntent;
		// 单击后自动清除通知
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		String contextTitle = "易通达OA文件下载完成 (单击查看)";
		String contextText = fileName;
		if (n == 0) {
			notification.contentView.setTextViewText(R.id.contextTitle,
					contextTitle);
			notification.contentView.setTextViewText(R.id.contextText,
					contextText);
		}
		if (n == 1) {
			contextTitle = "您所下载的文件已经存在 (单击查看)";
			contextText = fileName;
			notification.contentView.setTextViewText(R.id.contextTitle,
					contextTitle);
			notification.contentView.setTextViewText(R.id.contextText,
					contextText);
		}
		// A failure keeps the completion icon and replaces only the ticker and the title; the text
		// line keeps whatever the layout holds.
		if (n == -2 || n == -1) {
			tickerText = "易通达 手机文件下载失败";

			contextTitle = "文件下载失败 请检查服务器文件位置是否正确！";

			notification.tickerText = tickerText;

			notification.contentView
					.setTextViewText(R.id.contextTitle, contextTitle);

		}
		// 用notificationManager的notify方法通知用户生成标题栏消息通知
		notificationManager.notify(notification_id, notification);

	}

	public void HandleDownloadResult(int n) {
		showNotification(n);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// The pattern waits 0 ms, vibrates 300 ms, pauses 400 ms, then vibrates 500 ms; a repeat
		// index of -1 plays it once.
		long[] pattern = { 0, 300, 400, 500 }; // OFF/ON/OFF/ON…

		vibrator.vibrate(pattern, -1);
	}

	/**
	 * Must be set before HandleDownloadResult runs; while it is empty, every result uses the empty
	 * intent.
	 */
	public String fileName = "";

	private Properties properties = new Properties();
	// 文件下载结束
}
