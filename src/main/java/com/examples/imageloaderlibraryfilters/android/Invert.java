package com.examples.imageloaderlibraryfilters.android;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

/**
 * Negative: each colour channel becomes 255 less its value; alpha stays.
 */
public class Invert extends ColorFilterTransformation {

    @Override
    protected ColorFilter getColorFilter() {
        // Applying this twice gives the image back, because 255 less (255 less v) is v.
        return new ColorMatrixColorFilter(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0
        });
    }
}
