package com.examples.imageloaderlibraryfilters.gpu;

import android.content.Context;

import com.examples.imageloaderlibrary.imagesource.ImageSource;

import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Blends the image with a second image from the given source using the overlay blend mode.
 */
public class Overlay extends GPUImageTwoInputBitmapTransformation {

    public Overlay(Context context, ImageSource imageResource) {
        super(context, imageResource);
    }

    @Override
    protected GPUImageTwoInputFilter onCreateGPUImageFilter() {
        // A new filter instance is created on every call, so each transformation gets its own
        // overlay blend filter rather than sharing one.
        return new GPUImageOverlayBlendFilter();
    }
}
