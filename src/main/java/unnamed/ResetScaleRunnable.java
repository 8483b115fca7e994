/*
 * Runnable that clears the activity's mOnScale flag through the listener, which again lets tap,
 * scroll and pager handling proceed.
 */
package unnamed;

/**
 * ImageScaleGestureListener的辅助Runnable<br/>
 * 
 */
class ResetScaleRunnable implements Runnable {
	//绑定实例
	final ImageScaleGestureListener listener;

	/**
	* 构造函数
	* @param mainInstance  ImageScaleGestureListener绑定实例
	*/
	ResetScaleRunnable(ImageScaleGestureListener mainInstance) {
		super();
		listener = mainInstance;
	}

	public void run() {
		listener.activity.mOnScale = false;
	}
}
