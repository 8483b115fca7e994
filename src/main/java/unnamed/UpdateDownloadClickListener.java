/*
 * Click listener for the update prompt: it dismisses the shared AlertDialog.dialog and then starts
 * the update download through the activity's upadteDownload method.
 */
package unnamed;

import android.view.View;

import com.garbevia.ema.activities.EmaActivity;
import com.garbevia.ema.component.AlertDialog;

public class UpdateDownloadClickListener implements View.OnClickListener {
	//绑定实例
	final EmaActivity activity;

	/**
	* 构造函数
	* @param mainInstance  主Activity绑定实例
	*/
	public UpdateDownloadClickListener(EmaActivity mainInstance) {
		super();
		activity = mainInstance;
	}

	public void onClick(View v) {
		AlertDialog.dialog.dismiss();
		activity.upadteDownload();
	}
}
