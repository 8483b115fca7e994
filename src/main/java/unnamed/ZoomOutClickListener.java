package unnamed;

import android.view.View;

import com.garbevia.ema.activities.ImageViewerActivity;

/**
 * Click listener for the zoom-out button: it zooms the current image out one step, then refreshes
 * the enabled state of the zoom buttons.
 */
public class ZoomOutClickListener implements View.OnClickListener {
	//绑定实例
	final ImageViewerActivity activity;
	
	/**
	 * 构造函数
	 * @param mainInstance 主Activity绑定实例
	 */
	public ZoomOutClickListener(ImageViewerActivity mainInstance) {
		super();
		activity = mainInstance;
	}

	public void onClick(View view) {
		activity.getCurrentImageView().zoomOut();
		// The refresh comes after zoomOut, so the buttons match the new scale.
		activity.updateZoomButtonsEnabled();
	}
}
