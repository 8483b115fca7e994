/*
 * Runnable that shows the bar's letter popup text view by switching it from INVISIBLE to VISIBLE.
 */
package unnamed;

import android.view.View;

import com.garbevia.ema.view.QuickAlphabeticBar;

/**
 * QuickAlphabeticBar's Runnable<br/>
 * 
 */
public class ShowDialogTextRunnable implements Runnable {
	//绑定实例
	final QuickAlphabeticBar bar;
	/**
	 * 构造函数
	 * @param mainInstance  QuickAlphabeticBar绑定实例
	 */
	public ShowDialogTextRunnable(QuickAlphabeticBar mainInstance) {
		super();
		bar = mainInstance;
	}

	public void run() {
		// The null check allows a bar with no popup; a GONE view stays GONE, because only
		// INVISIBLE is switched.
		if (bar.mDialogText != null && bar.mDialogText.getVisibility() == View.INVISIBLE)
            bar.mDialogText.setVisibility(View.VISIBLE);
	}
}
