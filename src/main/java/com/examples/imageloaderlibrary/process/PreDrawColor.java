package com.examples.imageloaderlibrary.process;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Fills a new bitmap with the color and draws the image over it, so transparent parts show the
 * color.
 */
public class PreDrawColor implements BitmapTransformation {

    private final int color;

    public PreDrawColor(int color) {
        this.color = color;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        // ARGB_8888 whatever the input's config, so a translucent color keeps its alpha.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(color);
        // A null paint draws the image with its own alpha, blending it over the color.
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }
}
