package com.garbevia.ema.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.BitmapLruMap;
import unnamed.ImageCacheClearRunnable;

/**
 * 图片内存缓存: 最近使用的15张强引用, 更早的转为软引用; 一段时间未使用后全部清空.
 */
public class ImageCache {

	/** 未使用多久后清空缓存(毫秒) */
	private static final long DELAY_BEFORE_PURGE = 10 * 1000;

	/** 被挤出强引用缓存的图片 */
	public static final ConcurrentHashMap sSoftBitmapCache = new ConcurrentHashMap();

	private static BitmapLruMap sHardBitmapCache;

	private static final Handler sPurgeHandler = new Handler(Looper.getMainLooper());

	private final Runnable mPurger = new ImageCacheClearRunnable(this);

	public ImageCache() {
		synchronized (ImageCache.class) {
			if (sHardBitmapCache == null) {
				sHardBitmapCache = new BitmapLruMap(this, 8, 0.75f, true);
			}
		}
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (sHardBitmapCache) {
				sHardBitmapCache.put(url, bitmap);
			}
		}
		resetPurgeTimer();
	}

	/**
	 * @return 缓存的图片, 没有时为null
	 */
	public Bitmap getBitmapFromCache(String url) {
		resetPurgeTimer();
		synchronized (sHardBitmapCache) {
			Bitmap bitmap = (Bitmap) sHardBitmapCache.get(url);
			if (bitmap != null) {
				return bitmap;
			}
		}
		SoftReference reference = (SoftReference) sSoftBitmapCache.get(url);
		if (reference != null) {
			Bitmap bitmap = (Bitmap) reference.get();
			if (bitmap != null) {
				return bitmap;
			}
			sSoftBitmapCache.remove(url);
		}
		return null;
	}

	public void clearCache() {
		synchronized (sHardBitmapCache) {
			sHardBitmapCache.clear();
		}
		sSoftBitmapCache.clear();
	}

	private void resetPurgeTimer() {
		sPurgeHandler.removeCallbacks(mPurger);
		sPurgeHandler.postDelayed(mPurger, DELAY_BEFORE_PURGE);
	}
}
