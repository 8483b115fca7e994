/*
 * Reacts to events posted during the splash screen, after the BaseHandler's own handling. Each
 * message code maps to one action on the SplashActivity: reporting no network, showing an SD card
 * or login error toast, or saving the logged-in user. When the splash is finished, it closes the
 * splash and hands over.
 */
package unnamed;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.R;
import com.garbevia.ema.activities.SplashActivity;
import com.garbevia.ema.component.RichToast;
import com.garbevia.ema.constant.Messages;

/**
 * 过渡页消息事件
 */
public class SplashHandler extends BaseHandler {

    /**
     * All actions go through this activity, so messages arriving after it is gone still act on it.
     */
    final SplashActivity activity;

    /**
     * 构造函数
     */
    public SplashHandler(SplashActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == Messages.NetworkCheckFail.getMsgWhat()) {
            activity.networkUnavailable();
        } else if (msg.what == Messages.SDCARDUnavaliable.getMsgWhat()) {
            RichToast.richToastShow(activity, R.drawable.toast_error, activity.getString(R.string.sdcard_unavaliable),
                    Toast.LENGTH_SHORT);
        } else if (msg.what == Messages.SplashLoginSucc.getMsgWhat()) {
            ((EmaApplication) activity.getApplication()).setUserInfo(activity.userInfo);
        } else if (msg.what == Messages.SplashLoginFail.getMsgWhat()) {
            RichToast.richToastShow(activity, R.drawable.toast_error, activity.getString(R.string.login_fail), Toast.LENGTH_LONG);
        } else if(msg.what == Messages.SplashFinished.getMsgWhat()){
            // finish() only requests that the activity close, so splashFinish() still runs on the
            // same activity instance immediately afterwards.
            activity.finish();
            activity.splashFinish();
        }
    }
}
