package com.examples.imageloaderlibrary.process;

import android.graphics.Bitmap;

/**
 * Copies the bitmap into the given config, for example to drop the alpha channel with RGB_565.
 */
public class CopyTransformation implements BitmapTransformation {

    private final Bitmap.Config config;
    private final boolean isMutable;

    public CopyTransformation(Bitmap.Config config, boolean isMutable) {
        this.config = config;
        this.isMutable = isMutable;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        // Always a new bitmap, even when the config already matches; the input is left as it is.
        return bitmap.copy(config, isMutable);
    }
}
