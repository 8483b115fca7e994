/*
 * Pager adapter that builds one zoomable image view per URL in the activity's imageViewerBundle.
 * instantiateItem shows a placeholder bitmap with a loading progress, starts an ImageDownloader
 * for that URL, adds the view to the pager and records it in views under its position. destroyItem
 * undoes each of those steps. Other classes such as ImagePageChangeListener look up pages in
 * views, so an entry exists only while its page is instantiated.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.garbevia.ema.R;
import com.garbevia.ema.activities.ImageViewerActivity;
import com.garbevia.ema.interfaces.PagerAdapter;
import com.garbevia.ema.utils.ImageDownloader;
import com.garbevia.ema.view.ImageViewTouch;
import com.garbevia.ema.view.ViewPager;

import java.util.HashMap;
import java.util.Map;

public class ImagePagerAdapter extends PagerAdapter {
	/**
	 * 主Activity绑定实例
	 */
	final ImageViewerActivity activity;  
	//保存的图片视图
	public Map<Integer, ImageViewTouch> views;

	/**
	* 构造函数
	* @param mainInstance  主Activity绑定实例
	*/
	public ImagePagerAdapter(ImageViewerActivity mainInstance) {
		super();
		this.views = new HashMap<Integer, ImageViewTouch>();
		activity = mainInstance;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
			activity.Log.d("ImageViewerActivity", "destroyItem");
			ImageViewTouch view = (ImageViewTouch) object;
			// The displayed bitmap is recycled before the view is cleared and removed, so this
			// view must not draw it again.
			view.mBitmapDisplayed.recycle(); // 释放bitmap;
			view.clear();
			((ViewPager) container).removeView(view);
			// Removing the map entry keeps views in step with the pages actually held by the
			// pager.
			views.remove(position);
	}

	@Override
	public void finishUpdate(View container) {
		activity.Log.d("ImageViewerActivity", "finishUpdate");
	}

	@Override
	public int getCount() {
		// The page count follows the URL list size; instantiateItem indexes the name list by the
		// same position, so that list needs at least as many entries.
		return activity.imageViewerBundle.getImageUrlList().size();
	}
	@Override
	public Object instantiateItem(View container, int position) {
		activity.Log.d("ImageViewerActivity", "instantiateItem");
		Bitmap bm = null; 
		// A value of -1 means the bundle has no default image, and the launcher icon is used as
		// the placeholder instead.
		if (activity.imageViewerBundle.getDefaultBitmap()!= -1) {
			bm = BitmapFactory.decodeResource(activity.getResources(),
					activity.imageViewerBundle.getDefaultBitmap());
		} else {
			bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
		}
		ImageViewTouch iv = new ImageViewTouch(activity,bm);
		iv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		iv.setBackgroundColor(0xFF000000);
		iv.setFocusableInTouchMode(true);
		iv.setPorterDuffMode(true);
		// The view starts in loading mode at progress 0 until the download for its URL updates it.
		iv.setLoading(true);
		iv.setProgress(0.0f);
		iv.invalidate();
		ImageDownloader dl = new ImageDownloader(activity);
		// The activity is passed both as the context and as the status listener for this download.
		dl.setImageDownloaderStatus(activity);
		dl.download(activity.imageViewerBundle.getImageUrlList().get(position), iv);
		// The tag holds the image name, which ImageViewerHandler reads for the save-success
		// message.
		iv.setTag(activity.imageViewerBundle.getImageNameList().get(position));
		((ViewPager) container).addView(iv);
		views.put(position, iv);
		return iv;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		activity.Log.d("ImageViewerActivity", "isViewFromObject");
			// An identity comparison works here because instantiateItem returns the view itself as
			// the page key.
			return (view == (ImageViewTouch) object);
	}
	
	public void restoreState(Parcelable state, ClassLoader loader) {
		activity.Log.d("ImageViewerActivity", "restoreState");
	}

	public Parcelable saveState() {
		activity.Log.d("ImageViewerActivity", "saveState");
		// This returns null, so no pager state is saved; restoreState likewise only logs.
		return null;
	}

	@Override
	public void startUpdate(View container) {
		activity.Log.d("ImageViewerActivity", "startUpdate");
	}
}
