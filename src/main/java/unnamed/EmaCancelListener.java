/*
 * Click listener that closes the shared dialog by calling dismiss on the static AlertDialog.dialog
 * field, whatever view was clicked.
 */
package unnamed;

import android.view.View;

import com.garbevia.ema.activities.EmaActivity;
import com.garbevia.ema.component.AlertDialog;

public class EmaCancelListener implements View.OnClickListener {
	final EmaActivity activity;
	/**
	* 构造函数
	* @param mainInstance  主Activity绑定实例
	*/
	public EmaCancelListener(EmaActivity mainInstance) {
		super();
		activity = mainInstance;
	}

	public void onClick(View v) {
		// This uses the static field, so a dialog must already be stored there; a null field
		// throws NullPointerException.
		AlertDialog.dialog.dismiss();
	}
};
