/*
 * Persists app data in Android SharedPreferences: string values are Base64-encoded on write by
 * saveSharedPreferences and decoded on read by the String overload of getSharedPreferencesbyName,
 * while boolean, int, float and long values are stored as they are. Device and push IDs are built
 * from the telephony ID, the MAC address or a random UUID, and are cached in the
 * "ema.garbevia.com" file. Login fields go to the same file. The whole UserInfo is serialized to
 * XML with XStream into its own file, and buildUserInfo reads it back from there.
 */
package com.garbevia.ema.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.bean.UserInfo;
import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.log.Logger;
import com.garbevia.ema.utils.Base64;
import com.garbevia.ema.utils.ParseUtils;
import com.garbevia.ema.utils.StringUtils;
import com.thoughtworks.xstream.XStream;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DataManager {
	private static DataManager singleton;
	private static final String TAG = "DataManager";

	/**
	 * Lazily creates one shared instance on the first call and returns it on every later call.
	 */
	public static DataManager getInstance() { 
		if (singleton == null) {
			singleton = new DataManager();
		}

		return singleton;
	}
	
	private final Logger Log = new Logger();
	
	/**
	 * Returns null when saveUserInfo has stored nothing. Otherwise it hands the decoded XML and
	 * the caller's object to ParseUtils.getLoginUserInfo and returns that same object.
	 */
	public UserInfo buildUserInfo(Context context, UserInfo userinfo, BaseHandler handler) {
		String userInfoStr = EmaApplication.emaManager().getDataManager().getSharedPreferencesbyName(context, "userinfo.iemporium.garbevia.com", "userinfo", "");
		if (userInfoStr==null || userInfoStr.equals("")) { 
			userinfo = null;		
		} else {
			ParseUtils.getLoginUserInfo(userinfo, userInfoStr);
		}
		return userinfo;
	}
	
	@SuppressWarnings({ "static-access", "null" })
	/**
	 * 获取设备的唯一ID
	 * 
	 * @param Context context
	 */
	public String getDeviceId(Context context) {
		// Tries the telephony device ID first. Next comes the MAC address with its colons removed,
		// so 00:11:22:33:44:55 becomes 001122334455. Last comes a fresh random UUID, so a call
		// that falls through to it returns a new value each time.
		TelephonyManager manager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
		String deviceId = manager.getDeviceId(); // 获得设备的唯一号
		if (deviceId == null || deviceId.trim().equals("")) {
			deviceId = ConnectionManager.getInstance().getLocalMacAddress(context);
			if (deviceId != null && !deviceId.trim().equals("")) {
				deviceId = deviceId.replaceAll(":", "");
			} else {
				deviceId = StringUtils.newRandomUUID();
			}
		}
		return deviceId;
	}
	
	public String getDeviceIdLazy(Context context) {
		// Caches the first computed ID under "deviceid", which keeps a random-UUID fallback stable
		// across calls. The stored copy is Base64-encoded by saveSharedPreferences and decoded
		// again by this read.
		String deviceId = DataManager.getInstance().getSharedPreferencesbyName(context, "ema.garbevia.com", "deviceid", "");
		if (deviceId==null || deviceId.equals("")) { 
			deviceId = getDeviceId(context);
			Map<String, String> simpleMap = new HashMap<String, String>();
			simpleMap.put("deviceid", deviceId);
			DataManager.getInstance().saveSharedPreferences(context, "ema.garbevia.com", simpleMap, null, null, null, null);
		}
		
		return deviceId;
	}
	
	/**
	 * 获取推送用的设备ID, 取deviceid + "-9" <br>
	 * 
	 * @param Context context
	 */
	public String getPushDeviceId(Context context) {
		// Appends "-9" to the raw ID, so 001122334455 becomes 001122334455-9. It calls getDeviceId
		// directly, not the cached value from getDeviceIdLazy.
		String pushDeviceID = getDeviceId(context) + "-9";
		return pushDeviceID;
	}
	
	public String getPushDeviceIdLazy(Context context) {
		// Uses the same caching pattern as getDeviceIdLazy, under the key "pushdeviceid" in the
		// same file.
		String pushDeviceID = DataManager.getInstance().getSharedPreferencesbyName(context, "ema.garbevia.com", "pushdeviceid", "");
		if (pushDeviceID==null || pushDeviceID.equals("")) { 
			pushDeviceID = getPushDeviceId(context);
			Map<String, String> simpleMap = new HashMap<String, String>();
			simpleMap.put("pushdeviceid", pushDeviceID);
			DataManager.getInstance().saveSharedPreferences(context, "ema.garbevia.com", simpleMap, null, null, null, null);
		}
		
		return pushDeviceID;
	}
	
	public int getSharedPreferencesbyName(Context context, String name, String key, int defVal) {
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences sp = context.getSharedPreferences(name, 0);
		return sp.getInt(key, defVal);
	}
	
	// base64
	public String getSharedPreferencesbyName(Context context, String name, String key, String defVal) {
		SharedPreferences sp = context.getSharedPreferences(name, 0);
		// When the key is absent, the default is handed in in its Base64 form, so the decode below
		// turns it back into defVal; defVal "-1" comes back as "-1". A stored value that already
		// equals defVal literally is returned without decoding.
		String value = sp.getString(key, Base64.encodeToString(defVal.getBytes(), 0));
		if (!defVal.equals(value)) {
			String v = Base64.getFromByte(Base64.decode(value, 0));
			value = v;
		}
		
		return value;
	}
	
	public boolean getSharedPreferencesbyName(Context context, String name, String key, boolean defVal) {
		SharedPreferences sp = context.getSharedPreferences(name, 0);
		return sp.getBoolean(key, defVal);
	}
	
	public boolean isSDCardAvailable() {
		// Besides returning the state, this writes it into the shared static
		// PubConstant.SDCARD_MOUNTED, overwriting any earlier value.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			PubConstant.SDCARD_MOUNTED = true;
		} else {
			PubConstant.SDCARD_MOUNTED = false;
		}
		return PubConstant.SDCARD_MOUNTED;
	}

	public boolean saveLoginInfo(Context context, UserInfo userinfo, BaseHandler handler) {
		String username = userinfo.getUsername();
		String pwd = userinfo.getPassword();
		String deviceid = userinfo.getDeviceId();
		userinfo.getServerAddr();
		boolean savepwd = userinfo.isSavePassword();
		boolean autologin = userinfo.isAutoLogin();
		boolean ret = false;
		// Writes nothing and returns false unless username, password and device ID are all
		// non-empty. The device ID overwrites the one that getDeviceIdLazy cached under the same
		// key in the same file.
		if (username != null && !username.equals("") && pwd != null && !pwd.equals("") && deviceid != null && !deviceid.equals("")) {
			Map<String, String> simpleMap = new HashMap<String, String>();
			simpleMap.put("username", username);
			simpleMap.put("password", pwd);
			simpleMap.put("deviceid", deviceid);
			
			Map<String, Boolean> booleanMap = new HashMap<String, Boolean>();
			booleanMap.put("savepassword", savepwd);
			booleanMap.put("autologin", autologin);
			ret = DataManager.getInstance().saveSharedPreferences(context, "ema.garbevia.com", simpleMap, booleanMap, null, null, null);
		}
		return ret;
	}
	
	// base64
	public boolean saveSharedPreferences(Context context, String name, Map simpleValue, Map booleanValue, Map intValue, Map floatValue, Map longValue) {
		// All puts go through one editor and are written by a single commit at the end. The commit
		// blocks until the write is done and returns whether it succeeded.
		SharedPreferences sp = context.getSharedPreferences(name, 0);
		SharedPreferences.Editor editor = sp.edit();
		if (simpleValue!=null && simpleValue.size()!=0) {
			for (String key:(Set<String>) simpleValue.keySet()) {
				try {
					String value = (String)simpleValue.get(key);
					// Only non-empty strings are encoded, first to UTF-8 bytes and then to Base64.
					// Empty strings and nulls go to putString unchanged.
					if (value!=null && !value.equals("")) {
						value = Base64.encodeToString(value.getBytes("UTF-8"), 0);
					}
					editor.putString(key, value);
				} catch (UnsupportedEncodingException e) {
					Log.e(TAG, "UnsupportedUTFEncoding: " + e.toString(), e);
				}
			}
		}

		if (booleanValue!=null && booleanValue.size()!=0) {
			for (String key:(Set<String>) booleanValue.keySet()) {
				// These casts and unboxings need non-null values of the matching wrapper type in
				// each map. Otherwise a ClassCastException or NullPointerException escapes before
				// commit.
				editor.putBoolean(key, (Boolean)booleanValue.get(key));
			}
		}

		if (intValue!=null && intValue.size()!=0) {
			for (String key:(Set<String>) intValue.keySet()) {
				editor.putInt(key, (Integer)intValue.get(key));
			}
		}

		if (floatValue!=null && floatValue.size()!=0) {
			for (String key:(Set<String>) floatValue.keySet()) {
				editor.putFloat(key, (Float)floatValue.get(key));
			}
		}

		if (longValue!=null && longValue.size()!=0) {
			for (String key:(Set<String>) longValue.keySet()) {
				editor.putLong(key, (Long)longValue.get(key));
			}
		}

		return editor.commit();
	}
	
	public boolean saveUserInfo(Context context, UserInfo userinfo, BaseHandler handler) {
		boolean ret = false;
		if (userinfo == null) {
			return ret;
		}
		
		// The alias makes the root element <UserInfo> instead of the fully qualified class name.
		// buildUserInfo reads this XML back from the same file and key.
		XStream stream = new XStream();
		stream.alias("UserInfo", UserInfo.class);
		String userinfoStr = stream.toXML(userinfo);
		Map<String, String> mapString = new HashMap<String, String>();
		mapString.put("userinfo", userinfoStr);
		ret = DataManager.getInstance().saveSharedPreferences(context, "userinfo.iemporium.garbevia.com", mapString, null, null, null, null);
		
		return ret;
	}

}
