package com.examples.imageloaderlibraryfilters.rs;

import android.content.Context;

/**
 * Laplacian edge detection: edges turn light on black. The kernel adds up to 0, alpha included,
 * so the result is transparent until copied into a config without alpha.
 */
public class RsConvolve3x3EdgeDetection extends RsConvolve3x3 {

    public RsConvolve3x3EdgeDetection(Context context) {
        super(context);
    }

    @Override
    protected float[] getCoefficients() {
        // The coefficients sum to 0, so a flat area comes out as 0 in every channel.
        return new float[]{
                -1, -1, -1,
                -1, 8, -1,
                -1, -1, -1
        };
    }
}
