package com.examples.imageloaderlibrary.process;

import android.graphics.Bitmap;

import com.examples.imageloaderlibrary.util.ImageSize;

/**
 * Scales the bitmap to exactly the given size, aspect ratio aside.
 */
public class ScaleBitmapTransformation implements BitmapTransformation {

    private final ImageSize size;

    public ScaleBitmapTransformation(ImageSize size) {
        this.size = size;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        // Needs positive sides, since createScaledBitmap rejects zero or negative ones; filter
        // true smooths the result.
        return Bitmap.createScaledBitmap(bitmap, size.getWidth(), size.getHeight(), true);
    }
}
