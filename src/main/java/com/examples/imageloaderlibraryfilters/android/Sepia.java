package com.examples.imageloaderlibraryfilters.android;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

/**
 * Brown-toned monochrome.
 */
public class Sepia extends ColorFilterTransformation {

    @Override
    protected ColorFilter getColorFilter() {
        // Every row but the last sums above 1, so light pixels saturate: white becomes about
        // 255,255,239 after clamping.
        return new ColorMatrixColorFilter(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0
        });
    }
}
