/*
 * Bounded in-memory map that orders entries by access when accessOrder is true. Each entry it
 * evicts moves into ImageCache's shared soft-reference map, where the garbage collector may later
 * free the value.
 */
package unnamed;

import com.garbevia.ema.utils.ImageCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapLruMap extends LinkedHashMap{
    final ImageCache cache;

    public BitmapLruMap(ImageCache cache, int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
        this.cache=cache;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        // Checked after every put, so adding a 16th entry evicts the eldest.
        if (this.size() > 15) {
            // softBitmapCache 将最少使用的对象加入该缓冲区
            ImageCache.sSoftBitmapCache.put(eldest.getKey(), new SoftReference(eldest.getValue()));
            return true;
        } else {
            return false;
        }
    }
}
