/*
 * Converts the image to ARGB_8888 when needed, passes it with a fixed 3×3 kernel to Toolkit.c, and
 * returns a mutable RGB_565 copy of that output, which drops alpha.
 */
package app.glide.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import bitmap.BitmapTransform
import com.google.android.renderscript.Toolkit
import pool.BitmapPool
import request.FileRequest
import java.security.MessageDigest

class EdgeDetectionTransformation : BitmapTransform() {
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
            // copy allocates a new bitmap on every call rather than taking one from the pool.
            Toolkit.c(it, EDGE_KERNEL).copy(Bitmap.Config.RGB_565, true)
        }
    }

    companion object {
        private const val ID = "mobi.cylerix.photoweather.glide.Convolve3x3EdgeDetectionTransformation"

        /**
         * The nine weights, row by row, sum to 0: the centre 8 cancels the eight surrounding −1s.
         */
        val EDGE_KERNEL = floatArrayOf(
            -1f, -1f, -1f,
            -1f, 8f, -1f,
            -1f, -1f, -1f
        )
    }
}
