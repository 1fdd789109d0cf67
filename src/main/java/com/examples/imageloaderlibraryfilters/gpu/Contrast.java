package com.examples.imageloaderlibraryfilters.gpu;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Contrast about mid-grey on the GPU: 1 keeps the image, 2 doubles the contrast.
 */
public class Contrast extends GPUImageBitmapTransformation {

    private final float contrast;

    public Contrast(Context context, float contrast) {
        super(context);
        this.contrast = contrast;
    }

    @Override
    protected GPUImageFilter onCreateGPUImageFilter() {
        // A new filter object on each call, as the base asks; the contrast value is reused across
        // transforms.
        return new GPUImageContrastFilter(contrast);
    }
}
