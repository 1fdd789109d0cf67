package com.examples.imageloaderlibrary.process;

import android.graphics.Bitmap;

/**
 * Runs the given steps in order, each on the result of the one before.
 */
public class MultiTransformation implements BitmapTransformation {

    private final BitmapTransformation[] transformations;

    public MultiTransformation(BitmapTransformation... transformations) {
        this.transformations = transformations;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        // With no steps the input comes back unchanged; each step gets the previous result, so the
        // order matters.
        for (BitmapTransformation transformation : transformations) {
            bitmap = transformation.transform(bitmap);
        }
        return bitmap;
    }
}
