package com.examples.imageloaderlibrary.util;

public final class ImageSizeUtils {

    private ImageSizeUtils() {
    }

    /**
     * The largest power of two by which the source can be subsampled while both sides stay at
     * least as large as the target: 400x200 into 100x100 gives 2 (200x100). A target without a
     * positive side gives 1.
     */
    public static int computeImageSampleSize(ImageSize srcSize, ImageSize targetSize) {
        int sampleSize = 1;
        // Without this check a zero side would pass the loop test forever.
        if (targetSize.getWidth() <= 0 || targetSize.getHeight() <= 0) {
            return sampleSize;
        }
        // For ORIGINAL no source side reaches Integer.MAX_VALUE, so the loop never runs and the
        // result is 1.
        while (srcSize.getWidth() / (sampleSize * 2) >= targetSize.getWidth()
                && srcSize.getHeight() / (sampleSize * 2) >= targetSize.getHeight()) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
