package unnamed;

import android.content.Context;
import android.os.Message;

import com.garbevia.ema.BaseHandler;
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
			RichToast.richToastShow(activity,2130837530,2131361839,1);
		}else if(msg.what == Messages.ImageSaveSucc.getMsgWhat()){
			// The tag is the image name set when the page was created. It is formatted into the
			// message together with the save path.
			String text = String.format(activity.getResources().getString(2131361837), activity.getCurrentImageView().getTag().toString(),activity.imageViewerBundle.getImageSavePath());
			RichToast.richToastShow(activity,text,1);
		}else if(msg.what == Messages.ImageSaveFail.getMsgWhat()){
			RichToast.richToastShow(activity,2130837533,2131361838,1);
		}else if(msg.what == Messages.ImageViewerTimer.getMsgWhat()) {
			// HideControlsTimerTask sends this message from the timer thread, so hiding happens
			// here on the handler's thread.
			activity.hideControls();
		}
	}
}
