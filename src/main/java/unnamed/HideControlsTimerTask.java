/*
 * Timer task that runs on the Timer's background thread and only posts the ImageViewerTimer
 * message to the activity's handler.
 */
package unnamed;

import com.garbevia.ema.activities.ImageViewerActivity;
import com.garbevia.ema.constant.Messages;

import java.util.TimerTask;

public class HideControlsTimerTask extends TimerTask {
	//绑定实例
	final ImageViewerActivity activity;
	
	/**
	 * 构造函数
	 * @param mainInstance 主Activity绑定实例
	 */
	public HideControlsTimerTask(ImageViewerActivity mainInstance) {
		super();
		activity = mainInstance;
	}

	public void run() {
		// Posting instead of calling hideControls lets the handler hide the controls on its own
		// thread, as ImageViewerHandler does.
		activity.handler.sendEmptyMessage(Messages.ImageViewerTimer.getMsgWhat());
	}

}
