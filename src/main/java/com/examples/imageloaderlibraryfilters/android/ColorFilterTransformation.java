package com.examples.imageloaderlibraryfilters.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;

import com.examples.imageloaderlibrary.process.BitmapTransformation;

/**
 * Base for the filters that draw the bitmap through an android.graphics color filter into a new
 * bitmap. An RGB_565 bitmap stays RGB_565; other configs become ARGB_8888.
 */
public abstract class ColorFilterTransformation implements BitmapTransformation {

    @Override
    public Bitmap transform(Bitmap bitmap) {
        // Always a new bitmap; the input is only read, never changed.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), getConfig(bitmap));
        Paint paint = new Paint();
        paint.setColorFilter(getColorFilter());
        // The new bitmap starts transparent, so anything the filter leaves translucent stays
        // translucent.
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    protected abstract ColorFilter getColorFilter();

    protected Bitmap.Config getConfig(Bitmap bitmap) {
        // RGB_565 has no alpha, so filters that set alpha override this to ask for ARGB_8888.
        return bitmap.getConfig() == Bitmap.Config.RGB_565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
    }
}
