/*
 * Tints the image in place with a LightingColorFilter, multiplying each channel by multiplyColor's
 * and adding addColor's; both colors feed the cache key.
 */
package app.glide.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LightingColorFilter
import android.graphics.Paint
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.Key
import java.security.MessageDigest

class ColorFilterTransformation(
    private val multiplyColor: Int,
    private val addColor: Int
) : BitmapTransformation() {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((ID + multiplyColor + addColor).toByteArray(Key.CHARSET))
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap = let {
        // Draws onto toTransform itself and returns it, so the input must be mutable because
        // Canvas rejects immutable bitmaps; no pooled bitmap is used.
        val canvas = Canvas(toTransform)
        val paint = Paint().apply {
            // Per channel, out = in · mul / 255 + add, clamped: mul 0xFF808080 with add 0 takes
            // red 200 to about 100, and alpha is left alone.
            colorFilter = LightingColorFilter(multiplyColor, addColor)
        }
        canvas.drawBitmap(toTransform, 0f, 0f, paint)
        toTransform
    }

    companion object {
        private const val ID = "mobi.cylerix.photoweather.glide.ColorFilterTransformation"
    }
}
