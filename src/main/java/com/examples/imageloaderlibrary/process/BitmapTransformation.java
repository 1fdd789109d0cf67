package com.examples.imageloaderlibrary.process;

import android.graphics.Bitmap;

/**
 * One step of image processing. A step may change the bitmap it gets in place or return another
 * one, so callers use the returned bitmap.
 */
public interface BitmapTransformation {

    /**
     * May return the very bitmap it got, so don't recycle the input before comparing the two.
     */
    Bitmap transform(Bitmap bitmap);
}
