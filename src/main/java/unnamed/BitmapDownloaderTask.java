/*
 * Loads one image for an ImageView off the main thread: the worker first decodes the URL's
 * file-cache entry and, only if that gives no bitmap, streams the URL over HTTP into that cache
 * file, reporting progress, and then decodes the file. The result goes to the downloader's memory
 * cache and, if the view's current task is still this one, onto the view. When loading fails, the
 * view gets the default bitmap. Progress values run from 0 to 1. A value of exactly 0 marks a
 * start, and a shown bitmap adds its URL to the shared finished list.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.garbevia.ema.utils.ImageDownloader;
import com.garbevia.ema.view.ImageViewTouch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class BitmapDownloaderTask extends AsyncTask<String, Float, Bitmap> {
	/**
	 * Read by the main-thread callbacks after loadBitmap has set it on the worker thread.
	 */
	private String url;
    /**
     * Weak, so a pending download does not keep a discarded view alive; get() can then return
     * null.
     */
    private final WeakReference imageViewRef;
    final ImageDownloader downloader;
    @SuppressWarnings("rawtypes")
    public BitmapDownloaderTask(ImageDownloader downloader,ImageView imageView) {
        super();
        this.downloader=downloader;
        imageViewRef = new WeakReference(imageView);
    }

    /**
     * Returns null for a task whose doInBackground has not yet run.
     */
    public static String getUrl(BitmapDownloaderTask task) {
        return task.url;
    }

	/**
	 * Actual download method.
	 *
	 * @param urls The URL at index 0.
	 * @return The downloaded image data.
	 */
    protected Bitmap loadBitmap(String... urls) {
        // Only the first argument is used; any further URLs are ignored.
        url = urls[0];

        // The same cache file is the source on a hit and the download target on a miss.
        File file = downloader.fileCache.getFromFileCache(url);
        Bitmap bitmap = null;
        // A missing or unreadable cache file throws here and is ignored, leaving bitmap null so
        // the network path runs. A file that exists but does not decode also leaves it null.
        try {
            FileInputStream cacheStream = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(new FullySkippingInputStream(cacheStream));
            cacheStream.close();
        } catch (IOException cacheException) {
        }

        if (bitmap != null) {
            // A cache hit reports 0, so it still fires the start callback in updateProgress, but
            // it never reports 1.
            publishProgress(0.0F);
        } else {

            // A new client is made for each download and closed in the outer finally on every
            // exit, including the early return for a non-200 status.
            final HttpClient client = AndroidHttpClient.newInstance("image_downloader");

            final HttpGet getRequest = new HttpGet(url);

            try {
                HttpResponse response = client.execute(getRequest);
                final int statusCode = response.getStatusLine().getStatusCode();

                InputStream inputStream = null;
                OutputStream outputStream = null;
                // Any status other than 200 gives up without touching the cache file.
                if (statusCode != HttpStatus.SC_OK) {
                    Log.w(ImageDownloader.LOG_TAG, "Error " + statusCode + " while retrieving bitmap from " + url);
                    return null;
                }

                final HttpEntity entity = response.getEntity();
                // With no entity the method falls through and returns null, because bitmap is
                // still null from the cache miss.
                if (entity != null) {
                    try {
                        // 计算文件总大小
                        long fileTotalSize = entity.getContentLength();
                        // 从网络读
                        inputStream = entity.getContent();
                        // 写到file cache中
                        outputStream = new FileOutputStream(downloader.fileCache.getFromFileCache(url));

                        if (inputStream != null) {
                            // 创建读写缓冲区
                            byte buffer[] = new byte[20];
                            // writeCount and slop each allow a one-shot report: the 0 report and
                            // the exact-100 report are each sent at most once per download.
                            int writeCount = 0;

                            int nRead = 0;
                            int nTotalRead = 0;
                            int slop = 0;
                            float percentf = 0.0F;
                            int percent = 0;
                            while ((nRead = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, nRead);
                                nTotalRead += nRead;

                                // Without a content length no progress can be told.
                                if (fileTotalSize <= 0) {
                                    continue;
                                }

                                // 当前读取进度,避免更新相同的进度
                                percentf = nTotalRead * 1.0f / fileTotalSize * 100.0f;
                                if (percentf == 100.0F) {
                                    if (slop == 0) {
                                        publishProgress(percentf / 100.0F);
                                        slop++;
                                    }
                                    continue;
                                }

                                BigDecimal bd = new BigDecimal(percentf);
                                // Rounded half up, so 30.75 becomes 31 and 9.5 becomes 10.
                                BigDecimal bm = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
                                percent = bm.intValue();
                                if (percent == 0) {
                                    if (writeCount == 0) {
                                        publishProgress(percent / 100.0f);
                                        writeCount++;
                                    }
                                    continue;
                                }

                                // Only multiples of 10 from 10 to 90 are reported. A rounded 100
                                // from a value like 99.6 is skipped and left to the exact-100
                                // branch. A multiple of 10 is sent again on each read whose total
                                // still rounds to it.
                                if (percent != 100 && percent % 10 == 0) {
                                    publishProgress(percent / 100.0f);
                                }
                            }
                        }

                        // The bitmap is decoded from the file taken at the start, not from the
                        // network bytes, so it is only made from what reached the cache.
                        FileInputStream cacheStream = new FileInputStream(file);
                        bitmap = BitmapFactory.decodeStream(new FullySkippingInputStream(new FullySkippingInputStream(
                            cacheStream)));
                        cacheStream.close();
                    } catch (Exception e) {
                        // Any failure while copying or decoding returns null, while the finally
                        // below still closes both streams and consumes the entity.
                        e.printStackTrace();
                        // A download broken off midway leaves no partial file in the cache.
                        file.delete();
                        return null;
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        // An IOException raised here or by a close reaches the outer catch, which
                        // also returns null.
                        entity.consumeContent();
                    }
                }
            } catch (IOException e) {
                // Each outer failure branch aborts the request, logs, and returns null; the
                // finally then closes the client.
                getRequest.abort();
                Log.w(ImageDownloader.LOG_TAG, "I/O error while retrieving bitmap from " + url, e);
                return null;
            } catch (IllegalStateException e) {
                getRequest.abort();
                Log.w(ImageDownloader.LOG_TAG, "Incorrect URL: " + url);
                return null;
            } catch (Exception e) {
                getRequest.abort();
                Log.w(ImageDownloader.LOG_TAG, "Error while retrieving bitmap from " + url, e);
                return null;
            } finally {
                if (client instanceof AndroidHttpClient) {
                    ((AndroidHttpClient) client).close();
                }
            }
        }
        // Non-null only for a decodable cache hit or for a download that completed and decoded.
        return bitmap;
    }

	/**
	 * Once the image is downloaded, associates it to the imageView
	 */
    protected void showBitmap(Bitmap bitmap) {
        // A cancelled task is handled like a failed one: null goes to the memory cache and, if the
        // task is still bound, the view gets the default bitmap.
        if (isCancelled()) {
            bitmap = null;
        }

        // 加到缓冲区
        downloader.imageCache.addBitmapToCache(url, bitmap);

        if (imageViewRef != null) {
            ImageView imageView = (ImageView) imageViewRef.get();
            BitmapDownloaderTask bitmapDownloaderTask = ImageDownloader.getBitmapDownloaderTask(imageView);
            // Change bitmap only if this process is still
            // associated with it
            if (this == bitmapDownloaderTask) {
                // 放入已完成列表,可以获取下载状态
                if (bitmap != null) {
                    // This is an exact class match, so a subclass of ImageViewTouch takes the
                    // plain setImageBitmap branch here, while updateProgress uses instanceof and
                    // still sends it progress.
                    if (imageView.getClass().equals(ImageViewTouch.class)) {
                        ((ImageViewTouch) imageView).setPorterDuffMode(false);
                        ((ImageViewTouch) imageView).setLoading(false);
                        ((ImageViewTouch) imageView).setImageBitmapResetBase(bitmap, true);
                    } else {
                        imageView.setImageBitmap(bitmap);
                    }

                    // finishedPictures is static, so every task shares it. The contains check
                    // keeps each URL once, and the callback receives the whole list.
                    if (!ImageDownloader.finishedPictures.contains(url)) {
                        ImageDownloader.finishedPictures.add(url);
                    }

                    if (downloader.imageDownloaderStatus != null) {
                        downloader.imageDownloaderStatus.onImageDownloaderFinished(ImageDownloader.finishedPictures);
                    }
                } else {
                    // 图片无法下载时,显示默认图片
                    if (imageView.getClass().equals(ImageViewTouch.class)) {
                        ((ImageViewTouch) imageView).setPorterDuffMode(false);
                        ((ImageViewTouch) imageView).setLoading(false);
                        ((ImageViewTouch) imageView).setImageBitmapResetBase(downloader.defaultBitmap, true);
                    } else {
                        imageView.setImageBitmap(downloader.defaultBitmap);
                    }
                }
            }
        }
    }
    /**
     * Runs on the main thread with a single value from 0 to 1, as published by loadBitmap.
     */
    protected void updateProgress(Float... values) {
    	//更新显示进度
        if (imageViewRef != null) {
            // Only an ImageViewTouch shows the progress; a plain or collected view shows none.
            ImageView imageView = (ImageView) imageViewRef.get();
            if (imageView instanceof ImageViewTouch) {
                ((ImageViewTouch) imageView).setProgress(values[0]);
            }
        }

        // 开始加载图片回调函数
        if (values[0] == 0.0F) {
            if (!ImageDownloader.startPictures.contains(url)) {
                ImageDownloader.startPictures.add(url);
            }

            if (downloader.imageDownloaderStatus != null) {
                downloader.imageDownloaderStatus.onImageDownloaderStart(ImageDownloader.startPictures);
            }
        }
    }

    /**
     * Runs on a worker thread, while the other overrides run on the main thread, which is why view
     * and callback work stays in showBitmap and updateProgress.
     */
    @Override
    protected Bitmap doInBackground(String... params) {
        return loadBitmap(params);
    }
    @Override
    protected void onCancelled() {
    	super.onCancelled();
    }
    @Override
    protected void onPostExecute(Bitmap result) {
    	showBitmap(result);
    }
    @Override
    protected void onProgressUpdate(Float... values) {
    	updateProgress(values);
    }

}
