package com.examples.imageloaderlibraryfilters.develop;

import android.content.Context;
import android.renderscript.Matrix3f;

import com.examples.imageloaderlibraryfilters.rs.RsColorMatrix3fFilter;

/**
 * Turns every hue by a third of a turn (red towards green), keeping luminance, through the
 * RenderScript colour matrix intrinsic.
 */
public class RsGoogleSample3f extends RsColorMatrix3fFilter {

    /**
     * 120 degrees in radians: cos is -0.5 and sin is about 0.866.
     */
    private static final double HUE_ROTATION = 2 * Math.PI / 3;

    public RsGoogleSample3f(Context context) {
        super(context);
    }

    @Override
    protected Matrix3f getColorMatrix() {
        float cos = (float) Math.cos(HUE_ROTATION);
        float sin = (float) Math.sin(HUE_ROTATION);
        Matrix3f matrix = new Matrix3f();
        // The hue rotation of SVG's feColorMatrix. Matrix3f is indexed (column, row): column i
        // gives the share of input channel i in each output channel.
        matrix.set(0, 0, .213f + .787f * cos - .213f * sin);
        matrix.set(1, 0, .715f - .715f * cos - .715f * sin);
        matrix.set(2, 0, .072f - .072f * cos + .928f * sin);
        matrix.set(0, 1, .213f - .213f * cos + .143f * sin);
        matrix.set(1, 1, .715f + .285f * cos + .140f * sin);
        matrix.set(2, 1, .072f - .072f * cos - .283f * sin);
        matrix.set(0, 2, .213f - .213f * cos - .787f * sin);
        matrix.set(1, 2, .715f - .715f * cos + .715f * sin);
        matrix.set(2, 2, .072f + .928f * cos + .072f * sin);
        return matrix;
    }
}
