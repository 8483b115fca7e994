package com.garbevia.ema.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.garbevia.ema.R;
import com.garbevia.ema.interfaces.ImageDownloaderStatus;
import com.garbevia.ema.view.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;

import unnamed.BitmapDownloaderTask;
import unnamed.DownloadedDrawable;

/**
 * 图片下载: 先查内存缓存, 再由BitmapDownloaderTask查文件缓存或从网络下载.
 * 下载期间ImageView显示DownloadedDrawable, 它指向负责该视图的下载任务.
 */
public class ImageDownloader {

	public static final String LOG_TAG = "ImageDownloader";

	/** 已开始下载的图片地址 */
	public static final List startPictures = new ArrayList();
	/** 已下载完成的图片地址 */
	public static final List finishedPictures = new ArrayList();

	public final FileCache fileCache;
	public final ImageCache imageCache = new ImageCache();
	/** 下载失败时显示的图片 */
	public final Bitmap defaultBitmap;
	public ImageDownloaderStatus imageDownloaderStatus;

	public ImageDownloader(Context context) {
		fileCache = new FileCache();
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_data_image);
	}

	public void setImageDownloaderStatus(ImageDownloaderStatus imageDownloaderStatus) {
		this.imageDownloaderStatus = imageDownloaderStatus;
	}

	/**
	 * 下载url的图片并显示在imageView中
	 */
	public void download(String url, ImageView imageView) {
		Bitmap bitmap = imageCache.getBitmapFromCache(url);
		if (bitmap == null || bitmap.isRecycled()) {
			if (cancelPotentialDownload(url, imageView)) {
				BitmapDownloaderTask task = new BitmapDownloaderTask(this, imageView);
				imageView.setImageDrawable(new DownloadedDrawable(this, task));
				task.execute(url);
			}
			return;
		}
		cancelPotentialDownload(url, imageView);
		if (imageView instanceof ImageViewTouch) {
			((ImageViewTouch) imageView).setPorterDuffMode(false);
			((ImageViewTouch) imageView).setLoading(false);
			((ImageViewTouch) imageView).setImageBitmapResetBase(bitmap, true);
		} else {
			imageView.setImageBitmap(bitmap);
		}
		if (imageDownloaderStatus != null) {
			imageDownloaderStatus.onImageDownloaderFinished(finishedPictures);
		}
	}

	/**
	 * 取消该视图上其它地址的下载
	 * 
	 * @return false: 该视图已在下载同一地址
	 */
	private static boolean cancelPotentialDownload(String url, ImageView imageView) {
		BitmapDownloaderTask task = getBitmapDownloaderTask(imageView);
		if (task != null) {
			String taskUrl = BitmapDownloaderTask.getUrl(task);
			if (taskUrl != null && taskUrl.equals(url)) {
				return false;
			}
			task.cancel(true);
		}
		return true;
	}

	/**
	 * 正在为该视图下载的任务, 没有时为null
	 */
	public static BitmapDownloaderTask getBitmapDownloaderTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof DownloadedDrawable) {
				return ((DownloadedDrawable) drawable).getBitmapTask();
			}
		}
		return null;
	}
}
