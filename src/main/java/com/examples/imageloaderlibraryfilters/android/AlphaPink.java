/*
 * Pixels become the colour 255,64,129, more opaque the darker they were. The output is always
 * ARGB_8888, so that alpha survives.
 */
package com.examples.imageloaderlibraryfilters.android;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;

/**
 * Pink ink, as {@link AlphaBlue} is blue ink.
 */
public class AlphaPink extends ColorFilterTransformation {

    @Override
    protected ColorFilter getColorFilter() {
        return AlphaBlue.alphaInk(255, 64, 129);
    }

    @Override
    protected Bitmap.Config getConfig(Bitmap bitmap) {
        return Bitmap.Config.ARGB_8888;
    }
}
