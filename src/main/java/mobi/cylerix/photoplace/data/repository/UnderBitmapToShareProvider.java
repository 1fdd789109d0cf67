package mobi.cylerix.photoplace.data.repository;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Supplies the base photo that overlays are drawn onto.
 */
public interface UnderBitmapToShareProvider {
    /**
     * Return bitmap.
     *
     * @return bitmap.
     * @throws IOException if fail get bitmap.
     */
    Bitmap getBitmap(int maxWidth, int maxHeight) throws IOException, OutOfMemoryError;
}
