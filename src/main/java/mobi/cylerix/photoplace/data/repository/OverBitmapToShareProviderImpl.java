/*
 * Composites a list of views onto a new ARGB_8888 bitmap of the requested size. Each visible view
 * is stretched to fill the bitmap and drawn with its own alpha. Views are drawn in list order, so
 * later ones paint over earlier ones. The list can be replaced with removeAllViews followed by
 * addAllView.
 */
package mobi.cylerix.photoplace.data.repository;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.commonjava.math.Math2;

public class OverBitmapToShareProviderImpl implements OverBitmapToShareProvider {
    private final List<View> viewList = new ArrayList<>();

    public OverBitmapToShareProviderImpl(View... viewArray) {
        final int len = viewArray.length;
        for (int i = 0; i < len; i++) {
            viewList.add(viewArray[i]);
        }
    }

    @Override
    public Bitmap getBitmap(int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (View view : viewList) {
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }
            // Separate x and y ratios stretch each view over the whole bitmap; for example, a
            // 540x960 view drawn into 1080x1080 scales by 2 and 1.125.
            float xRatio = (float) width / view.getWidth();
            float yRatio = (float) height / view.getHeight();
            float alpha = view.getAlpha();
            alpha = Math2.clamp(alpha, 0, 1);
            int alpha255 = (int) (alpha * 255);
            // The layer applies the view's clamped alpha (0.5 becomes 127) to everything the view
            // draws, and restore pops both the layer and the scale before the next view.
            canvas.saveLayerAlpha(null, alpha255, Canvas.ALL_SAVE_FLAG);
            canvas.scale(xRatio, yRatio);
            view.draw(canvas);
            canvas.restore();
        }
        return result;
    }

    @Override
    public void removeAllViews() {
        viewList.clear();
    }

    @Override
    public void addAllView(View... viewArray) {
        final int len = viewArray.length;
        for (int i = 0; i < len; i++) {
            viewList.add(viewArray[i]);
        }
    }
}
