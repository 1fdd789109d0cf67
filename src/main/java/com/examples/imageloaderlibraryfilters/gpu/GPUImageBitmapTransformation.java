package com.examples.imageloaderlibraryfilters.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import com.examples.imageloaderlibrary.process.BitmapTransformation;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Base for filters that run a GPUImage (OpenGL) filter over the bitmap off screen; the result is
 * a new bitmap.
 */
public abstract class GPUImageBitmapTransformation implements BitmapTransformation {

    protected final Context context;

    public GPUImageBitmapTransformation(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        return apply(onCreateGPUImageFilter(), bitmap);
    }

    /**
     * A new filter for each transform, since GPUImage releases it afterwards.
     */
    protected abstract GPUImageFilter onCreateGPUImageFilter();

    protected Bitmap apply(GPUImageFilter filter, Bitmap bitmap) {
        // A new GPUImage on each call, so no two transforms share a GPUImage or a filter.
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setFilter(filter);
        // The result is a new bitmap; the input is left unchanged.
        return gpuImage.getBitmapWithFilterApplied(bitmap);
    }
}
