/*
 * Converts the image to ARGB_8888 when needed and returns Toolkit.c's output with a fixed 3×3
 * kernel. Unlike EdgeDetectionTransformation, it keeps that output as it is and makes no RGB_565
 * copy.
 */
package app.glide.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import bitmap.BitmapTransform
import com.google.android.renderscript.Toolkit
import pool.BitmapPool
import request.FileRequest
import java.security.MessageDigest

class SharpenTransformation : BitmapTransform() {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(FileRequest.CHARSET))
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap = let {
        if (toTransform.config != Bitmap.Config.ARGB_8888) {
            pool[toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888].apply {
                // Keeping the density makes the pooled copy draw at the source's scale.
                density = toTransform.density
                val canvas = Canvas(this)
                canvas.drawBitmap(toTransform, 0f, 0f, null)
            }
        } else {
            toTransform
        }.let {
            Toolkit.c(it, SHARPEN_KERNEL)
        }
    }

    companion object {
        private const val ID = "mobi.cylerix.photoweather.glide.Convolve3x3EdgeDetectionTransformation"

        /**
         * The weights sum to 1 (5 minus four 1s), and the corners are zero, so only the four
         * direct neighbours take part.
         */
        val SHARPEN_KERNEL = floatArrayOf(
            0f, -1f, 0f,
            -1f, 5f, -1f,
            0f, -1f, 0f
        )
    }
}
