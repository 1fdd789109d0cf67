/*
 * Scales and then rotates the image into a new bitmap with Bitmap.createBitmap, ignoring the pool
 * and the requested output size; rotation and both scales feed the cache key.
 */
package app.glide.transform

import android.graphics.Bitmap
import android.graphics.Matrix
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.Key
import java.security.MessageDigest

class MatrixTransformation(
    private val rotation: Float,
    private val scaleX: Float,
    private val scaleY: Float
) : BitmapTransformation() {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((ID + rotation + scaleX + scaleY).toByteArray(Key.CHARSET))
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap = let {
        val matrix = Matrix().apply {
            // Calling setScale and then postRotate applies the scale first and then rotates about
            // the origin.
            setScale(scaleX, scaleY)
            postRotate(rotation)
        }
        // createBitmap sizes the result to the transformed bounds and filters while sampling:
        // 100×50 with scale 2 and rotation 90 gives 100×200.
        Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, matrix, true)
    }

    companion object {
        private const val ID = "mobi.cylerix.photoweather.glide.MatrixTransformation"
    }
}
