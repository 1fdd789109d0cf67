/*
 * Wraps a Picture as an Image; getImageObject returns the same Picture reference given to the
 * constructor.
 */
package com.examples.imageloaderlibrary;

import android.graphics.Picture;

/**
 * 图片实现类 - 矢量art
 */
public class VectorImage implements Image<Picture> {

    private Picture picture;

    public VectorImage(Picture picture) {
        this.picture = picture;
    }

    @Override
    public Picture getImageObject() {
        return picture;
    }

}
