/*
 * Handler that turns update-check and download messages into UI feedback on the EmaActivity. The
 * activity's silent flag, which UpdateServiceConnection sets for the check it starts, suppresses
 * the progress dialog and most toasts. A needed update always dismisses the progress dialog and
 * shows the update dialog. Finished and canceled downloads always show a toast.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.R;
import com.garbevia.ema.activities.EmaActivity;
import com.garbevia.ema.component.ProgressDialog;
import com.garbevia.ema.component.RichToast;
import com.garbevia.ema.constant.Messages;

public class UpdateHandler extends BaseHandler {
	//绑定实例
	final EmaActivity activity;

	/**
	 * 构造函数
	 * @param mainInstance 主Activity绑定实例
	 */
	public UpdateHandler(EmaActivity mainInstance, Context context) {
		super(context);
		activity = mainInstance;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == Messages.UpdateCheckStart.getMsgWhat()) {
			// Silent checks show no progress dialog, so nothing appears until a result message
			// arrives.
			if (!activity.isSilent()) {
				ProgressDialog.showProgressDialog(activity, activity.getString(R.string.isupdatechecking));
			}
		} else if (msg.what == Messages.UpdateCheckUnneed.getMsgWhat()) {
			if (!activity.isSilent()) {
				ProgressDialog.dismissProgressDialog();
				RichToast.richToastShow(activity,activity.getString(R.string.unneedupdate));
			}
		} else if (msg.what == Messages.UpdateCheckNeed.getMsgWhat()) {
			// This branch is not gated by the silent flag, so a silent check still shows the
			// update dialog.
			ProgressDialog.dismissProgressDialog();
			activity.showUpdateDialog();
		} else if (msg.what == Messages.UpdateFinished.getMsgWhat()) {
			RichToast.richToastShow(activity,activity.getString(R.string.update_download_finished));
		} else if (msg.what == Messages.UpdateCanceled.getMsgWhat()) {
			RichToast.richToastShow(activity,R.drawable.dialog_alert_icon,R.string.update_download_cancel,1);
		} else if (msg.what == Messages.UpdateFileNoFound.getMsgWhat()) {
			if (!activity.isSilent()) {
				RichToast.richToastShow(activity,R.drawable.dialog_alert_icon,R.string.update_download_file_no_found,1);
				// Without a binder there is no server file name, so the browser fallback is
				// skipped. With one, the file's web address is opened through ACTION_VIEW.
				if (null != activity.binder) {
					Uri uri = Uri.parse("http://update.example/android_update/app/" + activity.binder.getServerVersionInfo().getFileName());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(it);
				}
			}
		}else if (msg.what == Messages.ConnectFail.getMsgWhat()) {
			// Connection failures are reported only when the check is not silent.
			if (!activity.isSilent()) {
				RichToast.richToastShow(activity,R.drawable.dialog_alert_icon,R.string.connection_connect_fail,1);
				
			}
		}
	}
}
