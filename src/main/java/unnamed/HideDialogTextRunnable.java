/*
 * Runnable that hides the bar's letter popup text view by switching it from VISIBLE to INVISIBLE.
 */
package unnamed;

import android.view.View;

import com.garbevia.ema.view.QuickAlphabeticBar;

/**
 * QuickAlphabeticBar's Runnable<br/>
 * 
 */
public class HideDialogTextRunnable implements Runnable{
	final QuickAlphabeticBar bar;
	/**
	 * 构造函数
	 * @param mainInstance  QuickAlphabeticBar绑定实例
	 */
	public HideDialogTextRunnable(QuickAlphabeticBar mainInstance) {
		super();
		bar = mainInstance;
	}

	public void run() {
		// The null check allows a bar with no popup view; a view already INVISIBLE or GONE is left
		// as it is.
		if (bar.mDialogText != null && bar.mDialogText.getVisibility() == View.VISIBLE)
            bar.mDialogText.setVisibility(View.INVISIBLE);
	}

}
