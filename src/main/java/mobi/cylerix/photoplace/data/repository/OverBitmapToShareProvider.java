package mobi.cylerix.photoplace.data.repository;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Provide bitmap view such os Widget or Drawing.
 *
 * @see View#draw(Canvas)
 */
public interface OverBitmapToShareProvider {

    /**
     * Return view as bitmap with specific size.
     *
     * @return image.
     */
    Bitmap getBitmap(int width, int height) throws OutOfMemoryError;

    /**
     * Drops every view, so later bitmaps contain nothing until views are added again.
     */
    void removeAllViews();

    void addAllView(View... viewArray);
}
