/*
 * Supplies a constant pink-tint matrix to ColorMatrixTransformation, which does the drawing; the
 * cache key is a fixed string.
 */
package app.glide.transform

import android.graphics.ColorMatrix
import com.bumptech.glide.load.Key
import java.security.MessageDigest

class AlphaPinkTransformation(
    copyBitmap: Boolean
) : ColorMatrixTransformation(
    copyBitmap
) {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
    }

    override fun createColorMatrix(): ColorMatrix {
        // Red is forced to 255 and green to 0; white gives blue 0.2·255+50 = 101 and alpha 153−20
        // = 133, and any pixel with R+G+B at or under 100 becomes fully transparent.
        return ColorMatrix(
            floatArrayOf(
                0f, 0f, 0f, 0f, 255f,
                0f, 0f, 0f, 0f, 0f,
                0.2f, 0f, 0f, 0f, 50f,
                0.2f, 0.2f, 0.2f, 0f, -20f
            )
        )
    }

    companion object {
        private const val ID = "mobi.cylerix.photoweather.glide.AlphaPinkTransformation"
    }
}
