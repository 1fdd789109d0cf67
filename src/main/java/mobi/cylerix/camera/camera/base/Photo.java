/*
 * Produces the final photo bitmap from a TransformationModel. It rotates by the stored degree,
 * mirrors horizontally for the front camera, and can crop to a centered square. The degree comes
 * from PhotoVideoOrientation.setDegree, which the camera base calls before the photo is
 * transformed.
 */
package mobi.cylerix.camera.camera.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import mobi.cylerix.camera.model.TransformationModel;
import mobi.cylerix.camera.tools.Console;

@SuppressWarnings("deprecation")
public class Photo extends PhotoVideoOrientation {

    private final int TOP = 0;
    private final int CENTER = 1;
    private final int BOTTOM = 2;

    private int mTranslatePosition = CENTER;

    public Photo() {

    }

    public Bitmap transformBitmap(Bitmap bitmap, TransformationModel tm) {
        return transformBitmap(bitmap, tm.getDegree(), tm.is1To1(), tm.isFront());
    }

    /**
     * Rotation is applied first, then the horizontal flip. With no rotation and the back camera,
     * the matrix is null and the region is copied unchanged. Filtering is turned on only when the
     * image is both rotated and from the front camera.
     */
    private Bitmap transformBitmap(Bitmap bitmap, int degree, boolean is1to1, boolean isFront) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        boolean bitmapModified = degree != 0;
        boolean shouldMirror = bitmapModified && isFront;
        Matrix matrix = bitmapModified || isFront ? new Matrix() : null;
        if (bitmapModified) {
            matrix.postRotate(degree);
        }
        if (isFront) {
            matrix.postScale(-1, 1);
        }
        // The square side is the shorter edge. For a 4000x3000 bitmap with CENTER, x = 2000 - 1500
        // = 500, so a 3000x3000 square is taken from the middle.
        if (is1to1) {
            if (bitmap.getWidth() >= bitmap.getHeight()) {
                bitmap = Bitmap.createBitmap(bitmap, getX(bitmap.getWidth(), bitmap.getHeight()), 0, bitmap.getHeight(), bitmap.getHeight(), matrix, shouldMirror);
            } else {
                bitmap = Bitmap.createBitmap(bitmap, 0, getY(bitmap.getWidth(), bitmap.getHeight()), bitmap.getWidth(), bitmap.getWidth(), matrix, shouldMirror);
            }
        } else {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, shouldMirror);
        }
        return bitmap;
    }

    /**
     * CENTER gives h/2 - w/2 and BOTTOM gives 0. TOP and any other value fall through to (h -
     * w)/2. For w=3000, h=4000 both formulas give 500.
     */
    private int getY(int w, int h) {
        switch (mTranslatePosition) {
            case CENTER:
                return h / 2 - w / 2;
            case BOTTOM:
                return 0;
        }
        return (h - w) / 2;
    }

    private int getX(int w, int h) {
        switch (mTranslatePosition) {
            case CENTER:
                return w / 2 - h / 2;
            case BOTTOM:
                return 0;
        }
        return (w - h) / 2;
    }

    /**
     * Decodes as RGB_565, which uses two bytes per pixel and has no alpha. A sampleSize of 2
     * decodes at half width and half height.
     */
    private Bitmap bytesToBitmap(byte[] bytes, int sampleSize) {
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        BufferedInputStream bis = new BufferedInputStream(is);
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = sampleSize;
        bitmap = BitmapFactory.decodeStream(bis, null, options);
        try {
            bis.close();
            is.close();
        } catch (IOException e) {
            Console.exception(getClass(), e);
        }
        return bitmap;
    }

    /**
     * Encodes as JPEG at quality 100, so the result is lossy.
     */
    private byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        try {
            stream.close();
        } catch (IOException e) {
            Console.exception(getClass(), e);
        }
        return byteArray;
    }
}
