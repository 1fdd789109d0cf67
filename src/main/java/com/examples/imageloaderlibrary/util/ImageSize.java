package com.examples.imageloaderlibrary.util;

/**
 * Width and height in pixels that a load asks for.
 */
public class ImageSize {

    /**
     * No bound: the source is decoded at its own size.
     */
    public static final ImageSize ORIGINAL = new ImageSize(Integer.MAX_VALUE, Integer.MAX_VALUE);

    private final int width;
    private final int height;

    /**
     * Not checked: zero or negative sides make computeImageSampleSize return 1.
     */
    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        // This text goes into cache keys, for example "100x100".
        return width + "x" + height;
    }
}
