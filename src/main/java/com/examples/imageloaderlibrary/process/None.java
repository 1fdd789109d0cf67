package com.examples.imageloaderlibrary.process;

import android.graphics.Bitmap;

/**
 * Leaves the bitmap as it is.
 */
public class None implements BitmapTransformation {

    @Override
    public Bitmap transform(Bitmap bitmap) {
        // Returns the same bitmap, so nothing is copied or allocated.
        return bitmap;
    }
}
