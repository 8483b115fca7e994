/*
 * One frame of a zoom animation that reposts itself on the view's handler until its duration has
 * passed.
 */
package unnamed;

import com.garbevia.ema.view.ImageViewTouch;

public class ZoomAnimationRunnable implements Runnable {
	final ImageViewTouch view;
    final float duration,startZoom,zoomDelta,centerX,centerY;
    final long startTime;

    public ZoomAnimationRunnable(final ImageViewTouch Img,final float duration,
            final long startTime, final float startZoom,
            final float zoomDelta, final float centerX, final float centerY) {
		this.view=Img;
		this.duration=duration;
		this.startTime=startTime;
		this.startZoom=startZoom;
		this.zoomDelta=zoomDelta;
		this.centerX=centerX;
		this.centerY=centerY;
	}

	@Override
	public void run() {
		long now = System.currentTimeMillis();
        // Elapsed milliseconds are capped at duration, and zoomDelta is a change per millisecond.
        // Example: start 1, delta 0.002, duration 300 gives zoom 1.3 after 150 ms and 1.6 at 300
        // ms, where posting stops.
        float currentMs = Math.min(duration, now - startTime);
        float newZoom = startZoom + zoomDelta * (currentMs);
        view.zoomTo(newZoom, centerX, centerY);
        if (currentMs < duration) {
            view.mHandler.post(this);
        }
	} 
}
