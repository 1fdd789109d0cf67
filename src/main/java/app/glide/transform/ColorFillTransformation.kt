/*
 * Flattens the image onto a solid background color in a pooled RGB_565 bitmap of the same size;
 * the color is part of the cache key.
 */
package app.glide.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.Key
import java.security.MessageDigest

class ColorFillTransformation(
    private val color: Int
) : BitmapTransformation() {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The color is appended as a decimal Int, so opaque white 0xFFFFFFFF adds "-1".
        messageDigest.update((ID + color).toByteArray(Key.CHARSET))
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap = let {

        // RGB_565 has no alpha, so transparent areas of the source show the fill color instead.
        val result = pool[toTransform.width, toTransform.height, Bitmap.Config.RGB_565]
        Canvas(result).apply {
            // The fill must come before the bitmap so that the image is drawn on top of it.
            drawColor(color)
            drawBitmap(toTransform, 0f, 0f, null)
        }
        result
    }

    companion object {
        private const val ID = "mobi.cylerix.photoweather.glide.ContrastBrightnessTransformation"
    }
}
