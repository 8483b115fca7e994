/*
 * Shows the text of one pushed notification and, when its button is pressed, opens either the
 * notification's link or a configured callback activity, then closes itself. initBundle takes a
 * NotificationerIQ and a LatencyNotificationerIQ from the saved-state bundle, buildMainUI finds
 * the views, and init reads the callback package and class names from preferences and fills the
 * text field. Because init uses the views, buildMainUI must run before it, and onClick relies on
 * the names that init sets.
 */
package com.garbevia.ema.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garbevia.ema.BaseActivity;
import com.garbevia.ema.R;
import com.garbevia.ema.bean.LatencyNotificationerIQ;
import com.garbevia.ema.bean.NotificationerIQ;
import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.manager.DataManager;

public class EmaNotificationDetailsActivity extends BaseActivity {

	private static final String TAG = "XXXNotificationDetailsActivity";
	private EditText editText;
	private Button button;

	@Override
	public void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.details);
	}

	@Override
	public void initBundle() {}

	@Override
	public void initBundle(Bundle savedInstanceState) {
		// Both values come from the bundle given to initBundle, and either may be null; init shows
		// niq when both are present.
		niq = savedInstanceState.getParcelable(PubConstant.NOTIFICATION_PARCELABLE);
		if(niq!=null){
			Log.i(TAG, niq.toString());
		}
		lniq = savedInstanceState.getParcelable(PubConstant.LATENCY_NOTIFICATION_PARCELABLE);
		if(lniq!=null){
			Log.i(TAG, lniq.toString());
		}
	}

	@Override
	public void buildHeader() {}

	@Override
	public void buildMainUI() {
		button = (Button)findViewById(R.id.button);
		editText = (EditText) findViewById(R.id.notification);


	}

	@Override
	public void init() {
		// Empty stored values fall back to built-in package and class names, so the button always
		// has a target.
		callbackActivityPackageName = DataManager.getInstance().getSharedPreferencesbyName(this, "notification.garbevia.com", "NOTIFICATION_CALLBACK_ACTIVITY_PACKAGE_NAME", "");
		if (callbackActivityPackageName.equals("")) {
			callbackActivityPackageName = "com.garbevia.xxx.activities";
		}
		callbackActivityClassName = DataManager.getInstance().getSharedPreferencesbyName(this, "notification.garbevia.com", "NOTIFICATION_CALLBACK_ACTIVITY_CLASS_NAME", "");
		if (callbackActivityClassName.equals("")) {
			callbackActivityClassName = "XXXActivity";
		}
		button.setOnClickListener(this);
		// niq takes precedence; with neither present the field keeps the text from the layout.
		if(niq!=null){
			editText.setText(niq.toString());
		}else if(lniq!=null){
			editText.setText(lniq.toString());
		}
	}

	private String callbackActivityPackageName;
	private String callbackActivityClassName;
	private NotificationerIQ niq;
	private LatencyNotificationerIQ lniq;


	@Override
	public void onClick(View view,int id) {
		switch (id){
			case R.id.button:
				Intent callbackIntent=null;
				if(niq!=null){
					String uriStr=niq.getUri();
					// Only non-empty URIs with an http, https, tel or geo scheme open through
					// ACTION_VIEW. For example, tel:123 opens the dialer, while a null URI or a
					// custom scheme falls back to the callback activity.
					if (uriStr != null && uriStr.length() > 0 && (uriStr.startsWith("http:") || uriStr.startsWith("https:") || uriStr.startsWith("tel:") || uriStr.startsWith("geo:"))){
						callbackIntent=new Intent(Intent.ACTION_VIEW,Uri.parse(uriStr));
					}else{
						callbackIntent = new Intent().setClassName(callbackActivityPackageName, callbackActivityClassName);
						// NEW_TASK combined with SINGLE_TOP and CLEAR_TOP reuses a running
						// instance of the callback activity and removes the screens above it,
						// rather than stacking a new copy.
						callbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						callbackIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						callbackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
				}else{
					callbackIntent = new Intent().setClassName(callbackActivityPackageName, callbackActivityClassName);
					callbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					callbackIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					callbackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				startActivity(callbackIntent);
				// Finishing right after the start keeps this details screen out of the back stack
				// behind the target.
				finish();
			break;
		}
	}

}
