/*
 * Scales R, G and B by contrast and adds brightness through ColorMatrixTransformation, always
 * editing the input in place; both values feed the cache key.
 */
package app.glide.transform

import android.graphics.ColorMatrix
import com.bumptech.glide.load.Key
import java.security.MessageDigest

class ContrastBrightnessTransformation(
    private val contrast: Float,
    private val brightness: Float
) : ColorMatrixTransformation(false) {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((ID + contrast + brightness).toByteArray(Key.CHARSET))
    }

    override fun createColorMatrix(): ColorMatrix {
        // The alpha row is identity. With contrast 1.2 and brightness 10, red 100 becomes 130 and
        // red 220 clamps to 255.
        return ColorMatrix(
            floatArrayOf(
                contrast, 0f, 0f, 0f, brightness,
                0f, contrast, 0f, 0f, brightness,
                0f, 0f, contrast, 0f, brightness,
                0f, 0f, 0f, 1f, 0f
            )
        )
    }

    companion object {
        private const val ID = "mobi.cylerix.photoweather.glide.ContrastBrightnessTransformation"
    }
}
