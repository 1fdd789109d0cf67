/*
 * Supplies a constant blue-tint matrix to ColorMatrixTransformation, which does the drawing; the
 * cache key is a fixed string.
 */
package app.glide.transform

import android.graphics.ColorMatrix
import com.bumptech.glide.load.Key
import java.security.MessageDigest

class AlphaBlueTransformation(
    copyBitmap: Boolean
) : ColorMatrixTransformation(
    copyBitmap
) {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
    }

    override fun createColorMatrix(): ColorMatrix {
        // Each row is R, G, B, A weights plus an offset, clamped to 0..255: white becomes (0,
        // 126.5, 255, 225), while black gets alpha −30, clamped to fully transparent.
        return ColorMatrix(
            floatArrayOf(
                0f, 0f, 0f, 0f, 0f,
                0.3f, 0f, 0f, 0f, 50f,
                0f, 0f, 0f, 0f, 255f,
                0.2f, 0.4f, 0.4f, 0f, -30f
            )
        )
    }

    companion object {
        private const val ID = "mobi.cylerix.photoweather.glide.AlphaBlueTransformation"
    }
}
