package com.examples.imageloaderlibrary.imagesource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Encoded image bytes held in memory, such as a camera capture.
 */
public class ByteArrayImageSource implements ImageSource {

    /**
     * There is no toString of its own, so the cache key names this object: equal arrays in two
     * sources are cached apart.
     */
    private final byte[] bytes;

    public ByteArrayImageSource(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public InputStream getStream() throws IOException {
        // A new stream over the same array on each call, so the source can be read more than once.
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public boolean isVectorImage() {
        return false;
    }
}
