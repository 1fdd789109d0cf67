package mobi.cylerix.instaplace.camera;

import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * PhotoView's attacher with what the crop screen adds: stopping the zoom (pinch and double tap)
 * while the photo is turned, zooming the photo to cover the whole crop area (the view) at its
 * present angle, the photo's size, and a redraw.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    private boolean mZoomStop;
    private int mDrawableWidth;
    private int mDrawableHeight;

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }

    public void setZoomStop(boolean zoomStop) {
        mZoomStop = zoomStop;
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // Stops pinch zoom while the photo is turned.
        if (!mZoomStop) {
            super.onScale(scaleFactor, focusX, focusY);
        }
    }

    @Override
    public void setScale(float scale, float focusX, float focusY, boolean animate) {
        // Stops double tap and other outside scale requests. zoomToFillCropArea calls super
        // directly and so still works.
        if (!mZoomStop) {
            super.setScale(scale, focusX, focusY, animate);
        }
    }

    /** The photo's size in pixels; the image view's drawable has just been set to it. */
    public void setDrawableSize(int width, int height) {
        mDrawableWidth = width;
        mDrawableHeight = height;
        // Lets the attacher refresh for the new drawable.
        update();
    }

    /**
     * Scales about the view's centre so that the photo, turned as it is, covers the view: a
     * rectangle turned by a covers a W x H area when its sides are at least W|cos a| + H|sin a| and
     * W|sin a| + H|cos a|.
     */
    public void zoomToFillCropArea(boolean animate) {
        ImageView imageView = getImageView();
        if (imageView == null || mDrawableWidth <= 0 || mDrawableHeight <= 0) {
            return;
        }
        float viewWidth = imageView.getWidth();
        float viewHeight = imageView.getHeight();
        float[] values = new float[9];
        getDisplayMatrix().getValues(values);
        // The matrix holds s*cos a and s*sin a in these cells, so atan2 recovers the angle a
        // whatever the scale.
        double angle = Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]);
        float cos = (float) Math.abs(Math.cos(angle));
        float sin = (float) Math.abs(Math.sin(angle));
        // the photo's size on screen at scale 1 (CENTER_CROP fills the view)
        float baseScale = Math.max(viewWidth / mDrawableWidth, viewHeight / mDrawableHeight);
        // For example, a 4000 x 3000 photo in a 1000 x 1000 view has base scale 1/3 (1333 x 1000
        // on screen). At 45 degrees each side must be 1414, so the scale is max(1.06, 1.414) =
        // 1.414.
        float scale = Math.max((viewWidth * cos + viewHeight * sin) / (mDrawableWidth * baseScale),
                (viewWidth * sin + viewHeight * cos) / (mDrawableHeight * baseScale));
        // The clamp to the attacher's limits takes priority, so a low maximum scale can leave
        // corners uncovered.
        super.setScale(Math.min(Math.max(scale, getMinimumScale()), getMaximumScale()),
                viewWidth / 2, viewHeight / 2, animate);
    }

    public void invalidate() {
        ImageView imageView = getImageView();
        if (imageView != null) {
            imageView.invalidate();
        }
    }
}
