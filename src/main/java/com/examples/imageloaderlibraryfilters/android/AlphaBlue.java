package com.examples.imageloaderlibraryfilters.android;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

/**
 * Blue ink: every pixel becomes blue, as opaque as the pixel was dark, so light parts turn
 * transparent (a following PreDrawColor gives them a paper colour).
 */
public class AlphaBlue extends ColorFilterTransformation {

    @Override
    protected ColorFilter getColorFilter() {
        return alphaInk(0, 0, 255);
    }

    @Override
    protected Bitmap.Config getConfig(Bitmap bitmap) {
        // ARGB_8888 even for RGB_565 input, which has no alpha to carry the ink's transparency.
        return Bitmap.Config.ARGB_8888;
    }

    /**
     * The colour (red, green, blue in 0..255) with alpha 255 less the luminance.
     */
    static ColorFilter alphaInk(int red, int green, int blue) {
        // The rows give red, green, blue and alpha. The colour rows only add a constant. Alpha is
        // 255 for black and 0 for white.
        return new ColorMatrixColorFilter(new float[]{
                0, 0, 0, 0, red,
                0, 0, 0, 0, green,
                0, 0, 0, 0, blue,
                -0.299f, -0.587f, -0.114f, 0, 255
        });
    }
}
