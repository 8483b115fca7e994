/*
 * Page-change callbacks for the image viewer's pager. Selecting a page resets that page's image
 * base on its own bitmap and records the position. The end callbacks show a toast at the first or
 * last picture. The scroll callbacks keep activity.mOnPagerScoll current, which ImageTouchListener
 * reads to decide which detectors get touches.
 */
package unnamed;

import com.garbevia.ema.R;
import com.garbevia.ema.activities.ImageViewerActivity;
import com.garbevia.ema.component.RichToast;
import com.garbevia.ema.view.ImageViewTouch;
import com.garbevia.ema.view.ViewPager.OnPageChangeListener;

public class ImagePageChangeListener implements OnPageChangeListener {
	final ImageViewerActivity activity;
	/**
	* 构造函数
	* @param mainInstance  主Activity绑定实例
	*/
	public ImagePageChangeListener(ImageViewerActivity mainInstance) {
		super();
		activity = mainInstance;
	}

	public void onPageSelected(int position, int pagePosition) {// 通知页面/具体页面切换
		// views is keyed by pagePosition; a page that is not instantiated gives null and is
		// skipped, but the position is still recorded.
		ImageViewTouch pageImageView = activity.mPagerAdapter.views.get(pagePosition);
		if (null != pageImageView) {
			pageImageView.setImageBitmapResetBase(pageImageView.mBitmapDisplayed.getBitmap(), true);
		}
		activity.mPosition = position;
		activity.updateZoomButtonsEnabled();
	}

	public void onPageRightEnd() {// 通知到达最后一页
		RichToast.richToastShow(activity.getContext(), R.string.pic_is_last);
	}

	public void onPageLeftEnd() {// 通知到达第一页
		RichToast.richToastShow(activity.getContext(), R.string.pic_is_header);
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Any scroll movement marks the pager as scrolling, even between drag-state changes.
		activity.mOnPagerScoll = true;
	}

	public void onPageScrollStateChanged(int state) {
		/**
		 * public static final from ViewPager SCROLL_STATE_DRAGGING = 1;  SCROLL_STATE_IDLE = 0;  SCROLL_STATE_SETTLING = 2; 
		 */
		if (state == 1) {//用户拖动页面
			activity.mOnPagerScoll = true;
		} else if (state == 2) {//设置状态
			// Settling and idle both clear the flag, so only dragging and onPageScrolled set it.
			activity.mOnPagerScoll = false;
		} else {//空闲状态
			activity.mOnPagerScoll = false;
			if (activity.mPosition == 0) {
			}
		}

	}
}
