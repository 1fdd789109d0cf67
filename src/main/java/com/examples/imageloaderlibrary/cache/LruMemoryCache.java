/*
 * Holds loaded images in memory under their keys and drops the least recently used once the summed
 * sizes pass the budget given to the constructor. Each method hands straight on to an
 * android.util.LruCache, which does the eviction.
 */
package com.examples.imageloaderlibrary.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.examples.imageloaderlibrary.BitmapImage;
import com.examples.imageloaderlibrary.Image;

/**
 * Keeps the most recently used images up to a size in bytes; a vector image counts as one byte.
 */
public class LruMemoryCache implements MemoryCache {

    private final LruCache<String, Image> cache;

    public LruMemoryCache(int maxSizeBytes) {
        cache = new LruCache<String, Image>(maxSizeBytes) {
            @Override
            protected int sizeOf(String key, Image image) {
                if (image instanceof BitmapImage) {
                    Bitmap bitmap = ((BitmapImage) image).getImageObject();
                    // The bitmap's own byte count, so a 100x100 ARGB_8888 bitmap counts 40000.
                    // Math.max makes even an empty bitmap take at least one unit of the budget.
                    return Math.max(1, bitmap.getByteCount());
                }
                return 1;
            }
        };
    }

    @Override
    public Image put(String uri, Image image) {
        return cache.put(uri, image);
    }

    @Override
    public Image get(String uri) {
        return cache.get(uri);
    }

    @Override
    public Image remove(String uri) {
        return cache.remove(uri);
    }

    @Override
    public void clear() {
        cache.evictAll();
    }
}
