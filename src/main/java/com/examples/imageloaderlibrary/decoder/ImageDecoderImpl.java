/*
 * Turns an ImageSource into a Bitmap according to its concrete type. An in-memory bitmap is
 * rescaled, and a text source is drawn onto a new bitmap. Any other source is read from its stream
 * twice: a bounds-only decode measures the encoded size, a sample size is derived from that size
 * and the target, and a fresh stream is decoded with those options.
 */
package com.examples.imageloaderlibrary.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.examples.imageloaderlibrary.imagesource.BitmapImageSource;
import com.examples.imageloaderlibrary.imagesource.ImageSource;
import com.examples.imageloaderlibrary.imagesource.TextImageSource;
import com.examples.imageloaderlibrary.util.ImageSize;
import com.examples.imageloaderlibrary.util.ImageSizeUtils;

import java.io.IOException;
import java.io.InputStream;

public class ImageDecoderImpl implements ImageDecoder {

    @Override
    public Bitmap decode(ImageSource imageSource, ImageSize targetSize, Bitmap.Config preferredConfig) throws IOException {
        Bitmap result;
        // Scales by the larger of the two ratios so both sides reach at least the target; for
        // example, 400x200 into 100x100 gives ratios 0.25 and 0.5, so the result is 200x100. Sizes
        // are truncated to int, and preferredConfig is not used here.
        if (imageSource instanceof BitmapImageSource) {
            Bitmap originalBitmap = ((BitmapImageSource) imageSource).getBitmap();
            float resizer = Math.max((float) targetSize.getWidth() / originalBitmap.getWidth(),
                    (float) targetSize.getHeight() / originalBitmap.getHeight());
            result = Bitmap.createScaledBitmap(originalBitmap,
                    (int) (originalBitmap.getWidth() * resizer), (int) (originalBitmap.getHeight() * resizer), true);
        } else if (imageSource instanceof TextImageSource) {
            // Text sources ignore targetSize and preferredConfig; the bitmap size follows the
            // measured text.
            TextImageSource textImageSource = (TextImageSource) imageSource;
            result = textToBitmap(textImageSource.getText(), textImageSource.getTextSize(),
                    textImageSource.getTypeface());
        } else {
            // The first stream is closed after measuring, so the source must return a new readable
            // stream on every getStream call; a source that throws, such as UnknownImageSource,
            // makes decode throw.
            InputStream boundsStream = imageSource.getStream();
            ImageSize srcSize;
            try {
                srcSize = measureImage(boundsStream);
            } finally {
                boundsStream.close();
            }
            BitmapFactory.Options options = prepareDecodingOptions(srcSize, targetSize, preferredConfig);
            InputStream decodeStream = imageSource.getStream();
            try {
                // BitmapFactory returns null when the data can't be decoded, so the result may be
                // null.
                result = BitmapFactory.decodeStream(decodeStream, null, options);
            } finally {
                decodeStream.close();
            }
        }
        return result;
    }

    private BitmapFactory.Options prepareDecodingOptions(ImageSize srcSize, ImageSize targetSize,
                                                         Bitmap.Config preferredConfig) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        options.inPreferredConfig = preferredConfig;
        options.inSampleSize = ImageSizeUtils.computeImageSampleSize(srcSize, targetSize);
        return options;
    }

    private ImageSize measureImage(InputStream stream) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read: no bitmap is allocated, but outWidth and outHeight are filled
        // in.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);
        if (stream.markSupported()) {
            stream.reset();
        }
        return new ImageSize(options.outWidth, options.outHeight);
    }

    private Bitmap textToBitmap(CharSequence src, float textSize, Typeface typeface) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        Rect textBounds = new Rect();
        paint.getTextBounds(src.toString(), 0, src.length(), textBounds);
        Bitmap bitmap = Bitmap.createBitmap(textBounds.width(), textBounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // getTextBounds measures relative to the baseline, so top is usually negative; drawing at
        // (-left, -top) moves the glyphs to the bitmap's top-left corner.
        canvas.drawText(src.toString(), -textBounds.left, -textBounds.top, paint);
        return bitmap;
    }
}
