package com.examples.imageloaderlibraryfilters.android;

import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;

/**
 * Multiplies each colour channel by the one of mul (as a fraction of 255), then adds the one of
 * add; alpha stays.
 */
public class ColorLightingFilter extends ColorFilterTransformation {

    private final int mul;
    private final int add;

    public ColorLightingFilter(int mul, int add) {
        this.mul = mul;
        this.add = add;
    }

    @Override
    protected ColorFilter getColorFilter() {
        // mul 0xFF808080 roughly halves each channel, then add 0x00200000 adds 32 to red; the top
        // byte of each is ignored.
        return new LightingColorFilter(mul, add);
    }
}
