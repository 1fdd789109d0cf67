package com.examples.imageloaderlibraryfilters.rs;

import android.content.Context;

/**
 * Sharpens: each pixel five times over, less its four direct neighbours.
 */
public class RsConvolve3x3Sharpen extends RsConvolve3x3 {

    public RsConvolve3x3Sharpen(Context context) {
        super(context);
    }

    @Override
    protected float[] getCoefficients() {
        // The coefficients sum to 1, so a flat area keeps its colour.
        return new float[]{
                0, -1, 0,
                -1, 5, -1,
                0, -1, 0
        };
    }
}
