package com.garbevia.ema.interfaces;

import java.util.List;

/**
 * 图片下载状态回调, 参数为开始或完成下载的全部图片地址
 */
public interface ImageDownloaderStatus {
	void onImageDownloaderStart(List pictures);

	void onImageDownloaderFinished(List pictures);
}
