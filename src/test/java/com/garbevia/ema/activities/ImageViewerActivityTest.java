/*
 * Tests the image viewer and its downloader under Robolectric. The open helper starts
 * ImageViewerActivity with a bundle of image URLs at Host.emaAddress() and a save folder. Each
 * test waits until a bitmap of the expected width is displayed before acting. Synthetic
 * MotionEvents built by swipe, doubleTap and pinch drive the ViewPager, covering paging, the
 * toasts at either end and the zoom limits. The toolbar, save button and caches are checked
 * against what the download left behind. Two tests call ImageDownloader directly, one of them
 * against a local socket server that breaks off its response.
 */
package com.garbevia.ema.activities;

import static com.garbevia.ema.Host.toast;
import static com.garbevia.ema.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.Host;
import com.garbevia.ema.R;
import com.garbevia.ema.bean.ImageViewerBundle;
import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.thread.ClearCacheThread;
import com.garbevia.ema.utils.FileCache;
import com.garbevia.ema.utils.ImageDownloader;
import com.garbevia.ema.view.ImageViewTouch;
import com.garbevia.ema.view.ViewPager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DownloadedDrawable;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {

    private Application app;
    private File savePath;

    @Before
    public void setUp() throws Exception {
        app = Host.device();
        Host.ema();
        // Images are saved to a pictures folder under the user path, which the save tests read
        // back.
        savePath = new File(PubConstant.SDCARD_USER_PATH, "pictures");
    }

    /** The viewer as the host starts it, with a bundle of these images of the EMA stand-in. */
    private ImageViewerActivity open(String... names) {
        ImageViewerBundle bundle = new ImageViewerBundle();
        bundle.setImageSavePath(savePath.getPath());
        for (String name : names) {
            // URLs and names are added in the same order, so index i of each list describes the
            // same image.
            bundle.addImageUrl("http://" + Host.emaAddress() + "/images/" + name);
            bundle.addImageName(name);
        }
        // The bundle travels under the IMAGEVIEWERBUNDLE extra.
        return Host.start(ImageViewerActivity.class, new Intent(app, ImageViewerActivity.class).putExtra("IMAGEVIEWERBUNDLE", bundle));
    }

    private static boolean shows(ImageViewerActivity viewer, int width) {
        ImageViewTouch image = viewer.getCurrentImageView();
        // Images are told apart by width: campus.png is 200, library.png is 160, and 96 is the
        // default image shown when a download fails. Before any download the bitmap is null, hence
        // the first check.
        return image.mBitmapDisplayed.getBitmap() != null && image.mBitmapDisplayed.getBitmap().getWidth() == width;
    }

    private static MotionEvent event(long downTime, long time, int action, float x) {
        // The event has a single pointer at height 200 and meta state 0; only x and the times
        // vary.
        return MotionEvent.obtain(downTime, time, action, x, 200, 0);
    }

    private static void swipe(ViewPager pager, float fromX, float toX) {
        // All events share one down time. The moves come 10 ms apart and the up comes at 60 ms, so
        // the gesture is quick. Example: from 300 to 20, the moves reach 244, 188, 132, 76 and 20.
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(event(now, now, MotionEvent.ACTION_DOWN, fromX));
        for (int step = 1; step <= 5; step++) {
            pager.dispatchTouchEvent(event(now, now + step * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 5));
        }
        pager.dispatchTouchEvent(event(now, now + 60, MotionEvent.ACTION_UP, toX));
    }

    private static void doubleTap(ViewPager pager) {
        // Two short taps at x 150, the second starting 80 ms after the first, so together they
        // form one double tap.
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(event(now, now, MotionEvent.ACTION_DOWN, 150));
        pager.dispatchTouchEvent(event(now, now + 20, MotionEvent.ACTION_UP, 150));
        pager.dispatchTouchEvent(event(now + 80, now + 80, MotionEvent.ACTION_DOWN, 150));
        pager.dispatchTouchEvent(event(now + 80, now + 100, MotionEvent.ACTION_UP, 150));
    }

    @Test
    public void firstImageShowsOnceDownloadedWithTheToolbar() throws Exception {
        ImageViewerActivity viewer = open("campus.png", "library.png");
        View toolbar = viewer.findViewById(R.id.toolbarRelativeLayout);
        waitFor(() -> shows(viewer, 200) && toolbar.getVisibility() == View.VISIBLE);
        // The activity's showToolBar flag must agree with the visible toolbar.
        assertTrue(viewer.showToolBar);

        // a new download of the page's image hides the toolbar until it is done
        List<String> current = Collections.singletonList(viewer.imageViewerBundle.getImageUrlList().get(0));
        viewer.onImageDownloaderStart(current);
        assertEquals(View.GONE, toolbar.getVisibility());
        viewer.onImageDownloaderFinished(current);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }

    @Test
    public void zoomButtonsStayWithinMinAndMax() throws Exception {
        ImageViewerActivity viewer = open("campus.png");
        waitFor(() -> shows(viewer, 200));
        ImageViewTouch image = viewer.getCurrentImageView();
        ZoomControls zoom = (ZoomControls) viewer.findViewById(R.id.zoomControls);
        View zoomOut = zoom.getChildAt(0);
        View zoomIn = zoom.getChildAt(1);
        // Six clicks in each direction are meant to pass the limit. The scale must then equal the
        // bound, the button toward it must be disabled, and the other button must stay enabled.
        for (int i = 0; i < 6; i++) {
            zoomIn.performClick();
        }
        assertEquals(image.mMaxZoom, image.getScale(), 0.001f);
        assertFalse(zoomIn.isEnabled());
        assertTrue(zoomOut.isEnabled());
        for (int i = 0; i < 6; i++) {
            zoomOut.performClick();
        }
        assertEquals(image.mMinZoom, image.getScale(), 0.001f);
        assertFalse(zoomOut.isEnabled());
        assertTrue(zoomIn.isEnabled());
    }

    @Test
    public void doubleTapZoomsInAndBack() throws Exception {
        ImageViewerActivity viewer = open("campus.png");
        waitFor(() -> shows(viewer, 200));
        ImageViewTouch image = viewer.getCurrentImageView();
        doubleTap(viewer.imageContainerViewPager);
        // The zoom animates, so the test polls until the scale reaches mMaxZoom. After the second
        // double tap it polls again until the scale reaches mMinZoom.
        waitFor(() -> Math.abs(image.getScale() - image.mMaxZoom) < 0.001f);
        doubleTap(viewer.imageContainerViewPager);
        waitFor(() -> Math.abs(image.getScale() - image.mMinZoom) < 0.001f);
    }

    /** A two-finger event; the fingers stand at centerX - gap / 2 and centerX + gap / 2. */
    private static MotionEvent pinch(long downTime, long time, int action, float gap) {
        // Pointer ids 0 and 1 are both fingers, placed left and right of x 160 at height 200.
        // Example: a gap of 300 puts them at 10 and 310.
        MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        for (int i = 0; i < 2; i++) {
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i].x = 160 + (i == 0 ? -gap : gap) / 2;
            at[i].y = 200;
        }
        // The arguments are pointer count 2, meta and button state 0, precision 1 on both axes,
        // and zero for the device, edge flags, source and flags.
        return MotionEvent.obtain(downTime, time, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomsTheImage() throws Exception {
        ImageViewerActivity viewer = open("campus.png");
        waitFor(() -> shows(viewer, 200));
        ViewPager pager = viewer.imageContainerViewPager;
        long now = SystemClock.uptimeMillis();
        // Android's detector starts scaling once the fingers are far enough apart and have moved
        pager.dispatchTouchEvent(event(now, now, MotionEvent.ACTION_DOWN, 60));
        // Pointer index 1 is shifted into the action, so the event reports the second finger going
        // down.
        pager.dispatchTouchEvent(pinch(now, now + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300));
        // The gap grows from 300 through 330 and 495 to 660, more than doubling the span, so the
        // fingers spread apart as the pinch goes on.
        for (float gap : new float[] { 330, 495, 660 }) {
            now += 20;
            pager.dispatchTouchEvent(pinch(now - 20 * 3, now, MotionEvent.ACTION_MOVE, gap));
        }
        // mOnScale must already be set while both fingers are still down.
        assertTrue(viewer.mOnScale);
        pager.dispatchTouchEvent(pinch(now, now + 10, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 660));
        pager.dispatchTouchEvent(event(now, now + 20, MotionEvent.ACTION_UP, -60));
        float scale = viewer.getCurrentImageView().getScale();
        // The test requires only a scale above 1.2 and within mMaxZoom, so it does not pin an
        // exact factor.
        assertTrue(scale > 1.2f && scale <= viewer.getCurrentImageView().mMaxZoom);
        // mOnScale is not required to clear at once, so it is polled.
        waitFor(() -> !viewer.mOnScale);
    }

    @Test
    public void swipingPagesAndPastTheEnds() throws Exception {
        ImageViewerActivity viewer = open("campus.png", "library.png");
        waitFor(() -> shows(viewer, 200));
        ViewPager pager = viewer.imageContainerViewPager;

        // A rightward swipe on the first page cannot move back, so the header toast must appear
        // and the page must stay at 0.
        swipe(pager, 100, 300);
        waitFor(() -> app.getString(R.string.pic_is_header).equals(toast()));
        assertEquals(0, pager.getCurrentItem());

        // A leftward swipe moves to page 1. Both the pager and the activity's mPosition must
        // follow, and the 160-wide second image must load.
        swipe(pager, 300, 20);
        waitFor(() -> pager.getCurrentItem() == 1 && viewer.mPosition == 1);
        waitFor(() -> shows(viewer, 160));

        // The same swipe on the last page must stay put and show the last-picture toast.
        swipe(pager, 300, 20);
        waitFor(() -> app.getString(R.string.pic_is_last).equals(toast()));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void saveWritesTheImageOnceDownloaded() throws Exception {
        ImageViewerActivity viewer = open("library.png");
        // Save is pressed only once the image and the toolbar are in place. The expected toast is
        // the format string filled with the file name and the folder.
        waitFor(() -> shows(viewer, 160) && viewer.showToolBar);
        viewer.findViewById(R.id.saveButton).performClick();
        String saved = String.format(app.getString(R.string.pic_save_successful), "library.png", savePath.getPath());
        waitFor(() -> saved.equals(toast()));
        File file = new File(savePath, "library.png");
        // Decoding the saved file to a 160-wide bitmap shows that the downloaded image was
        // written, not the default one.
        assertEquals(160, BitmapFactory.decodeFile(file.getPath()).getWidth());
    }

    @Test
    public void missingImageShowsTheDefaultImageAndCannotBeSaved() throws Exception {
        ImageViewerActivity viewer = open("missing.png");
        // A missing image must show the 96-wide default and leave the toolbar hidden. Save must
        // then answer only with the loading toast and write no file.
        waitFor(() -> shows(viewer, 96));
        assertFalse(viewer.showToolBar);
        viewer.findViewById(R.id.saveButton).performClick();
        waitFor(() -> app.getString(R.string.pic_is_loading).equals(toast()));
        assertFalse(new File(savePath, "missing.png").exists());
    }

    @Test
    public void downloaderShowsTheImageInAPlainView() throws Exception {
        ImageView view = new ImageView(app);
        ImageDownloader downloader = new ImageDownloader(app);
        // imageCache is cleared first so that an earlier copy is not shown in place of a fresh
        // download.
        downloader.imageCache.clearCache();
        downloader.download("http://" + Host.emaAddress() + "/images/campus.png", view);
        // While loading, the view holds a DownloadedDrawable; any other drawable means the
        // download has ended.
        waitFor(() -> !(view.getDrawable() instanceof DownloadedDrawable));
        assertEquals(200, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void brokenOffDownloadLeavesNoCacheFile() throws Exception {
        byte[] image = Files.readAllBytes(new File("stubs/server/data/images/campus.png").toPath());
        // Port 0 lets the system pick a free port, and a backlog of 1 covers the single expected
        // connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // a server that sends half of the image it announced, then closes the connection
            Thread half = new Thread(() -> {
                try (Socket client = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
                    // The request headers are read up to the blank line that ends them. ISO-8859-1
                    // maps each byte to one character.
                    while (!request.readLine().isEmpty()) {
                        // the request's header lines
                    }
                    OutputStream out = client.getOutputStream();
                    // Content-Length announces the whole image, but only half of it is written.
                    // Leaving the try then closes the socket, so the client receives a short body.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + image.length + "\r\n\r\n")
                            .getBytes("ISO-8859-1"));
                    out.write(image, 0, image.length / 2);
                } catch (IOException e) {
                    // the test fails on what the app shows
                }
            });
            half.start();
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/images/campus.png";
            ImageDownloader downloader = new ImageDownloader(app);
            ImageView view = new ImageView(app);
            downloader.download(url, view);
            waitFor(() -> !(view.getDrawable() instanceof DownloadedDrawable));
            // The broken download must fall back to the 96-wide default and leave no partial file
            // in the file cache under the URL.
            assertEquals(96, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
            assertFalse(downloader.fileCache.getFromFileCache(url).exists());
        }
    }

    @Test
    public void clearCacheThreadEmptiesTheCacheFolder() throws Exception {
        ImageViewerActivity viewer = open("campus.png");
        waitFor(() -> shows(viewer, 200));
        File cache = new File(PubConstant.IMAGE_CACHE_PATH);
        // The download leaves at least one file in the cache folder. run() is called directly, so
        // the clearing finishes before the folder is counted again.
        assertTrue(cache.list().length > 0);
        // The empty anonymous subclass supplies a BaseHandler instance for the thread.
        new ClearCacheThread(app, new BaseHandler(app) {
        }, new FileCache()).run();
        assertEquals(0, cache.list().length);
    }
}
