/*
 * Picks the GPU filter for a bitmap transformation: the base class is given the context, and this
 * subclass only supplies a new GPUImage sketch filter.
 */
package com.examples.imageloaderlibraryfilters.gpu;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;

/**
 * Pencil sketch on the GPU: dark edges on white.
 */
public class Sketch extends GPUImageBitmapTransformation {

    public Sketch(Context context) {
        super(context);
    }

    @Override
    protected GPUImageFilter onCreateGPUImageFilter() {
        return new GPUImageSketchFilter();
    }
}
