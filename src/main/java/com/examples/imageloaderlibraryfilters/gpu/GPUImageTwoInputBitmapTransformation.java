/*
 * On each transform, decodes the second image at its own size in ARGB_8888 and scales it to the
 * bitmap's exact size. It then gives that image to a fresh filter from the subclass and runs it
 * through the base class's apply. A read failure becomes an IllegalStateException, which
 * LoadImageTask reports as a failed load.
 */
package com.examples.imageloaderlibraryfilters.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import com.examples.imageloaderlibrary.decoder.ImageDecoder;
import com.examples.imageloaderlibrary.decoder.ImageDecoderImpl;
import com.examples.imageloaderlibrary.imagesource.ImageSource;
import com.examples.imageloaderlibrary.process.ScaleBitmapTransformation;
import com.examples.imageloaderlibrary.util.ImageSize;

import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Base for GPUImage filters that combine the bitmap with a second image, read from the given
 * source and scaled to the bitmap's size on each transform.
 */
public abstract class GPUImageTwoInputBitmapTransformation extends GPUImageBitmapTransformation {

    private final ImageSource imageSource;

    public GPUImageTwoInputBitmapTransformation(Context context, ImageSource imageSource) {
        super(context);
        this.imageSource = imageSource;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        GPUImageTwoInputFilter filter = onCreateGPUImageFilter();
        // The overlay always matches the first bitmap: a 640x480 bitmap gets a 640x480 second
        // input, whatever the source's own size.
        filter.setBitmap(decodeSecondImage(bitmap));
        return apply(filter, bitmap);
    }

    /**
     * Narrows the return type so that transform can call setBitmap without a cast.
     */
    @Override
    protected abstract GPUImageTwoInputFilter onCreateGPUImageFilter();

    private Bitmap decodeSecondImage(Bitmap target) {
        ImageDecoder imageDecoder = new ImageDecoderImpl();
        try {
            Bitmap second = imageDecoder.decode(imageSource, ImageSize.ORIGINAL, Bitmap.Config.ARGB_8888);
            return new ScaleBitmapTransformation(new ImageSize(target.getWidth(), target.getHeight())).transform(second);
        } catch (IOException e) {
            // The IOException is wrapped because transform, the interface method, declares no
            // checked exceptions.
            throw new IllegalStateException("cannot read " + imageSource, e);
        }
    }
}
