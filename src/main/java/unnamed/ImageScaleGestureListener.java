/*
 * Applies pinch zoom to the image that ImageViewerActivity currently shows. Scale begin sets the
 * activity's mOnScale, and each scale step multiplies the view's current scale by the detector's
 * factor around the focus point. Scale end refreshes the zoom buttons and posts a
 * ResetScaleRunnable on the image view's handler after 300 ms.
 */
package unnamed;

import android.view.ScaleGestureDetector;

import com.garbevia.ema.activities.ImageViewerActivity;
import com.garbevia.ema.view.ImageViewTouch;

/**
 * 双指缩放当前图片. 缩放结束后稍等再清除mOnScale, 以免手指离开时被当作点击或翻页.
 */
public class ImageScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	/** 缩放结束到恢复点击、翻页的延迟 */
	private static final long RESET_SCALE_DELAY = 300;

	//绑定实例
	final ImageViewerActivity activity;

	/**
	 * 构造函数
	 * @param mainInstance  主Activity绑定实例
	 */
	public ImageScaleGestureListener(ImageViewerActivity mainInstance) {
		super();
		activity = mainInstance;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		activity.mOnScale = true;
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		ImageViewTouch imageView = activity.getCurrentImageView();
		// Example: a scale of 2.0 and a factor of 1.1 give zoomTo(2.2) at the fingers' focus.
		imageView.zoomTo(imageView.getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		activity.updateZoomButtonsEnabled();
		activity.getCurrentImageView().mHandler.postDelayed(new ResetScaleRunnable(this), RESET_SCALE_DELAY);
	}
}
