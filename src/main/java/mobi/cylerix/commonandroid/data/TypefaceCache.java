package mobi.cylerix.commonandroid.data;

import android.graphics.Typeface;

/**
 * Typefaces kept by their asset path, so a font file is read once for all the views that use it.
 */
public interface TypefaceCache {
    /**
     * @return the typeface stored under the asset path, or null if none is.
     */
    Typeface get(String assetPath);

    void put(String assetPath, Typeface typeface);
}
