package com.examples.imageloaderlibrary.imagesource;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

/**
 * A bitmap already in memory; the decoder scales it rather than reading a stream.
 */
public class BitmapImageSource implements ImageSource {

    private final Bitmap bitmap;
    /**
     * Sources with the same key share cache entries, even when their bitmaps differ.
     */
    private final String key;

    public BitmapImageSource(Bitmap bitmap, String key) {
        this.bitmap = bitmap;
        this.key = key;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public InputStream getStream() throws IOException {
        // Returns null, so code that takes any source reads this type through getBitmap instead.
        return null;
    }

    @Override
    public boolean isVectorImage() {
        return false;
    }

    @Override
    public String toString() {
        // The key stands for the bitmap in cache keys and messages.
        return key;
    }
}
