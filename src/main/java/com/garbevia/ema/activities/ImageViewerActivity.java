/*
 * Shows a pager of zoomable images with a fading toolbar of close, save and zoom controls.
 * buildMainUI binds the views, connects the pager to an ImagePagerAdapter and the page-change
 * listener, and routes touches to the gesture detectors built in setupOnTouchListeners. init then
 * creates the Timer and hides the toolbar, so it needs those views already bound. showControls
 * fades the toolbar in and arms a five-second hide task, and hideControls cancels that task and
 * fades it out. The ImageDownloaderStatus callbacks hide or show the toolbar for the image on
 * screen, and saving hands the current bitmap to an ImageViwerSaveThread on the application
 * executor.
 */
package com.garbevia.ema.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import com.garbevia.ema.BaseActivity;
import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.EmaApplication;
import com.garbevia.ema.R;
import com.garbevia.ema.bean.ImageViewerBundle;
import com.garbevia.ema.interfaces.GestureDetector;
import com.garbevia.ema.interfaces.ImageDownloaderStatus;
import com.garbevia.ema.interfaces.ScaleGestureDetector;
import com.garbevia.ema.thread.ImageViwerSaveThread;
import com.garbevia.ema.view.ImageViewTouch;
import com.garbevia.ema.view.ViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import unnamed.HideControlsTimerTask;
import unnamed.ImagePageChangeListener;
import unnamed.ImagePagerAdapter;
import unnamed.ImageGestureListener;
import unnamed.ImageScaleGestureListener;
import unnamed.ImageTouchListener;
import unnamed.ImageViewerHandler;
import unnamed.ZoomInClickListener;
import unnamed.ZoomOutClickListener;

public class ImageViewerActivity extends BaseActivity implements
        ImageDownloaderStatus {
    /**
     * Fade duration in milliseconds, shared by showControls and hideControls.
     */
    private static final int SHOW_HIDE_CONTROL_ANIMATION_TIME = 500;

    private static final int REQUIRED_BITMAP_SIZE = 400;
    /**
     * Gap between pages in density-independent pixels; buildMainUI converts it to pixels before
     * giving it to the pager.
     */
    private static final int PAGER_MARGIN_DP = 40;
    public static final String TAG = "ImageViewerActivity";
    private Button closeButton;
    private Timer timer;
    /**
     * True while the toolbar is visible; showControls and hideControls test it so that each acts
     * only on a real change of state.
     */
    public boolean showToolBar = false;
    /**
     * Built in setupOnTouchListeners, and stays null below API level 7, where no scale detector is
     * created.
     */
    public ScaleGestureDetector mScaleGestureDetector;
    public GestureDetector mGestureDetector;
    public boolean mOnScale = false;
    public boolean mOnPagerScoll = false;
    private RelativeLayout toolBarRelativeLayout;
    /**
     * Index into the bundle's image URL list. The download callbacks and the save action use it to
     * find the URL of the image on screen, and buildMainUI opens the pager at it.
     */
    public int mPosition = 0;
    private ZoomControls zoomControls;
    public ViewPager imageContainerViewPager;

    /**
     * Restored from saved state in initBundle; when there is no saved state it stays null and the
     * activity finishes.
     */
    public ImageViewerBundle imageViewerBundle;
    private ImageViwerSaveThread imageViwerSaveThread;
    private Button saveButton;
    private HideControlsTimerTask hideControlsTimerTask;

    /**
     * Holds only the list from the latest onImageDownloaderStart call, because each call replaces
     * the contents.
     */
    private final List startPictures = new ArrayList<String>();

    /**
     * Holds the list from the latest onImageDownloaderFinished call. This same list object is
     * passed to every save thread, so later callbacks change what that thread holds.
     */
    private final List finishedPictures = new ArrayList<String>();

    /**
     * Set in onStop and cleared in onStart; dispatchTouchEvent swallows every touch while it is
     * true.
     */
    public boolean mPaused;
    public ImagePagerAdapter mPagerAdapter;

    ViewPager.OnPageChangeListener mPageChangeListener = new ImagePageChangeListener(
            this);

    /**
     * Built with this activity and given to each save thread as its way to report back.
     */
    public final BaseHandler handler = new ImageViewerHandler(this, this);

    /**
	 * 更新zoom in，zoom out按钮状态
	 */
    public final void updateZoomButtonsEnabled() {
        // The adapter may hold no view for the current page; in that case the zoom buttons are
        // left as they are.
        ImageViewTouch imageView = getCurrentImageView();
        if (imageView != null) {
            float zoom = imageView.getScale();
            // Each button is enabled only while the scale can still move in its direction. For
            // example, with mMaxZoom 3.0, a scale of 3.0 disables zoom in, while zoom out stays
            // enabled as long as mMinZoom is below 3.0.
            zoomControls.setIsZoomInEnabled(zoom < imageView.mMaxZoom);
            zoomControls.setIsZoomOutEnabled(zoom > imageView.mMinZoom);
        }
    }

    /**
	 * 显示工具栏控制栏
	 */
    public final void showControls() {
        // A call while the toolbar is already shown does nothing, so it does not push the hide
        // timer back.
        if (!showToolBar) {
            if (!showToolBar) {
                // Fades the toolbar from transparent to opaque; setFillAfter keeps the final alpha
                // after the animation ends.
                final Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setFillAfter(true);
                anim.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
                toolBarRelativeLayout.startAnimation(anim);
            }
            showToolBar = true;
            toolBarRelativeLayout.setVisibility(View.VISIBLE);
            // Arms the automatic hide; startTimer replaces any task that is still pending.
            startTimer();
        }
    }

    /**
	 * 隐藏工具栏控制栏
	 */
    public final void hideControls() {
        // The pending hide task is cancelled even when the toolbar is already hidden, so no stale
        // task fires later.
        cancelTimer();
        if (showToolBar) {
            if (showToolBar) {
                final Animation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setFillAfter(true);
                anim.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
                toolBarRelativeLayout.startAnimation(anim);
            }
            showToolBar = false;
            // GONE also removes the toolbar from the layout, not just from view.
            toolBarRelativeLayout.setVisibility(View.GONE);
        }
    }

    private Bitmap decodeFile(final File f) {
        int scale = 1;
        Bitmap b = null;
        try {
            // Decode image size
            final BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);

            // Double the sample size while both halved sides stay at least REQUIRED_BITMAP_SIZE
            int width = o.outWidth;
            int height = o.outHeight;
            while (width / 2 >= REQUIRED_BITMAP_SIZE
                    && height / 2 >= REQUIRED_BITMAP_SIZE) {
                width /= 2;
                height /= 2;
                scale *= 2;
            }

            // Decode with inSampleSize
            final BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (final FileNotFoundException e) {
        }

        return b;
    }

    /**
	 * @return the currently selected ImageView
	 */
    public final ImageViewTouch getCurrentImageView() {
        // The pager's current index is used directly as an index into the adapter's views list, so
        // the pager and the adapter must stay in step.
        final int i = imageContainerViewPager.getCurrentItem();
        return mPagerAdapter.views.get(i);
    }

    private void setupOnTouchListeners(final View v) {
        // The scale detector is set up only on API level 7 and above; the plain gesture detector
        // and the touch listener are set up on every level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            mScaleGestureDetector = new ScaleGestureDetector(this,
                    new ImageScaleGestureListener(this));
        }
        mGestureDetector = new GestureDetector(this, new ImageGestureListener(this));
        // The touch listener gets the activity itself, through which it can reach the public
        // detector fields set above.
        v.setOnTouchListener(new ImageTouchListener(this));
    }

    /**
	 * 定时隐藏工具栏控制栏
	 */
    private void startTimer() {
        // Cancelling the previous task first keeps at most one hide task pending, so each call
        // restarts the full five seconds.
        if (null != hideControlsTimerTask) {
            hideControlsTimerTask.cancel();
            hideControlsTimerTask = null;
        }
        hideControlsTimerTask = new HideControlsTimerTask(this);
        // Runs once, 5000 ms from now, on the Timer created in init, so init must run before the
        // first call.
        timer.schedule(hideControlsTimerTask, 5000);
    }

    private void cancelTimer() {
        if (null != hideControlsTimerTask) {
            hideControlsTimerTask.cancel();
            hideControlsTimerTask = null;
        }
    }

    @Override
    public void buildHeader() {
    }

    @Override
    public void buildMainUI() {
        imageContainerViewPager = (ViewPager) findViewById(R.id.imageContainer);
        toolBarRelativeLayout = (RelativeLayout) findViewById(R.id.toolbarRelativeLayout);
        closeButton = (Button) findViewById(R.id.closeButton);
        saveButton = (Button) findViewById(R.id.saveButton);
        zoomControls = (ZoomControls) findViewById(R.id.zoomControls);
        zoomControls.setZoomSpeed(100L);
        zoomControls.setOnZoomInClickListener(new ZoomInClickListener(this));
        zoomControls.setOnZoomOutClickListener(new ZoomOutClickListener(this));
        // set pager margin and gesture behavior
        final float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounding to the nearest whole pixel. At density 1.5, 40 * 1.5 +
        // 0.5 = 60.5, which the cast turns into 60; at density 2.0 the result is 80.
        final int pageMargin = (int) (PAGER_MARGIN_DP * density + 0.5f);
        imageContainerViewPager.setPageMargin(pageMargin);
        imageContainerViewPager.setPageMarginDrawable(new ColorDrawable(
                Color.BLACK));
        mPagerAdapter = new ImagePagerAdapter(this);
        imageContainerViewPager.setAdapter(mPagerAdapter);
        imageContainerViewPager.setOnPageChangeListener(mPageChangeListener);
        // Touch handling goes on the pager itself, after the adapter is set, so gestures on any
        // page reach the detectors.
        setupOnTouchListeners(imageContainerViewPager);
        imageContainerViewPager.setCurrentItem(mPosition, false);

        // add button listeners
        closeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // Returning true marks the event as handled, so no view gets touches between onStop and
        // onStart.
        if (mPaused) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void init() {
        // Passing true makes the Timer thread a daemon, so it does not keep the process alive.
        timer = new Timer(true);
        // The toolbar starts hidden, so the first showControls call plays the fade-in and arms the
        // timer. toolBarRelativeLayout must already be bound by buildMainUI.
        showToolBar = false;
        toolBarRelativeLayout.setVisibility(View.GONE);
    }

    @Override
    public void initBundle() {
    }

    @Override
    public void initBundle(final Bundle savedInstanceState) {
        // Without saved state there is no image list to show, so the activity closes at once.
        if (savedInstanceState != null) {
            imageViewerBundle = savedInstanceState
                    .getParcelable("IMAGEVIEWERBUNDLE");
        } else {
            finish();
        }
    }

    @Override
    public void initContentView(final Bundle savedInstanceState) {
        setContentView(R.layout.imageviewer_activity);
    }

    @Override
    public void onClick(final View v, final int id) {
        if (id == R.id.closeButton) {
            finish();
        } else if (id == R.id.saveButton) {
            // The file name comes from the current view's tag and the pixels from its displayed
            // bitmap, while the URL is looked up by mPosition. The thread runs on the shared
            // application executor and reports to handler.
            imageViwerSaveThread = new ImageViwerSaveThread(this, handler,
                    imageViewerBundle.getImageSavePath(),
                    getCurrentImageView().getTag().toString(),
                    getCurrentImageView().mBitmapDisplayed.getBitmap(),
                    finishedPictures, imageViewerBundle
                            .getImageUrlList().get(mPosition));
            EmaApplication.getExecutorService()
                    .execute(imageViwerSaveThread);
        }
    }

    @Override
    public void onDestroy() {
        // Only the current page's bitmap is recycled here. The timer thread ends with the activity.
        timer.cancel();
        final ImageViewTouch imageViewTouch = getCurrentImageView();
        imageViewTouch.mBitmapDisplayed.recycle();
        imageViewTouch.clear();
        super.onDestroy();
    }

    @Override
    public void onImageDownloaderFinished(final List pictures) {
        // The toolbar comes back only when the finished batch includes the URL of the image on
        // screen; any other batch only updates finishedPictures.
        if (pictures.contains(imageViewerBundle.getImageUrlList().get(
                mPosition))) {
            showControls();
        }
        // Clearing and refilling changes the list in place rather than assigning a new one, so
        // every holder of this list sees the new batch.
        finishedPictures.clear();
        finishedPictures.addAll(pictures);
    }

    @Override
    public void onImageDownloaderStart(final List pictures) {
        // Works like onImageDownloaderFinished in reverse: the toolbar hides while the image on
        // screen is among the downloads that are starting.
        if (pictures.contains(imageViewerBundle.getImageUrlList().get(
                mPosition))) {
            hideControls();
        }
        startPictures.clear();
        startPictures.addAll(pictures);
    }

    @Override
    public void onStart() {
        super.onStart();
        mPaused = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here until the next onStart, dispatchTouchEvent drops every touch.
        mPaused = true;
    }

}
