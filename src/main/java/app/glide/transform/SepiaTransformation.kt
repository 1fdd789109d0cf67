/*
 * Builds a warm grayscale matrix for ColorMatrixTransformation: saturation goes to zero, then blue
 * is cut to 80%; the cache key is a constant string.
 */
package app.glide.transform

import android.graphics.ColorMatrix
import com.bumptech.glide.load.Key
import java.security.MessageDigest

class SepiaTransformation(
    copyBitmap: Boolean
) : ColorMatrixTransformation(
    copyBitmap
) {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
    }

    override fun createColorMatrix(): ColorMatrix {
        return ColorMatrix().apply {
            setSaturation(0f)
            // postConcat applies the scale after desaturation, so gray 200 becomes (200, 200,
            // 160).
            postConcat(
                ColorMatrix().apply {
                    setScale(1f, 1f, 0.8f, 1f)
                })
        }
    }

    companion object {
        private const val ID = "mobi.cylerix.photoweather.glide.SepiaTransformation"
    }
}
