/*
 * Static helpers for density-based pixel conversion, for reading one telephony or build value
 * picked by a numeric code, and for checking whether the most recent task was started from
 * EmaActivity. Nothing is cached; each call queries the given Context afresh.
 */
package com.garbevia.ema.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.garbevia.ema.activities.EmaActivity;

import java.util.List;

public class SystemUtils {

	/**
	 * Selector codes for getDeviceInfo; any other value returns "unknown type".
	 */
	public final static int IMEI = 257;
    public final static int MSISDN = 258;
    public final static int IMSI = 259;
    public final static int ICCID = 260;
    public final static int VERSION = 261;
    public final static int SIMTYPE = 262;

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to nearest: 11dp at density 1.5
		// gives 16.5 + 0.5 = 17.0, so 17px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 25px at density 1.5 gives 16.67 + 0.5 = 17.17, so 17dp.
		return (int) (pxValue / scale + 0.5f);
	}

	public static String getDeviceInfo(Context context, int type) {

		String value;
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		switch (type) {
		case IMEI:
			// TelephonyManager can return null for these identifiers; the null reaches the caller
			// unchanged.
			value = telephonyManager.getDeviceId();
			break;
		case MSISDN:
			value = telephonyManager.getLine1Number();
			break;
		case IMSI:
			value = telephonyManager.getSubscriberId();
			break;
		case ICCID:
			value = telephonyManager.getSimSerialNumber();
			break;
		case VERSION:
			value = Build.VERSION.SDK;
			break;
		case SIMTYPE:
			// Infers the SIM kind from the current network type: UMTS gives USIM, EDGE or GPRS
			// gives SIM, and every other type, LTE or unknown included, gives UIM.
			int network_type_code = telephonyManager.getNetworkType();
			if (network_type_code == TelephonyManager.NETWORK_TYPE_UMTS) {
				value = "USIM";
			} else if (network_type_code == TelephonyManager.NETWORK_TYPE_EDGE
					|| network_type_code == TelephonyManager.NETWORK_TYPE_GPRS) {
				value = "SIM";
			} else {
				value = "UIM";
			}
			break;
		default:
			value = "unknown type";
			break;
		}

		return value;

	}
	
	/**
	 * 判断应用是否已经启动.
	 * 
	 * @return boolean
	 */
	public static boolean isApplicatinExist(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task, the most recent; an empty list returns false.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list.size() > 0) {
			String topActivity = list.get(0).baseActivity.getClassName();
			// Compares the task's base activity, not its current top one.
			return topActivity.equals(EmaActivity.class.getName());
		}
		return false;
	}
	
}
