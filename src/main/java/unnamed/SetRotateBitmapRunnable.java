/*
 * Defers setting a rotated bitmap on an ImageViewTouch until the runnable runs, passing the reset
 * flag through unchanged.
 */
package unnamed;

import com.garbevia.ema.utils.RotateBitmap;
import com.garbevia.ema.view.ImageViewTouch;

public class SetRotateBitmapRunnable implements Runnable{
	final ImageViewTouch view;
    final RotateBitmap bitmap;
    final boolean resetSupp;
	public SetRotateBitmapRunnable(ImageViewTouch view,RotateBitmap rotateBitmap, boolean resetSupp){
		this.view=view;
		this.bitmap=rotateBitmap;
		this.resetSupp=resetSupp;
	}
	
	@Override
	public void run() {
		view.setImageRotateBitmapResetBase(bitmap, resetSupp);
	}

}
