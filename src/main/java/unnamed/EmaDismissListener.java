/*
 * Click listener that dismisses the dialog kept in the static AlertDialog.dialog field and does
 * nothing else with the click.
 */
package unnamed;

import android.view.View;

import com.garbevia.ema.activities.EmaActivity;
import com.garbevia.ema.component.AlertDialog;

public class EmaDismissListener implements View.OnClickListener {
	/**
	 * 绑定EmaActivity实例
	 */
	final EmaActivity activity;

	/**
	 * 构造函数
	 * @param mainInstance EmaActivity绑定实例
	 */
	public EmaDismissListener(EmaActivity mainInstance) {
		super();
		activity = mainInstance;
	}

	public void onClick(View v) {
		// The dialog must be assigned to the static field before the click, or this throws
		// NullPointerException.
		AlertDialog.dialog.dismiss();
	}
};
