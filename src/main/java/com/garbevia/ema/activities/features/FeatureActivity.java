/*
 * Runs the push-notification settings screen, with a master on/off switch plus sound and vibrate
 * switches. initContentView sets the layout and creates the Notificationer, and buildMainUI reads
 * the switches' starting states from it, so initContentView must run first. Any switch change
 * saves all three states to shared preferences through DataManager. The master switch also enables
 * or disables the other two. initBundle takes the UserInfo from the intent extras, or asks the
 * application for it when there are no extras.
 */
package com.garbevia.ema.activities.features;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbevia.ema.BaseActivity;
import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.R;
import com.garbevia.ema.bean.UserInfo;
import com.garbevia.ema.manager.DataManager;
import com.garbevia.ema.push.Notificationer;
import com.garbevia.ema.widget.switchbutton.SwitchButton;

import java.util.HashMap;
import java.util.Map;

import unnamed.FeatureHandler;

public class FeatureActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	public static final String TAG = "FeatureActivity";

	private UserInfo userInfo;
	private TextView headerTextView;

	private RelativeLayout passwordModifyRelativeLayout;
	private RelativeLayout updateRelativeLayout;
	private RelativeLayout aboutRelativeLayout;
	private RelativeLayout shareAppRelativeLayout;

	private SwitchButton pushEnableSwitchButton;
	private SwitchButton pushSoundEnableSwitchButton;
	private SwitchButton pushVibrateEnableSwitchButton;

	private Notificationer notificationer;

	/**
	 * The same handler instance is also passed to getUserInfo in initBundle.
	 */
	private final BaseHandler handler = new FeatureHandler(this, this);

	/**
	 * All three switch states are written together under "notification.garbevia.com", whichever switch
	 * changed.
	 */
	private void saveNotificationerPreferences() {
		Map preferencesMap = new HashMap();
		preferencesMap.put("SETTINGS_NOTIFICATION_ENABLED",
				Boolean.valueOf(this.pushEnableSwitchButton.isChecked()));
		preferencesMap.put("NOTIFICATION_SETTINGS_SOUND_ENABLED",
				Boolean.valueOf(this.pushSoundEnableSwitchButton.isChecked()));
		preferencesMap.put("NOTIFICATION_SETTINGS_VIBRATE_ENABLED", Boolean
				.valueOf(this.pushVibrateEnableSwitchButton.isChecked()));

		DataManager.getInstance().saveSharedPreferences(this,
				"notification.garbevia.com", null, preferencesMap, null, null,
				null);

		preferencesMap.clear();
	}

	@Override
	public void buildHeader() {
		this.headerTextView = ((TextView) findViewById(R.id.tv_header_text));
		this.headerTextView.setVisibility(View.VISIBLE);
		this.headerTextView.setText(R.string.feature_text);
	}

	@Override
	public void buildMainUI() {
		this.pushEnableSwitchButton = ((SwitchButton) findViewById(R.id.sb_push_info_enable));
		// Each listener is attached only after the initial setChecked, so loading the stored state
		// cannot reach onCheckedChanged.
		this.pushEnableSwitchButton.setChecked(this.notificationer
				.isNotificationEnabled());
		this.pushEnableSwitchButton.setOnCheckedChangeListener(this);

		this.pushSoundEnableSwitchButton = ((SwitchButton) findViewById(R.id.sb_push_info_sound_enable));
		this.pushSoundEnableSwitchButton.setChecked(this.notificationer
				.isNotificationSoundEnabled());
		this.pushSoundEnableSwitchButton.setOnCheckedChangeListener(this);
		// Sound and vibrate can be changed only while the master switch is on; their checked
		// values are kept when they are disabled.
		this.pushSoundEnableSwitchButton
				.setEnabled(this.pushEnableSwitchButton.isChecked());

		this.pushVibrateEnableSwitchButton = ((SwitchButton) findViewById(R.id.sb_push_info_Vibrate_enable));
		this.pushVibrateEnableSwitchButton.setChecked(this.notificationer
				.isNotificationVibrateEnabled());
		this.pushVibrateEnableSwitchButton.setOnCheckedChangeListener(this);
		this.pushVibrateEnableSwitchButton
				.setEnabled(this.pushEnableSwitchButton.isChecked());
	}

	@Override
	public void init() {
	}

	@Override
	public void initBundle() {
		Bundle arguments = getIntent().getExtras();
		if (arguments != null) {
			// If extras exist but hold no "USERINFO" entry, getSerializable yields null and
			// userInfo stays null; the application fallback is not tried.
			this.userInfo = ((UserInfo) arguments.getSerializable("USERINFO"));
		} else {
			this.userInfo = ((EmaApplication) getApplication()).getUserInfo(
					this, this.handler);
		}
	}

	@Override
	public void initBundle(Bundle savedInstanceState) {
	}

	@Override
	public void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_features);
		this.notificationer = new Notificationer(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every case saves the current state of all three switches, so the isChecked argument is
		// not needed. Only the master switch also refreshes whether the other two can be used.
		switch (buttonView.getId()) {
		case R.id.sb_push_info_enable:
			saveNotificationerPreferences();
			this.pushSoundEnableSwitchButton
					.setEnabled(this.pushEnableSwitchButton.isChecked());
			this.pushVibrateEnableSwitchButton
					.setEnabled(this.pushEnableSwitchButton.isChecked());
			break;
		case R.id.sb_push_info_Vibrate_enable:
			saveNotificationerPreferences();
			break;
		case R.id.sb_push_info_sound_enable:
			saveNotificationerPreferences();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onClick(View v, int id) {
	}
}
