package mobi.cylerix.cameraGL.common.model;

import android.graphics.Bitmap;

/**
 * The latest picture of the skin layer, handed from the UI thread to the GL thread. A new bitmap
 * is unused until the renderer has uploaded it as the skin texture.
 */
public class SkinBitmap {
    private Bitmap mBitmap;
    private boolean mIsUsed;

    /**
     * A new bitmap marks the skin as not yet uploaded, even when it is the same object as before.
     */
    public synchronized void set(Bitmap bitmap) {
        mBitmap = bitmap;
        mIsUsed = false;
    }

    public synchronized Bitmap get() {
        return mBitmap;
    }

    public synchronized boolean isUsed() {
        return mIsUsed;
    }

    public synchronized void setIsUsed() {
        mIsUsed = true;
    }
}
