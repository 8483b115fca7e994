/*
 * Touch listener that routes each event among the detectors. Taps and scrolls go to the gesture
 * detector unless a scale or pager scroll is under way. Pinches go to the scale detector on
 * Android 2.0 and later. The pager gets the event unless the image overflows both sides. It
 * returns true, consuming every event.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.garbevia.ema.activities.ImageViewerActivity;
import com.garbevia.ema.view.ImageViewTouch;

public class ImageTouchListener implements View.OnTouchListener {
	//绑定实例
	final ImageViewerActivity activity;
	
	/**
	 * 构造函数
	 * @param mainInstance 主Activity绑定实例
	 */
	public ImageTouchListener(ImageViewerActivity mainInstance) {
		super();
		activity = mainInstance;
	}

	public boolean onTouch(View view, MotionEvent event) {
		
		if (!activity.mOnScale&&!activity.mOnPagerScoll) {
			// handle single and double taps
			activity.mGestureDetector.onTouchEvent(event);
		}
		// ECLAIR is API level 5, the first level this code sends to the scale detector.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR&&!activity.mOnPagerScoll) {
			//handle scale event
			activity.mScaleGestureDetector.onTouchEvent(event);
		}
		ImageViewTouch currentImageView = activity.getCurrentImageView();
		//未缩放时,若图像没有同时超出左右两侧,则交由ViewPager处理
		if(!activity.mOnScale){
			Matrix matrix = currentImageView.getImageViewMatrix();
			if(currentImageView.mBitmapDisplayed.getBitmap()!=null){
	            RectF rect = new RectF(0, 0, currentImageView.mBitmapDisplayed.getBitmap().getWidth(),
	            		currentImageView.mBitmapDisplayed.getBitmap().getHeight());
	            if(rect!=null){
	            	// The bitmap rectangle is mapped through the view matrix to get its screen
	            	// bounds. For example, a 1000 px wide image offset by -200 in a 480 px view
	            	// spans -200 to 800 and overflows both sides, so the pager is skipped and the
	            	// gesture detector pans instead.
	            	matrix.mapRect(rect);
	            	if(rect.right>currentImageView.getWidth()+0.1&&rect.left<-0.1){
	            		
	            	}else{
	            		try {
	            			// An ArrayIndexOutOfBoundsException from the pager's touch handling is
	            			// swallowed, so the listener still returns true.
	            			activity.imageContainerViewPager.onTouchEvent(event);                // scroll pictures
						} catch (ArrayIndexOutOfBoundsException e) {
							// 忽略越界异常
						}
	            	}
	            }
	        }
		}
		return true;
	}
}
