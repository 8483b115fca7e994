/*
 * Sends user requests through the connection manager. Each method turns its request object into
 * XML with ParseUtils and passes it, together with the URL and the caller's handler, to
 * ConnectionManager.httpConnectOpt. It then returns the string that call gives back.
 */
package com.garbevia.ema.manager;

import android.content.Context;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.bean.request.AuthorityRequest;
import com.garbevia.ema.bean.request.SmsShareRequest;
import com.garbevia.ema.log.Logger;
import com.garbevia.ema.utils.ParseUtils;

import org.apache.http.impl.client.DefaultHttpClient;

public class UserManager {
	private static UserManager singleton;
	private static final String TAG = "UserManager";
	public static DefaultHttpClient client;
	
	/**
	 * Lazily creates one shared instance on the first call.
	 */
	public static UserManager getInstance() { 
		if (singleton == null) {
			singleton = new UserManager();
		}
		
		return singleton;
	}
	
	private final Logger Log = new Logger();
	
	public String smsShare(Context context, BaseHandler handler, SmsShareRequest share) {
		Log.i(TAG, "smsShare");
		String url = 
			"";
		String data = ParseUtils.getSmsShareRequestXML(share);
		// The url variable is reused to hold the call's result, so the method returns that result
		// rather than the URL.
		url = EmaApplication.emaManager().getConnectionManager().httpConnectOpt(url, data, handler);
		return url;
	}
	
	public String userLogin(Context context, BaseHandler handler, AuthorityRequest authority) {
		Log.i(TAG, "userLogin");
		String url = 
			"";
		String data = ParseUtils.getAuthorityRequestXML(authority);
		url = EmaApplication.emaManager().getConnectionManager().httpConnectOpt(url, data, handler);
		return url;
	}
}
