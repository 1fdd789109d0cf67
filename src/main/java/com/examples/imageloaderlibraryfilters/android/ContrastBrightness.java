/*
 * Each colour channel is multiplied by contrast and brightness is added, through one colour
 * matrix. Alpha passes through unchanged, and the colour filter clamps results to 0..255.
 */
package com.examples.imageloaderlibraryfilters.android;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

/**
 * Each colour channel times contrast (1 keeps it) plus brightness (-255..255, 0 keeps it).
 */
public class ContrastBrightness extends ColorFilterTransformation {

    private final float contrast;
    private final float brightness;

    public ContrastBrightness(float contrast, float brightness) {
        this.contrast = contrast;
        this.brightness = brightness;
    }

    @Override
    protected ColorFilter getColorFilter() {
        // With contrast 1.5 and brightness -20, a channel of 100 becomes 130, while one of 200
        // gives 280 and clamps to 255.
        return new ColorMatrixColorFilter(new float[]{
                contrast, 0, 0, 0, brightness,
                0, contrast, 0, 0, brightness,
                0, 0, contrast, 0, brightness,
                0, 0, 0, 1, 0
        });
    }
}
