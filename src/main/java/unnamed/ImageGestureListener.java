/*
 * Gesture callbacks for the image viewer: a double tap toggles the zoom of the current image, a
 * scroll pans it, and a confirmed single tap shows or hides the viewer controls. Each handler
 * works on activity.getCurrentImageView() and reads shared activity flags, so a paused activity
 * ignores double taps and scrolls, and a scroll during a pinch does not pan.
 */
package unnamed;

import android.view.MotionEvent;

import com.garbevia.ema.activities.ImageViewerActivity;
import com.garbevia.ema.interfaces.GestureDetector.SimpleOnGestureListener;
import com.garbevia.ema.view.ImageViewTouch;

public class ImageGestureListener extends SimpleOnGestureListener {
	//绑定实例
	final ImageViewerActivity activity;

	/**
    * 构造函数
    * @param mainInstance  主Activity绑定实例
    */
	public ImageGestureListener(ImageViewerActivity mainInstance) {
		super();
		activity = mainInstance;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		activity.Log.d("ImageViewerActivity", "gesture onDoubleTap");

        // Returning false while paused reports the double tap as not handled.
        if (activity.mPaused) {
            return false;
        }

        ImageViewTouch imageView = activity.getCurrentImageView();

        // With mBaseZoom under 1 the toggle uses fixed scales: a scale above 2 returns to 1, and
        // any other scale zooms to 3 at the tap point. For example, scale 1.5 goes to 3.
        if (imageView.mBaseZoom < 1.f) {
            if (imageView.getScale() > 2) {
                imageView.zoomTo(1f);
            } else {
                imageView.zoomToPoint(3f, event.getX(), event.getY());
            }
        } else {
            // Otherwise the threshold is the midpoint of the minimum and maximum zoom. With min 1
            // and max 4, a scale above 2.5 snaps back to min, and any lower scale zooms to max at
            // the tap point.
            if (imageView.getScale() > (imageView.mMinZoom + imageView.mMaxZoom) / 2) {
                imageView.zoomTo(imageView.mMinZoom);
            } else {
                imageView.zoomToPoint(imageView.mMaxZoom, event.getX(), event.getY());
            }
        }
        // The zoom buttons are refreshed after either branch, so their enabled state follows the
        // new scale.
        activity.updateZoomButtonsEnabled();
        return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		activity.Log.d("ImageViewerActivity", "gesture onScroll");
		
		// While mOnScale is set, the scroll is still reported as handled, but the image is not
		// moved.
		if (!activity.mOnScale) {
	        if (activity.mPaused) {
	            return false;
	        }

	        ImageViewTouch imageView = activity.getCurrentImageView();
	        // The image moves opposite to the reported scroll distance and is then centered on
	        // both axes.
	        imageView.panBy(-distanceX, -distanceY);
	        imageView.center(true, true);

	        imageView.center(true, true);
	        return true;
		}
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		activity.Log.d("ImageViewerActivity", "gesture onSingleTapConfirmed");
		// showToolBar decides the toggle; the zoom buttons are updated before the controls are
		// shown, so they appear with their current enabled state.
		if (activity.showToolBar) {
			activity.hideControls();
		} else {
			activity.updateZoomButtonsEnabled();
			activity.showControls();
		}
		return true;
	}

	@Override
	public boolean onUp(MotionEvent e) {
		activity.Log.d("ImageViewerActivity", "gesture onUp");
		return super.onUp(e);
	}
}
