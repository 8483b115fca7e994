/*
 * Handler for the image viewer that turns message codes from the Messages constants into user
 * feedback. It shows toasts for an unfinished download and for a save success or failure. It hides
 * the controls when the ImageViewerTimer message arrives from HideControlsTimerTask.
 */
package unnamed;

import android.content.Context;
import android.os.Message;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.R;
import com.garbevia.ema.activities.ImageViewerActivity;
import com.garbevia.ema.component.RichToast;
import com.garbevia.ema.constant.Messages;

public class ImageViewerHandler extends BaseHandler {
	//绑定实例
	final ImageViewerActivity activity;
	
	/**
	* 构造函数
	* @param mainInstance  主Activity绑定实例
	*/
	public ImageViewerHandler(ImageViewerActivity mainInstance,Context context) {
		super(context);
		activity = mainInstance;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.what == Messages.ImageDownloadUnfinished.getMsgWhat()){
			RichToast.richToastShow(activity,R.drawable.dialog_alert_icon,R.string.pic_is_loading,1);
		}else if(msg.what == Messages.ImageSaveSucc.getMsgWhat()){
			// The success text fills its format string with the current view's tag, which is the
			// image name set by ImagePagerAdapter, and the bundle's save path. A view without a
			// tag throws NullPointerException here.
			String text = String.format(activity.getResources().getString(R.string.pic_save_successful), activity.getCurrentImageView().getTag().toString(),activity.imageViewerBundle.getImageSavePath());
			RichToast.richToastShow(activity,text,1);
		}else if(msg.what == Messages.ImageSaveFail.getMsgWhat()){
			RichToast.richToastShow(activity,R.drawable.dialog_err_icon,R.string.pic_save_fail,1);
		}else if(msg.what == Messages.ImageViewerTimer.getMsgWhat()) {
			activity.hideControls();
		}
	}
}
