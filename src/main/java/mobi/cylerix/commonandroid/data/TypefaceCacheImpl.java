package mobi.cylerix.commonandroid.data;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps every typeface put in it for the life of the cache (the application's, in this app).
 */
public class TypefaceCacheImpl implements TypefaceCache {
    private final Map<String, Typeface> typefaces = new HashMap<>();

    /**
     * HashMap has no locking of its own, so both methods lock on the cache.
     */
    @Override
    public synchronized Typeface get(String assetPath) {
        return typefaces.get(assetPath);
    }

    @Override
    public synchronized void put(String assetPath, Typeface typeface) {
        // A null path or typeface is ignored. A second put under the same path replaces the first.
        if (assetPath != null && typeface != null) {
            typefaces.put(assetPath, typeface);
        }
    }
}
