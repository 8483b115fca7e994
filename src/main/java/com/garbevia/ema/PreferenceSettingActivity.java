/*
 * Settings screen loaded from the preference XML that listens for changes to the default shared
 * preferences while it exists. Toggling the shortcut setting broadcasts a launcher request to add
 * or remove a home-screen shortcut that starts the Login activity. Changing the animation type
 * refreshes that list's summary. Static helpers let other code read the autologin, auto-notify and
 * animation settings with their defaults.
 */
package com.garbevia.ema;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class PreferenceSettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{

	/**
	 * 添加桌面快捷方式实现
	 */
	private void addShortcut()
	{
		// The install broadcast carries the shortcut's label, target intent and icon.
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		// 快捷方式名称
		String appName = this.getString(this.getResources()
				.getIdentifier("app_name_shortcut", "string",
						this.getPackageName()));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,appName);
		shortcut.putExtra("duplicate", false); // 不允许重复创建

		// The target is the Login class in the app's own package, started with ACTION_MAIN.
		ComponentName comp = new ComponentName(this.getPackageName(),
				this.getPackageName() + "." + "Login");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				new Intent(Intent.ACTION_MAIN).setComponent(comp));

		// 快捷方式的图标
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(
				this, R.drawable.shortcut_icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

		sendBroadcast(shortcut);
	}

	/**
	 * 是否自动登录
	 * 
	 * @param context
	 * @return
	 */
	public static boolean autoLoginEnable(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("autologin_setting", false);
	}

	/**
	 * 是否自动提示更新
	 * 
	 * @param context
	 * @return
	 */
	public static boolean autoNotifyEnable(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("auto_notify", true);
	}

	/**
	 * 删除桌面快捷方式实现
	 */
	private void delShortcut()
	{
		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");

		// 快捷方式名称
		String appName = getString(getResources()
				.getIdentifier("app_name_shortcut", "string",
						getPackageName()));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,appName);

		// Uses the same label and target component as addShortcut, so both requests describe the
		// same shortcut.
		String className = getPackageName() + ".Login";
		ComponentName comp = new ComponentName(getPackageName(), className);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				new Intent(Intent.ACTION_MAIN).setComponent(comp));

		sendBroadcast(shortcut);
	}

	/**
	 * 获取动画类型
	 * 
	 * @param context
	 * @return
	 */
	public static int getAnimationType(Context context)
	{
		// The list preference stores its value as a string, so it is parsed; the default "0" gives
		// 0.
		return Integer.valueOf(PreferenceManager
				.getDefaultSharedPreferences(context).getString(
						"animation_type", "0"));
	}

	/**
	 * 获取动画开关
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAnimation(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("isanimation", false);
	}

	/**
	 * 设置ListPreference Summary
	 */
	private void setListPreferenceSummary()
	{
		final ListPreference listPreference = (ListPreference) this
				.getPreferenceScreen().findPreference("animation_type");
		// The parsed animation type is used as an index into the list's entries, so a stored value
		// "2" shows the third entry's label.
		listPreference.setSummary(listPreference.getEntries()[getAnimationType(this
				.getApplicationContext())]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 加载Preference文件
		this.addPreferencesFromResource(R.xml.preference);
		// 注册Listener 
		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(this);
		// List
		this.setListPreferenceSummary();
	}

	@Override
	protected void onDestroy()
	{
		// 注销Listener
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * Called for any key change; shortcut_setting and animation_type lead to an action.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key)
	{

		//生成快捷方式
		if (key.equals("shortcut_setting"))
		{
			// The new value decides the action: true adds the shortcut, false removes it.
			if (sharedPreferences.getBoolean("shortcut_setting", false))
			{
				addShortcut();
			}
			else
			{
				delShortcut();
			}
		}
		//动画类型改变时刷新Summary
		else if (key.equals("animation_type"))
		{
			this.setListPreferenceSummary();
		}
		//是否自动提示更新
		else if (key.equals("auto_notify"))
		{
			Boolean isAutoNotify = sharedPreferences.getBoolean(
					"auto_notify", true);
		}

	}
}
