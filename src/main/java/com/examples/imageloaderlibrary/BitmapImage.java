/*
 * Wraps a Bitmap as an Image; getImageObject returns the same reference given to the constructor.
 */
package com.examples.imageloaderlibrary;

import android.graphics.Bitmap;

/**
 * 图片实现类 - Bitmap
 */
public class BitmapImage implements Image<Bitmap> {

    private Bitmap bitmap;

    public BitmapImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap getImageObject() {
        return bitmap;
    }

}
