/*
 * Source with no data: getStream always throws UnsupportedOperationException, and it is never
 * reported as vector art.
 */
package com.examples.imageloaderlibrary.imagesource;

import java.io.IOException;
import java.io.InputStream;

public class UnknownImageSource implements ImageSource {

    @Override
    public InputStream getStream() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isVectorImage() {
        return false;
    }
}
