package mobi.cylerix.instaplace.utils;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes pictures subsampled by a power of two, so that a big camera picture is not decoded whole when a smaller
 * bitmap is asked for.
 */
public final class BitmapUtils {

    /** The longest side of a bitmap that the app works on, in pixels. */
    private static final int MAX_BITMAP_SIZE = 2048;

    private BitmapUtils() {
    }

    public static int getMaxBitmapSize() {
        return MAX_BITMAP_SIZE;
    }

    /**
     * The largest power of two that keeps both sides at least as big as asked; for example 4000x3000 for 1000x1000
     * gives 2.
     */
    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        // Never below 1: a picture no larger than asked is decoded whole. For example, halves of
        // 2000x1500 pass at 1 and fail at 2 (1000x750), so the result is 2.
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the size, not the pixels. The second pass decodes with the sample
        // size found from it.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /** A picture's bytes, with neither side much over maxSize; null if they are no picture. */
    public static Bitmap getBitmapFromByteArray(byte[] data, int maxSize) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // For example, 4000x3000 with maxSize 2048 gives 2, that is 2000x1500.
        options.inSampleSize = sampleSizeForMax(options.outWidth, options.outHeight, maxSize);
        options.inJustDecodeBounds = false;
        // The result can be drawn on.
        options.inMutable = true;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** The picture behind a content or file URI, with neither side much over maxSize; null if it can't be read. */
    public static Bitmap getBitmapFromUri(ContentResolver resolver, Uri uri, int maxSize) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            // The stream is opened twice because the size pass reads it up.
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = sampleSizeForMax(options.outWidth, options.outHeight, maxSize);
            options.inJustDecodeBounds = false;
            options.inMutable = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** The smallest power of two that brings both sides down to at most maxSize. */
    private static int sampleSizeForMax(int width, int height, int maxSize) {
        int inSampleSize = 1;
        while ((width + inSampleSize - 1) / inSampleSize > maxSize
                || (height + inSampleSize - 1) / inSampleSize > maxSize) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
