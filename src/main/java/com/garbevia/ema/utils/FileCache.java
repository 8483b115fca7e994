package com.garbevia.ema.utils;

import com.garbevia.ema.constant.PubConstant;

import java.io.File;

/**
 * 图片文件缓存, 位于SD卡的ImageCacheDir目录
 */
public class FileCache {

	private final File cacheDir;

	public FileCache() {
		cacheDir = new File(PubConstant.IMAGE_CACHE_PATH);
		FileUtils.creatSDFullDir(cacheDir.getPath());
	}

	/**
	 * url对应的缓存文件(可能尚不存在)
	 */
	public File getFromFileCache(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	/**
	 * 删除全部缓存文件
	 */
	public void clearCache() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
