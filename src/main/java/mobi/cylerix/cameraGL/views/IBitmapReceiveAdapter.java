/*
 * Supplies a Bitmap for the requested sideX and sideY values.
 */
package mobi.cylerix.cameraGL.views;

import android.graphics.Bitmap;

public interface IBitmapReceiveAdapter {
    Bitmap getBitmap(int sideX, int sideY);
}
