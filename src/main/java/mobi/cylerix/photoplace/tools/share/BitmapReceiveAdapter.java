/*
 * Bridges IBitmapReceiveAdapter to an OverBitmapToShareProvider: each getBitmap(width, height)
 * call is passed through unchanged and the provider's bitmap is returned as is.
 */
package mobi.cylerix.photoplace.tools.share;

import android.graphics.Bitmap;

import mobi.cylerix.cameraGL.views.IBitmapReceiveAdapter;
import mobi.cylerix.photoplace.data.repository.OverBitmapToShareProvider;

public class BitmapReceiveAdapter implements IBitmapReceiveAdapter {
    final OverBitmapToShareProvider overBitmapToShareProvider;

    public BitmapReceiveAdapter(OverBitmapToShareProvider overBitmapToShareProvider) {
        this.overBitmapToShareProvider = overBitmapToShareProvider;
    }

    @Override
    public Bitmap getBitmap(int width, int height) {
        return overBitmapToShareProvider.getBitmap(width, height);
    }
}
