package com.examples.imageloaderlibrary.process;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns the bitmap upright as the EXIF orientation of its file or content URI says. A source
 * without EXIF data, or one that can't be read, leaves the bitmap as it is.
 */
public class ExifOrientationTransformation implements BitmapTransformation {

    private final String path;
    private final Context context;
    private final Uri uri;

    /**
     * For a file path; the URI fields stay null, so readExif takes the path branch.
     */
    public ExifOrientationTransformation(String path) {
        this.path = path;
        this.context = null;
        this.uri = null;
    }

    public ExifOrientationTransformation(Context context, Uri uri) {
        this.path = null;
        this.context = context;
        this.uri = uri;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        ExifInterface exif;
        try {
            exif = readExif();
        } catch (IOException e) {
            // An unreadable source keeps the bitmap as decoded rather than failing the load.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Rotation first, then the mirror: that order makes TRANSPOSE and TRANSVERSE right.
        matrix.postRotate(exif.getRotationDegrees());
        if (exif.isFlipped()) {
            matrix.postScale(-1, 1);
        }
        // Normal or undefined orientation: no new bitmap is made and the input itself is returned.
        if (matrix.isIdentity()) {
            return bitmap;
        }
        // Filtering smooths the turned pixels; for a 90 or 270 degree turn, width and height swap
        // in the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private ExifInterface readExif() throws IOException {
        if (path != null) {
            return new ExifInterface(path);
        }
        // The stream is closed as soon as the EXIF data has been parsed into the ExifInterface.
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            if (stream == null) {
                // Thrown so a null stream is handled like any other read failure, which leaves the
                // bitmap unturned.
                throw new IOException("cannot open " + uri);
            }
            return new ExifInterface(stream);
        }
    }
}
