package com.examples.imageloaderlibraryfilters.android;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

/**
 * Black and white only: pixels whose luminance is below the middle (128) turn black, the others white.
 */
public class Binary extends ColorFilterTransformation {

    @Override
    protected ColorFilter getColorFilter() {
        // Luminance scaled by 255 about 128 saturates every channel at 0 or 255.
        float r = 0.299f * 255, g = 0.587f * 255, b = 0.114f * 255, t = -128f * 255;
        // Each channel becomes 255 times the luminance less 128: luminance 129 gives 255 (white)
        // and 127 gives -255, clamped to 0 (black).
        return new ColorMatrixColorFilter(new float[]{
                r, g, b, 0, t,
                r, g, b, 0, t,
                r, g, b, 0, t,
                0, 0, 0, 1, 0
        });
    }
}
