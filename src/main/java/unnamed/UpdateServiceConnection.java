/*
 * Service connection that, once the update service binds, stores its binder in the activity, marks
 * the check silent and bound, and starts an update check.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.garbevia.ema.activities.EmaActivity;
import com.garbevia.ema.service.UpdateService.UpdateBinder;

public class UpdateServiceConnection implements ServiceConnection {
	//绑定实例
	final EmaActivity activity;

	/**
	* 构造函数
	* @param mainInstance  主Activity绑定实例
	*/
	public UpdateServiceConnection(EmaActivity mainInstance) {
		super();
		activity = mainInstance;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast requires the service to return an UpdateBinder. Setting silent before
		// upadteCheck makes UpdateHandler skip its progress dialog and no-update toast.
		activity.binder = (UpdateBinder) service;
		activity.setSilent(true);
		activity.setBound(true);
		activity.upadteCheck();
	}

	public void onServiceDisconnected(ComponentName name) {
	}
};
