/*
 * Abstract base for the app's activities: onCreate runs a fixed sequence of subclass hooks and
 * then registers the activity in EmaApplication's activity list. onResume puts it back in that
 * list if it is missing, and finish and onDestroy take it out. Clicks from any view that uses the
 * activity as its listener are routed into the two-argument onClick together with the view's id.
 */
package com.garbevia.ema;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.garbevia.ema.log.Logger;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "BaseActivity";
	public final Logger Log = new Logger();

	/**
	 * 获取Bundle
	 */
	public void buildBundle() {
		// Intent.getExtras() returns null when the launching intent carried no extras, so
		// initBundle(Bundle) implementations receive null in that case.
		initBundle(this.getIntent().getExtras());
	}

	/**
	 * 构建头
	 */
	public abstract void buildHeader();

	/**
	 * 构建其它主功能界面
	 */
	public abstract void buildMainUI();

	@Override
	public void finish() {
		Log.i(TAG, "BaseActivity finish()");
		((EmaApplication) getApplication()).removeActivity(this);
		// The activity leaves the application's list before the framework finishes it; onDestroy
		// removes it again, and that second call finds nothing to remove.
		super.finish();
	}

	/**
	 * Context
	 * 
	 * @return
	 */
	public Context getContext() {
		return this;
	}

	/**
	 * 初始化
	 */
	public abstract void init();

	/**
	 * 初始化Bundle
	 * 
	 * @param bundle
	 */
	public abstract void initBundle(Bundle bundle);

	/**
	 * 初始化Bundle
	 */
	public abstract void initBundle();

	/**
	 * 初始化内容界面
	 */
	public abstract void initContentView(Bundle savedInstanceState);

	@Override
	public void onClick(View v) {
		onClick(v, v.getId());
	}

	/**
	 * Button绑定
	 * 
	 * @param v
	 * @param id
	 */
	public abstract void onClick(View v, int id);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hooks run in this fixed order, so a subclass can rely on its content view being set
		// and the bundle being read before buildHeader, buildMainUI and init run.
		initContentView(savedInstanceState);
		buildBundle();
		buildHeader();
		buildMainUI();
		init();
		((EmaApplication) getApplication()).addActivity(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "BaseActivity onDestroy()");
		((EmaApplication) getApplication()).removeActivity(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "BaseActivity onPause()");
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.i(TAG, "BaseActivity onRestart()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "BaseActivity onResume()");
		// onCreate already adds the activity; this check puts it back after exit() cleared the
		// list or it was otherwise removed, without adding a second entry.
		if(!((EmaApplication) getApplication()).isActivityContain(this))
		{
		  ((EmaApplication) getApplication()).addActivity(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "BaseActivity onStart()");

	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "BaseActivity onStop()");
	}

}
