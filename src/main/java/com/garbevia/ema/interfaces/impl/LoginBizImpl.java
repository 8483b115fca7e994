/*
 * Logs a user in over an HTTP POST and reports the outcome to the caller's handler as messages.
 * loginChecked picks a start message by flag, calls onLogin, then maps its string result to a
 * success, failure or network-failure message. onLogin builds the URL, posts the form, and judges
 * success from the cookies that the static client collected: a "loginStaffId" cookie means
 * success. Login data and the company and dept-type cookie values are saved to SharedPreferences.
 * The static client, cookie, htmlString and iftimeout are shared by all instances, and each
 * onLogin call replaces the client.
 */
package com.garbevia.ema.interfaces.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.BaseThread;
import com.garbevia.ema.bean.UserInfo;
import com.garbevia.ema.constant.Messages;
import com.garbevia.ema.interfaces.ILoginBiz;
import com.garbevia.ema.utils.Base64;
import com.garbevia.ema.utils.SystemUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class LoginBizImpl implements ILoginBiz {
	
	private static final String TAG = "LoginBizImpl";
	/**
	 * Replaced on every onLogin call, after the previous client's connections are shut down.
	 */
	public static DefaultHttpClient client;// 设置登录状态client
	public static Cookie cookie;
	public static String htmlString;// 访问登录校验servlet返回的信息
	/**
	 * The shown code only ever sets this, to "Y", when onLogin catches an exception.
	 */
	public static String iftimeout = "N";
	/**
	 * Both timeouts are in milliseconds for HttpConnectionParams, so 5 s to connect and 120 s to
	 * read.
	 */
	private int timeoutConnection = 5000;// 等待链接时间
	private int timeoutSocket = 120000;// 等待读超时时间
	/**
	 * Last onLogin result: "1" success, "2" failure, "3" exception; starts at "2".
	 */
	public String boolLoginResult = "2";
	
	private final BaseThread baseThread;// 主线程
	private final BaseHandler baseHandler;// 主线程中的handler
	private final Context context;
	private final UserInfo userInfo;
	
	public LoginBizImpl(BaseThread baseThread, UserInfo userInfo) {
		super();
		this.baseThread = baseThread;
		this.baseHandler = baseThread.getBaseHandler();
		this.context = baseThread.getContext();
		this.userInfo = userInfo;
	}
	
	@Override
	public void loginChecked(int loginFlag) {
		Log.i(TAG, "loginChecked: " + loginFlag);
		// A flag matching neither constant sends no start message, but the login still runs and no
		// result message is sent.
		if (loginFlag == Messages.SplashLoginFlag.getMsgWhat()) {
			baseHandler.sendEmptyMessage(Messages.SplashLoginStart.getMsgWhat());
		} else if (loginFlag == Messages.LoginLoginFlag.getMsgWhat()) {
			baseHandler.sendEmptyMessage(Messages.LoginLoginStart.getMsgWhat());
		}
		// Blocking network call that runs on the calling thread.
		boolLoginResult = onLogin(userInfo, baseHandler);
		if (boolLoginResult.equals("1")) {// 登录成功
			if (loginFlag == Messages.SplashLoginFlag.getMsgWhat()) {
				baseHandler.sendEmptyMessage(Messages.SplashLoginSucc.getMsgWhat());
			} else if (loginFlag == Messages.LoginLoginFlag.getMsgWhat()) {
				baseHandler.sendEmptyMessage(Messages.LoginLoginSucc.getMsgWhat());
			}
		} else if (boolLoginResult.equals("2")) { // 登录失败
			if (loginFlag == Messages.SplashLoginFlag.getMsgWhat()) {
				baseHandler.sendEmptyMessage(Messages.SplashLoginFail.getMsgWhat());
			} else if (loginFlag == Messages.LoginLoginFlag.getMsgWhat()) {
				// Only the login-screen path stops the thread on failure; the splash path just
				// reports.
				baseThread.setThreadStop(true);
				baseHandler.sendEmptyMessage(Messages.LoginLoginFail.getMsgWhat());
			}
		} else {// 网络超时
			if (loginFlag == Messages.SplashLoginFlag.getMsgWhat()) {
                // A splash-time network failure turns off auto-login for this user.
                userInfo.setAutoLogin(false);
				baseHandler.sendEmptyMessage(Messages.NetworkCheckFail.getMsgWhat());
			} else if (loginFlag == Messages.LoginLoginFlag.getMsgWhat()) {
				baseThread.setThreadStop(true);
				baseHandler.sendEmptyMessage(Messages.NetworkCheckFail.getMsgWhat());
			}
		}
	}
	
	// 登录校验逻辑
	public String onLogin(UserInfo user, BaseHandler handler) {
		BufferedReader in = null;
		// Stays "2" unless a loginStaffId cookie is found, so a reply without it counts as a
		// failed login.
		String resultString = "2";
		try {
			String server = user.getServerAddr();
			// A server without a port gets 8080, so "host" becomes "host:8080", while "host:9000"
			// is kept.
			if (!server.contains(":")) {
				server = server + ":8080";
			}
			server  = "http://" + server  + "/android/CookieLoginCheck";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The username's UTF-8 bytes go through Base64.encodeToString with flag 0; the
			// password is sent as stored.
			params.add(new BasicNameValuePair("STAFFID", Base64.encodeToString(
					user.getUsername().getBytes("utf-8"), 0)));
			params.add(new BasicNameValuePair("PWD", user.getPassword()));
			// 获得移动设备ID
			params.add(new BasicNameValuePair("DEVICEID", SystemUtils.getDeviceInfo(
					context, SystemUtils.IMEI)));
			// 创建HttpParams以用来设置http参数（也可以不设置）
			HttpParams httpParams = new BasicHttpParams();
			// 设置连接超时和Socket超时
			HttpConnectionParams.setConnectionTimeout(httpParams,
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
			// 创建一个http客户端, 先释放上一次登录的client的连接
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
			client = new DefaultHttpClient(httpParams);
			HttpPost httpPost = new HttpPost(server);
			BasicResponseHandler basicHttpResponse = new BasicResponseHandler();
			// 使用实体封装用户名和密码
			try {
				HttpEntity entity = new UrlEncodedFormEntity(params);
				httpPost.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// 使用HttpClient.execute()来获取HttpResponse的实例
			HttpResponse response = null;
			try {
				response = client.execute(httpPost);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// BasicResponseHandler returns the body text for a 2xx status and throws
				// HttpResponseException otherwise; the body is kept in the static htmlString.
				htmlString = basicHttpResponse.handleResponse(response);
			} catch (HttpResponseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Success is decided from the cookie store, not from the response body.
			List<Cookie> cookies = client.getCookieStore().getCookies();
			if (cookies.isEmpty()) {
				Log.i(TAG, "-------Cookie NONE---------");
			} else {
				for (int i = 0; i < cookies.size(); i++) {
					Log.d(TAG, cookies.get(i).getName());
					if ((cookies.get(i).getName()).equals("loginStaffId")) {
						// Kept statically so later requests can reuse the session cookie.
						cookie = cookies.get(i);
						// 只有收到工号cookie才算登录成功
						resultString = "1";
						// 记录服务信息，包括EMA服务器，工号信息
						SharedPreferences sharedPreferences = context.getSharedPreferences("ema.garbevia.com", 0);
						Editor editor = sharedPreferences.edit();
						editor.putString("staff_id", user.getUsername());
						editor.putString("server", user.getServerAddr());
						// The password is written only when the user asked to save it.
						if (user.isSavePassword()) {
							editor.putString("pwd", user.getPassword());
						}
						editor.commit();
						// Returning at the last index equals ending the loop, and resultString is
						// never reset, so the order of cookies does not matter: with
						// [loginStaffId, loginCompanyName] the first sets "1" and the second saves
						// the company and returns "1".
						if (i == cookies.size() - 1) {
							return resultString = "1";
						} else {
							continue;
						}
					} else if ((cookies.get(i).getName()).equals("loginCompanyName")) {
						SharedPreferences sharedPreferences = context.getSharedPreferences("ema.garbevia.com", 0);
						Editor editor = sharedPreferences.edit();
						// Decoded as UTF-8 so percent-escaped text is stored readably.
						editor.putString("company", URLDecoder.decode(
								cookies.get(i).getValue(), "UTF-8"));
						editor.commit();
						if (i == cookies.size() - 1) {
							return resultString;
						} else {
							continue;
						}
					} else if ((cookies.get(i).getName())
							.equals("loginStaffDeptType")) {
						SharedPreferences sharedPreferences = context.getSharedPreferences("ema.garbevia.com", 0);
						Editor editor = sharedPreferences.edit();
						editor.putString("deptType", URLDecoder.decode(
								cookies.get(i).getValue(), "UTF-8"));
						editor.commit();
						if (i == cookies.size() - 1) {
							return resultString;
						} else {
							continue;
						}
					} else if (i == cookies.size() - 1) {
						return resultString;
					} else {
						continue;
					}
				}
				return resultString;
			}
		} catch (Exception e) {
			Log.e(TAG, "\u767b\u5f55\u6821\u9a8c\u5f02\u5e38\uff1a" + e.toString());
			iftimeout = "Y";
			return resultString = "3";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString());
				}
			}
		}
		// Reached only when the cookie list is empty, returning "2".
		return resultString;
	}

}
