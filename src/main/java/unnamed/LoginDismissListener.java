package unnamed;

import android.view.View;

import com.garbevia.ema.activities.LoginActivity;
import com.garbevia.ema.component.AlertDialog;

/**
 * Click listener for a LoginActivity dialog: any click dismisses the dialog stored in the static
 * AlertDialog.dialog field.
 */
public class LoginDismissListener implements View.OnClickListener {
	//绑定实例
	final LoginActivity activity;
	
	/**
	* 构造函数
	* @param mainInstance  主Activity绑定实例
	*/
	public LoginDismissListener(LoginActivity mainInstance) {
		super();
		activity = mainInstance;
	}

	@Override
	public void onClick(View v) {
		// A null static dialog field makes this throw NullPointerException.
		AlertDialog.dialog.dismiss();
	}
};
