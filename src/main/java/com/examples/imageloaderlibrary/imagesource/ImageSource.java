/*
 * Supplies image data as an InputStream and says whether it is vector art.
 */
package com.examples.imageloaderlibrary.imagesource;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream 本地流
 * ImageLoader下载流
 */
public interface ImageSource {

    InputStream getStream() throws IOException;

    boolean isVectorImage();

}
