package unnamed;

import android.graphics.drawable.BitmapDrawable;

import com.garbevia.ema.utils.ImageDownloader;

import java.lang.ref.WeakReference;

/**
 * A fake Drawable that will be attached to the imageView while the download
 * is in progress.
 *
 * <p>Contains a reference to the actual download task, so that a download
 * task can be stopped if a new binding is required, and makes sure that
 * only the last started download process can bind its result, independently
 * of the download finish order.</p>
 */
public class DownloadedDrawable extends BitmapDrawable {
    /**
     * Shows the default bitmap while a download is in progress and points back to the task loading
     * it.
     */
    final ImageDownloader downloader;
    private final WeakReference bitmapTaskRef;

    public DownloadedDrawable(ImageDownloader downloader, BitmapDownloaderTask bitmapDownloaderTask) {
        super(downloader.defaultBitmap);
        this.downloader=downloader;
        // The weak reference keeps the drawable from holding the task alive.
        bitmapTaskRef = new WeakReference(bitmapDownloaderTask);
    }

    public BitmapDownloaderTask getBitmapTask() {
        // May return null once the task has been collected.
        return (BitmapDownloaderTask) bitmapTaskRef.get();
    }
}
