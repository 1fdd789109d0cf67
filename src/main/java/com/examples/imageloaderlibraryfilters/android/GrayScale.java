/*
 * A ColorMatrix with saturation 0 sets all three channels to the same weighted mix, giving grey.
 * Alpha is kept.
 */
package com.examples.imageloaderlibraryfilters.android;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Removes the colour, keeping each pixel's luminance.
 */
public class GrayScale extends ColorFilterTransformation {

    @Override
    protected ColorFilter getColorFilter() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        return new ColorMatrixColorFilter(matrix);
    }
}
