/*
 * Produces a grayscale copy of a bitmap for Glide by drawing it through a zero-saturation color
 * filter onto a pooled bitmap with the same size and config.
 */
package app.glide.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class GrayscaleTransformation : BitmapTransformation() {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key is a constant string, so every instance shares one disk cache entry.
        messageDigest.update("mobi.cylerix.photoweather.glide.GrayscaleTransformation".toByteArray(Key.CHARSET))
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // A source bitmap with a null config falls back to ARGB_8888 for the pooled target.
        val bmpConfig = toTransform.config ?: Bitmap.Config.ARGB_8888
        val bitmap = pool.get(width, height, bmpConfig)
        bitmap.setDensity(toTransform.density)
        val canvas = Canvas(bitmap)
        val colorMatrix = ColorMatrix()
        colorMatrix.setSaturation(0.0f)
        val paint = Paint()
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        canvas.drawBitmap(toTransform, 0.0f, 0.0f, paint)
        // The output keeps the source dimensions; outWidth and outHeight are ignored.
        return bitmap
    }

    companion object {}
}
