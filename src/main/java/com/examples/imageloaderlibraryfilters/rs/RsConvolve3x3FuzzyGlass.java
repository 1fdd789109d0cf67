/*
 * Supplies a fixed 3x3 kernel to RsConvolve3x3, so its transform convolves each pixel with these
 * nine weights, listed row by row.
 */
package com.examples.imageloaderlibraryfilters.rs;

import android.content.Context;

public class RsConvolve3x3FuzzyGlass extends RsConvolve3x3 {

    public RsConvolve3x3FuzzyGlass(Context context) {
        super(context);
    }

    @Override
    protected float[] getCoefficients() {
        return new float[]{
                0, 20, 0,
                20, -59, 20,
                1, 13, 0
        };
    }
}
