/*
 * Turns an image into pure black and white by handing a two-stage color matrix to
 * ColorMatrixTransformation: first to gray, then a hard threshold; the cache key is a fixed
 * string.
 */
package app.glide.transform

import android.graphics.ColorMatrix
import com.bumptech.glide.load.Key
import java.security.MessageDigest

class BinaryTransformation(
    copyBitmap: Boolean
) : ColorMatrixTransformation(
    copyBitmap
) {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
    }

    override fun createColorMatrix(): ColorMatrix {
        return ColorMatrix().apply {
            // This grayscale step runs first, because postConcat below applies the threshold to
            // its output.
            setSaturation(0f)
            // For an opaque pixel each channel becomes 255·gray + 255 − 32640 = 255·(gray − 127),
            // so gray 128 clamps to 255 and gray 127 to 0, while alpha passes through unchanged.
            postConcat(
                ColorMatrix(
                    floatArrayOf(
                        255f, 0f, 0f, 1f, -32640f,
                        0f, 255f, 0f, 1f, -32640f,
                        0f, 0f, 255f, 1f, -32640f,
                        0f, 0f, 0f, 1f, 0f
                    )
                )
            )
        }
    }

    companion object {
        private const val ID = "mobi.cylerix.photoweather.glide.BinaryTransformation"
    }
}
