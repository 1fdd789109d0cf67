/*
 * Helpers that decode bitmaps from a file, a resource or a byte array, resize within a box keeping
 * the aspect ratio, center-crop to a fixed size, render a View into a new bitmap and compress a
 * bitmap to bytes. Nothing is kept between calls.
 */
package mobi.cylerix.photoplace.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import mobi.cylerix.cameraGL.tools.Graphics;

public class Bitmaps {

    public Bitmaps() {

    }

    /**
     * Asks the decoder for 32-bit ARGB pixels; BitmapFactory returns null when the file is missing
     * or can't be decoded.
     */
    public Bitmap get(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    public Bitmap get(Resources resources, int id) {
        return BitmapFactory.decodeResource(resources, id);
    }

    public Bitmap resize(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (maxWidth < 0 || maxHeight < 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width < 0 || height < 0) {
            return bitmap;
        }

        float originRatioWidthHeight = (float) width / (float) height;
        float maxRatioWidthHeight = (float) maxWidth / (float) maxHeight;

        // A box wider than the source keeps maxHeight and derives the width; otherwise maxWidth is
        // kept. E.g. 400x300 source into 200x100 gives 133x100. The derived side stays within the
        // box.
        if (maxRatioWidthHeight > originRatioWidthHeight) {
            maxWidth = (int) ((float) maxHeight * originRatioWidthHeight);
        } else {
            maxHeight = (int) ((float) maxWidth / originRatioWidthHeight);
        }

        // Filtering is off, so scaling samples the nearest pixels; the source bitmap is not
        // recycled here.
        bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, false);
        return bitmap;
    }

    /**
     * A full-size decode is tried first. requestWidth and requestHeight are used only if that runs
     * out of memory: the error is logged and the bytes go as a stream to
     * Graphics.scaledBitmapFromStream.
     */
    public Bitmap fromBytes(byte[] bytes, int requestWidth, int requestHeight) {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (OutOfMemoryError outOfMemoryError) {
            Console.exception(Bitmaps.class, outOfMemoryError);
            bitmap = Graphics.scaledBitmapFromStream(
                    new ByteArrayInputStream(bytes), requestWidth, requestHeight);
        }
        return bitmap;
    }

    /**
     * Taking the larger scale factor makes the image cover the whole target, and the canvas cuts
     * off the centered overflow. E.g. 400x300 into 100x100 uses scale 0.333, giving 133.3x100 with
     * left at -16.67, so about 17 pixels are lost on each side.
     */
    public Bitmap scaleCenterCrop(Bitmap source, int newWidth, int newHeight) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        float scale = Math.max(xScale, yScale);
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        float left = (newWidth - scaledWidth) * 0.5f;
        float top = (newHeight - scaledHeight) * 0.5f;

        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Bitmap destBitmap = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(destBitmap);
        canvas.drawBitmap(source, null, targetRect, null);
        return destBitmap;
    }

    /**
     * Without alpha, RGB_565 is used, which has no transparency and takes 2 bytes per pixel
     * instead of 4.
     */
    public Bitmap bitmapFromView(View view, int width, int height, boolean alpha) {
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                alpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public Bitmap bitmapFromView(View view, int width, int height, float scale, boolean alpha) {
        // Both the bitmap size and the canvas are scaled, so a 200x100 view at scale 0.5 gives a
        // 100x50 bitmap that still shows the whole view.
        int scaledWidth = (int) ((float) width * scale);
        int scaledHeight = (int) ((float) height * scale);
        Bitmap bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight,
                alpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        view.draw(canvas);
        return bitmap;
    }

    public byte[] getBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Quality 100 asks for the best lossy output; PNG ignores it.
        bitmap.compress(format, 100, outputStream);
        byte[] result = outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (IOException exception) {
            Console.exception(getClass(), exception);
        }
        return result;
    }
}
