/*
 * Contract for turning an ImageSource into a Bitmap sized for a target, using a preferred pixel
 * config.
 */
package com.examples.imageloaderlibrary.decoder;

import android.graphics.Bitmap;

import com.examples.imageloaderlibrary.imagesource.ImageSource;
import com.examples.imageloaderlibrary.util.ImageSize;

import java.io.IOException;

public interface ImageDecoder {

    Bitmap decode(ImageSource imageSource, ImageSize targetSize, Bitmap.Config preferredConfig) throws IOException;
}
