/*
 * Provides HTTP helpers built on Apache DefaultHttpClient, using connection and socket timeouts
 * taken from PubConstant. A GET variant returns the raw response stream, and POST variants send
 * form parameters and return the URL-decoded body. The variants that take a BaseHandler skip the
 * request when PubConstant.CONNECTING is false. They report each failure by sending an empty
 * message whose code comes from Messages, and then return null. The handler-less POST only logs.
 * getNetworkType stores the current network type in the static PubConstant.Network_Type, using -1
 * for Wi-Fi. isWIFI, the radio-type predicates and the slowness check all read that value, so they
 * reflect only the last getNetworkType call.
 */
package com.garbevia.ema.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.constant.Messages;
import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ConnectionManager {
	private static final String TAG = "ConnectionManager";

	private static ConnectionManager singleton;

	/**
	 * A Logger instance that shadows android.util.Log inside this class; the code uses the fully
	 * qualified name where it wants the platform class.
	 */
	private final Logger Log = new Logger();

	/**
	 * Lazy and unsynchronized, like the crash handler's singleton.
	 */
	public static ConnectionManager getInstance() {
		if (singleton == null)
			singleton = new ConnectionManager();
		return singleton;
	}

	/**
	 * True when the stored type is neither Wi-Fi (-1) nor one of EVDO_0, EVDO_A, EVDO_B, 1xRTT or
	 * CDMA; GPRS, for example, gives true. Only this case triggers the slowness sleep and message.
	 */
	private boolean isNeedDalay() {
		return !this.isWIFI() && !this.isChinaTelecom3G() && !this.isChinaTelecom1X() && !this.isChinaTelecom2G();
	}

	public String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * Sets the shared value as a side effect. With Wi-Fi connected it stores -1; otherwise it
	 * stores the TelephonyManager type constant, which can be NETWORK_TYPE_UNKNOWN when no mobile
	 * data network is known.
	 */
	public int getNetworkType(Context mContext) {
		if (!isWifiConnected(mContext)) {
			TelephonyManager telephonyManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			PubConstant.Network_Type = telephonyManager.getNetworkType();
		} else {
			PubConstant.Network_Type = -1;
		}
		return PubConstant.Network_Type;
	}

	public InputStream httpConnectOpt(String strUrl, BaseHandler hander) {
		return httpConnectOpt(strUrl, hander, false);
	}

	/**
	 * Returns the unread entity stream of a GET, so the caller must read and close it. Every
	 * failure sends a message and returns null.
	 */
	public InputStream httpConnectOpt(final String strUrl,
			BaseHandler hander, boolean isNeedCheckConnectOptTime) {
		InputStream in = null;
		HttpResponse response = null;
		// When CONNECTING is false, no request is made: the handler gets NetworkCheckFail and the
		// method returns null.
		if (!PubConstant.CONNECTING) {
			hander.sendEmptyMessage(Messages.NetworkCheckFail.getMsgWhat());
		} else {
			long beforeConnectTime = System.currentTimeMillis();
			HttpParams optiondHttpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(optiondHttpParams, PubConstant.timeoutConnection);
			HttpConnectionParams.setSoTimeout(optiondHttpParams, PubConstant.timeoutSocket);
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient(optiondHttpParams);
			HttpGet request = new HttpGet(strUrl);
			try {
				response = defaultHttpClient.execute(request);
			} catch (ClientProtocolException e) {
				hander
						.sendEmptyMessage(Messages.ClientProtocolException
								.getMsgWhat());
				Log.e(TAG, "ClientProtocolException: " + e.toString(), e);
				return in;
			} catch (IOException e) {
				// Compares exact classes, so subclasses of these exceptions fall through to the
				// generic IOException branch.
				Class<? extends IOException> exType = e.getClass();
				if (exType.equals(SocketTimeoutException.class)) {
					hander.sendEmptyMessage(Messages.SocketTimeout
							.getMsgWhat());
					Log.e(TAG, "SocketTimeoutException: " + e.getMessage(),
							e);
					return in;
				} else if (exType.equals(HttpHostConnectException.class)) {
					hander.sendEmptyMessage(Messages.ServerFail.getMsgWhat());
					Log.e(TAG, "HttpHostConnectException: " + e.getMessage(),
							e);
					return in;
				} else if (exType.equals(MalformedURLException.class)) {
					hander.sendEmptyMessage(Messages.ConnectFail.getMsgWhat());
					Log.e(TAG, "MalformedURLException: " + e.getMessage(), e);
					return in;
				}
				// unknown error
				hander.sendEmptyMessage(Messages.IOException.getMsgWhat());
				Log.e(TAG, "IOException: " + e.getMessage(), e);
				// An unrecognized IOException does not return here; control reaches the timing
				// check with a null stream, so NetworkSlowness can follow the IOException message.
				response = null;
			}
			if (response != null) {
				HttpEntity entity = response.getEntity();
				try {
					in = entity.getContent();
				} catch (IllegalStateException e) {
					hander.sendEmptyMessage(Messages.IllegalStateException
							.getMsgWhat());
					Log.e(TAG, "IllegalStateException: " + e.getMessage(), e);
					return in;
				} catch (IOException e) {
					hander.sendEmptyMessage(Messages.ConnectionAbort
							.getMsgWhat());
					Log.e(TAG, "ConnectionAbort: " + e.getMessage(), e);
					return in;
				}
			}
			// The elapsed time covers connecting and getting the stream. If the check is on, the
			// time exceeds NETWORK_OPT_TIME_INTERVAL and isNeedDalay holds, the thread sleeps
			// NETWORK_OPT_SLEEP and then sends NetworkSlowness. The stream is still returned.
			long afterConnectTime = System.currentTimeMillis();
			if (isNeedCheckConnectOptTime
					&& afterConnectTime - beforeConnectTime > PubConstant.NETWORK_OPT_TIME_INTERVAL) {
				if (this.isNeedDalay()) {
					try {
						Thread.sleep(PubConstant.NETWORK_OPT_SLEEP);
					} catch (InterruptedException e) {
						Log.e(TAG, e.getMessage(), e);
					}
					hander.sendEmptyMessage(Messages.NetworkSlowness.getMsgWhat());
				}
			}
		}
		return in;
	}

	/**
	 * Wraps a single request string under the form key "XBREQUEST" and posts it to the
	 * host-prefixed path, with the timing check off.
	 */
	public String httpConnectOpt(String strUrl, String buffer,
			BaseHandler hander) {
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("XBREQUEST", buffer);
		return httpConnectOpt(strUrl, paraMap, hander);
	}

	/**
	 * Same wrapping under "XBREQUEST", with the timing check chosen by the caller.
	 */
	public String httpConnectOpt(String strUrl, String paramsString,
			BaseHandler hander, boolean isNeedCheckConnectOptTime) {
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("XBREQUEST", paramsString);
		return httpConnectOpt(strUrl, paraMap, hander,
				isNeedCheckConnectOptTime);
	}

	/**
	 * Posts to strUrl exactly as given, with no host prefix and no handler; Logger.postReport uses
	 * it. Every failure is only logged and returns null.
	 */
	public String httpConnectOpt(final String strUrl,
			Map<String, String> paraMap) {
		String responseStr = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Set<Map.Entry<String, String>> entrySet = paraMap.entrySet();
		String encodeValue = null;
		for (Map.Entry<String, String> entry : entrySet) {
			try {
				// Values are URL-encoded here and encoded again by UrlEncodedFormEntity, so "a b"
				// becomes "a+b" and travels as "a%2Bb". A null value makes URLEncoder throw a
				// NullPointerException, which is not caught.
				encodeValue = URLEncoder.encode(entry.getValue(), "UTF-8");
				params
						.add(new BasicNameValuePair(entry.getKey(),
								encodeValue));
			} catch (UnsupportedEncodingException e) {
				params.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
				android.util.Log.e(TAG, "UnsupportedUTFEncoding: "
						+ e.getMessage());
			}
		}
		HttpResponse response = null;
		HttpParams optiondHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(optiondHttpParams, PubConstant.timeoutConnection);
		HttpConnectionParams.setSoTimeout(optiondHttpParams, PubConstant.timeoutSocket);
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient(optiondHttpParams);
		HttpPost request = new HttpPost(strUrl);
		// BasicResponseHandler returns the body for statuses below 300 and throws
		// HttpResponseException for the rest.
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		try {
			request.setEntity(new UrlEncodedFormEntity(params));
		} catch (UnsupportedEncodingException e) {
			android.util.Log.e(TAG, "UnsupportedEncodingException: "
					+ e.toString());
			return responseStr;
		}
		try {
			response = defaultHttpClient.execute(request);
		} catch (ClientProtocolException e) {
			android.util.Log.e(TAG, "ClientProtocolException: " + e.toString());
			return responseStr;
		} catch (IOException e) {
			Class<? extends IOException> exType = e.getClass();
			if (exType.equals(SocketTimeoutException.class)) {
				android.util.Log.e(TAG, "SocketTimeoutException: "
						+ e.getMessage());
				return responseStr;
			} else if (exType.equals(HttpHostConnectException.class)) {
				android.util.Log.e(TAG, "HttpHostConnectException: "
						+ e.getMessage());
				return responseStr;
			} else if (exType.equals(MalformedURLException.class)) {
				android.util.Log.e(TAG, "MalformedURLException: "
						+ e.getMessage());
				return responseStr;
			}
			// unknown error
			response = null;
		}
		// A null response, which follows an unrecognized IOException, skips decoding and returns
		// null.
		if (response != null) {
			try {
				// The body is URL-decoded before it is returned; abort then releases the
				// connection, since the body has already been read.
				responseStr = URLDecoder.decode(responseHandler
						.handleResponse(response), "UTF-8");
				request.abort();
			} catch (HttpResponseException e) {
				android.util.Log.e(TAG, "HttpResponseException: "
						+ e.getMessage());
				return responseStr;
			} catch (UnsupportedEncodingException e) {
				android.util
						.Log.e(TAG, "UnsupportedUTFEncoding: " + e.getMessage());
				return responseStr;
			} catch (IOException e) {
				android.util.Log.e(TAG, "ConnectionAbort: " + e.getMessage());
				return responseStr;
			}
		}
		return responseStr;
	}

	/**
	 * Delegates with the timing check off.
	 */
	public String httpConnectOpt(String strUrl, Map<String, String> paraMap,
			BaseHandler hander) {
		return httpConnectOpt(strUrl, paraMap, hander, false);
	}

	/**
	 * strUrl is a path joined after PubConstant.HOSTHEAD and HOSTADDRESS, so "/x" becomes HOSTHEAD
	 * + HOSTADDRESS + "/x". The parameters are encoded and posted as in the handler-less variant,
	 * and the body is decoded. Each failure sends its Messages code and returns null.
	 */
	public String httpConnectOpt(final String strUrl,
			Map<String, String> paraMap, BaseHandler hander,
			boolean isNeedCheckConnectOptTime) {
		String responseStr = null;
		if (!PubConstant.CONNECTING) {
			hander.sendEmptyMessage(Messages.NetworkCheckFail.getMsgWhat());
		} else {
			long beforeConnectTime = System.currentTimeMillis();
			final String httpUrl = PubConstant.HOSTHEAD + PubConstant.HOSTADDRESS + strUrl;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Set<Map.Entry<String, String>> entrySet = paraMap.entrySet();
			String encodeValue = null;
			for (Map.Entry<String, String> entry : entrySet) {
				try {
					encodeValue = URLEncoder.encode(entry.getValue(), "UTF-8");
					params.add(new BasicNameValuePair(entry.getKey(),
							encodeValue));
				} catch (UnsupportedEncodingException e) {
					// An encoding failure is reported but does not stop the request; the raw value
					// is added instead.
					hander.sendEmptyMessage(Messages.UnsupportedUTFEncoding
							.getMsgWhat());
					Log.e(TAG, "UnsupportedUTFEncoding: " + e.getMessage(), e);
					params.add(new BasicNameValuePair(entry.getKey(), entry
							.getValue()));
				}
			}
			HttpResponse response = null;
			HttpParams optiondHttpParams = new BasicHttpParams();
			HttpConnectionParams
					.setConnectionTimeout(optiondHttpParams, PubConstant.timeoutConnection);
			HttpConnectionParams.setSoTimeout(optiondHttpParams, PubConstant.timeoutSocket);
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient(optiondHttpParams);
			HttpPost request = new HttpPost(httpUrl);
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			try {
				request.setEntity(new UrlEncodedFormEntity(params));
			} catch (UnsupportedEncodingException e) {
				hander.sendEmptyMessage(Messages.UnsupportedEncoding
						.getMsgWhat());
				Log.e(TAG, "UnsupportedEncodingException: " + e.toString(), e);
				return responseStr;
			}
			try {
				response = defaultHttpClient.execute(request);
			} catch (ClientProtocolException e) {
				hander
						.sendEmptyMessage(Messages.ClientProtocolException
								.getMsgWhat());
				Log.e(TAG, "ClientProtocolException: " + e.toString(), e);
				return responseStr;
			} catch (IOException e) {
				Class<? extends IOException> exType = e.getClass();
				if (exType.equals(SocketTimeoutException.class)) {
					hander.sendEmptyMessage(Messages.SocketTimeout
							.getMsgWhat());
					Log.e(TAG, "SocketTimeoutException: " + e.getMessage(),
							e);
					return responseStr;
				} else if (exType.equals(HttpHostConnectException.class)) {
					hander.sendEmptyMessage(Messages.ServerFail.getMsgWhat());
					Log.e(TAG, "HttpHostConnectException: " + e.getMessage(),
							e);
					return responseStr;
				} else if (exType.equals(MalformedURLException.class)) {
					hander.sendEmptyMessage(Messages.ConnectFail.getMsgWhat());
					Log.e(TAG, "MalformedURLException: " + e.getMessage(), e);
					return responseStr;
				}
				// unknown error
				hander.sendEmptyMessage(Messages.IOException.getMsgWhat());
				Log.e(TAG, "IOException: " + e.getMessage(), e);
				// As in the GET variant, an unrecognized IOException continues to the timing check
				// with a null result.
				response = null;
			}
			// Any failure while reading the body resets the result to null before returning, so
			// the caller never receives partial text.
			if (response != null) {
				try {
					responseStr = URLDecoder.decode(responseHandler
							.handleResponse(response), "UTF-8");
					request.abort();
				} catch (HttpResponseException e) {
					responseStr = null;
					hander
							.sendEmptyMessage(Messages.HttpResponseException
									.getMsgWhat());
					Log.e(TAG, "HttpResponseException: " + e.getMessage(), e);
					return responseStr;
				} catch (UnsupportedEncodingException e) {
					responseStr = null;
					hander.sendEmptyMessage(Messages.UnsupportedUTFEncoding
							.getMsgWhat());
					Log
							.e(TAG, "UnsupportedUTFEncoding: " + e.getMessage(),
									e);
					return responseStr;
				} catch (IOException e) {
					responseStr = null;
					hander.sendEmptyMessage(Messages.ConnectionAbort
							.getMsgWhat());
					Log.e(TAG, "ConnectionAbort: " + e.getMessage(), e);
					return responseStr;
				}
			}
			// Same slowness rule as the GET variant; here the elapsed time also includes reading
			// and decoding the body.
			long afterConnectTime = System.currentTimeMillis();
			if (isNeedCheckConnectOptTime
					&& afterConnectTime - beforeConnectTime > PubConstant.NETWORK_OPT_TIME_INTERVAL) {
				if (this.isNeedDalay()) {
					try {
						Thread.sleep(PubConstant.NETWORK_OPT_SLEEP);
					} catch (InterruptedException e) {
						Log.e(TAG, e.getMessage(), e);
					}
					hander.sendEmptyMessage(Messages.NetworkSlowness.getMsgWhat());
				}
			}
		}
		return responseStr;
	}

	/**
	 * Each type predicate compares the last stored Network_Type with TelephonyManager constants,
	 * so all of them are false after a Wi-Fi reading of -1.
	 */
	public boolean isChinaMobileorChinaUnicom2G() {
		return PubConstant.Network_Type == TelephonyManager.NETWORK_TYPE_GPRS
				|| PubConstant.Network_Type == TelephonyManager.NETWORK_TYPE_EDGE;
	}

	public boolean isChinaTelecom1X() {
		return PubConstant.Network_Type == TelephonyManager.NETWORK_TYPE_1xRTT;
	}

	public boolean isChinaTelecom2G() {
		return PubConstant.Network_Type == TelephonyManager.NETWORK_TYPE_CDMA;
	}

	public boolean isChinaTelecom3G() {
		return PubConstant.Network_Type == TelephonyManager.NETWORK_TYPE_EVDO_0
				|| PubConstant.Network_Type == TelephonyManager.NETWORK_TYPE_EVDO_A
				|| PubConstant.Network_Type == TelephonyManager.NETWORK_TYPE_EVDO_B;
	}

	public boolean isChinaUnicom3G() {
		return PubConstant.Network_Type == TelephonyManager.NETWORK_TYPE_UMTS
				|| PubConstant.Network_Type == TelephonyManager.NETWORK_TYPE_HSDPA;
	}

	/**
	 * True only when an active network exists and reports itself available. Having no active
	 * network, for example in airplane mode, gives false.
	 */
	public boolean isConnectionOpen(Context mContext) {
		boolean flag = false;
		mContext.getApplicationContext();
		NetworkInfo networkinfo = ((ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (networkinfo != null && networkinfo.isAvailable()) {
			flag = true;
		}
		Log.i(TAG, "NetworkConnected: " + String.valueOf(flag));
		return flag;
	}

	/**
	 * Relies on getNetworkType having stored -1; it does not query the system itself.
	 */
	public boolean isWIFI() {
		return PubConstant.Network_Type == -1;
	}

	/**
	 * Returns false for a null context or when the system has no Wi-Fi network info; otherwise it
	 * returns that network's connected state.
	 */
	public boolean isWifiConnected(Context mContext) {
		if (mContext != null) {
			// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取网络连接管理的对象
			NetworkInfo info = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (info != null) {
				// 判断当前网络是否已连接
				return info.isConnected();
			}
		}
		return false;
	}
}
