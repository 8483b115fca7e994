/*
 * Exit listener for the login screen: it dismisses the shared AlertDialog.dialog, finishes the
 * LoginActivity, then calls exit on EmaApplication.
 */
package unnamed;

import android.view.View;

import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.activities.LoginActivity;
import com.garbevia.ema.component.AlertDialog;

public class LoginExitListener implements View.OnClickListener {
	//绑定实例
	final LoginActivity activity;

	/**
	 * 构造函数
	 * @param mainInstance 主Activity绑定实例
	 */
	public LoginExitListener(LoginActivity mainInstance) {
		super();
		activity = mainInstance;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.dialog.dismiss();
		// The application must be an EmaApplication, or the cast after finish throws
		// ClassCastException.
		activity.finish();
		((EmaApplication) activity.getApplication()).exit();
	}
};
