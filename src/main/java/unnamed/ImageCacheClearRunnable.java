/*
 * Runnable that clears the given ImageCache whenever a thread or handler runs it.
 */
package unnamed;

import com.garbevia.ema.utils.ImageCache;

public class ImageCacheClearRunnable implements Runnable{
    final ImageCache cache;
    public ImageCacheClearRunnable(ImageCache cache){
        this.cache=cache;
    }
	@Override
	public void run() {
		cache.clearCache();
	}
}
