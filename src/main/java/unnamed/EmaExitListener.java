/*
 * Click listener for an exit choice: it dismisses the shared AlertDialog.dialog, finishes the
 * bound EmaActivity, then asks EmaApplication to exit.
 */
package unnamed;

import android.view.View;

import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.activities.EmaActivity;
import com.garbevia.ema.component.AlertDialog;

public class EmaExitListener implements View.OnClickListener {
	/**
	 * 绑定EmaActivity实例
	 */
	final EmaActivity activity;

	/**
	 * 构造函数
	 * @param mainInstance EmaActivity绑定实例
	 */
	public EmaExitListener(EmaActivity mainInstance) {
		super();
		activity = mainInstance;
	}

	public void onClick(View v) {
		AlertDialog.dialog.dismiss();
		// The application object must be an EmaApplication, or the cast after finish throws
		// ClassCastException.
		activity.finish();
		((EmaApplication) activity.getApplication()).exit();
	}
};
