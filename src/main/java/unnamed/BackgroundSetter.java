package unnamed;

import android.view.View;

import com.garbevia.ema.R;

/**
 * IconMenuInflaterFactory的Runnable<br/>
 * 
 */
class BackgroundSetter implements Runnable {
	//绑定实例
	final IconMenuInflaterFactory factory;
	//指向设置背景的视图
	final View view;

	/**
	 * 构造函数
	 * @param mainInstance  IconMenuInflaterFactory绑定实例
	 * @param v  指向的视图
	 */
	BackgroundSetter(IconMenuInflaterFactory mainInstance, View v) {
		super();
		factory = mainInstance;
		view = v;
	}

	/**
	 * This changes a View, so it must run on the UI thread.
	 */
	public void run() {
		view.setBackgroundResource(R.drawable.home_bg);
	}
}
