/*
 * Saves a bitmap to storage off the UI thread and reports each stage to the handler as an empty
 * message. run calls three steps in a fixed order: the storage check, then the download check,
 * then the save. The first two checks may set the inherited stop flag, and each step does nothing
 * once that flag is set. So a failed check skips everything after it, while run still sends its
 * start and finish messages.
 */
package com.garbevia.ema.thread;

import android.content.Context;
import android.graphics.Bitmap;

import com.garbevia.ema.BaseHandler;
import com.garbevia.ema.BaseThread;
import com.garbevia.ema.constant.Messages;
import com.garbevia.ema.constant.PubConstant;
import com.garbevia.ema.utils.FileUtils;

import java.util.List;

public class ImageViwerSaveThread extends BaseThread {
    private static final String TAG = "ImageViwerSaveThread";
    private final String savePath;
    private final String picName;
    private final Bitmap bitmap;
    private final List finishedPictures;
    private final String currentPic;

    public ImageViwerSaveThread(Context context, BaseHandler baseHandler,
	    String savePath, String picName, Bitmap bitmap,
	    List finishedPictures, String currentPic) {
	super(context, baseHandler);
	this.savePath = savePath;
	this.picName = picName;
	this.bitmap = bitmap;
	this.finishedPictures = finishedPictures;
	this.currentPic = currentPic;
    }

    private void checkImageDownloadFinished() {
	Log.i(TAG, "checkImageDownloadFinished");
	if (!isThreadStop()) {
	    // Stops when currentPic is not among finishedPictures, so an image that is still
	    // downloading is never saved.
	    if (!finishedPictures.contains(currentPic)) {
		setThreadStop(true);
		baseHandler
			.sendEmptyMessage(Messages.ImageDownloadUnfinished
				.getMsgWhat());
	    }
	}
    }

    private void checkSDCard() {
	Log.i(TAG, "checkSDCard");
	if (!isThreadStop()) {
	    if (PubConstant.SDCARD_MOUNTED == false) {
		setThreadStop(true);
		baseHandler.sendEmptyMessage(Messages.SDCARDUnavaliable
			.getMsgWhat());
	    }
	}
    }

    private void saveImage() {
	Log.i(TAG, "saveImage");
	if (!isThreadStop()) {
	    baseHandler.sendEmptyMessage(Messages.ImageSaveStart.getMsgWhat());
	    // A non-null result from saveBitmapImage counts as success; a null result sends the
	    // failure message.
	    if (FileUtils.saveBitmapImage(savePath, picName, bitmap, baseHandler) != null) {
		baseHandler.sendEmptyMessage(Messages.ImageSaveSucc.getMsgWhat());
	    } else {
		baseHandler.sendEmptyMessage(Messages.ImageSaveFail.getMsgWhat());
	    }
	}
    }

    @Override
    public void run() {
	baseHandler.sendEmptyMessage(Messages.ImageViwerSaveThreadStart
		.getMsgWhat());
	checkSDCard();
	checkImageDownloadFinished();
	saveImage();
	baseHandler.sendEmptyMessage(Messages.ImageViwerSaveThreadFinished
		.getMsgWhat());
    }

}
