/*
 * Supplies its base class with a fixed hue-rotation color matrix built from the cosine and sine of
 * one radian.
 */
package app.glide.transform

import android.graphics.ColorMatrix
import com.bumptech.glide.load.Key
import java.security.MessageDigest

class HueRotationTransformation(copyBitmap: Boolean) : ColorMatrixTransformation(copyBitmap) {

    /**
     * The cache key is a fixed string with no parameters, so every instance shares one disk cache
     * entry whatever the value of copyBitmap.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("mobi.cylerix.photoweather.glide.GoogleSampleTransformation".toByteArray(Key.CHARSET))
    }

    override fun createColorMatrix(): ColorMatrix {
        // Both trig values use the same fixed angle of 1.0 radian, giving cosTheta ≈ 0.5403 and
        // sinTheta ≈ 0.8415, and nothing varies per instance.
        val cosTheta = Math.cos(1.0f.toDouble()).toFloat()
        val sinTheta = Math.sin(1.0).toFloat()
        // The twenty values are in row-major 4x5 order, with rows for red, green, blue and alpha,
        // each holding four multipliers and an offset; all offsets are zero and the alpha row
        // passes alpha through. The first entry is 0.168*0.8415 + 0.701*0.5403 + 0.299 ≈ 0.819,
        // and at angle zero the red row would reduce to 1, 0, 0.
        return ColorMatrix(
            floatArrayOf(
                (0.168 * sinTheta + (0.701 * cosTheta + 0.299)).toFloat(),
                (0.33 * sinTheta + (0.587 - 0.587 * cosTheta)).toFloat(),
                (0.114 - 0.114 * cosTheta - 0.497 * sinTheta).toFloat(),
                0.0f,
                0.0f,
                (0.299 - 0.299 * cosTheta - 0.328 * sinTheta).toFloat(),
                (0.413 * cosTheta + 0.587 + 0.035 * sinTheta).toFloat(),
                (0.114 - 0.114 * cosTheta + 0.292 * sinTheta).toFloat(),
                0.0f,
                0.0f,
                (0.299 - 0.3 * cosTheta + 1.25 * sinTheta).toFloat(),
                (0.587 - 0.588 * cosTheta - 1.05 * sinTheta).toFloat(),
                (0.886 * cosTheta + 0.114 - 0.203 * sinTheta).toFloat(),
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                1.0f,
                0.0f
            )
        )
    }

    companion object {}
}
