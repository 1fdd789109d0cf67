/*
 * Shared base for matrix-based color effects: subclasses supply the matrix through
 * createColorMatrix and their own cache key, and transform draws the source through a
 * ColorMatrixColorFilter. copyBitmap chooses between drawing into a new pooled ARGB_8888 bitmap
 * and overwriting the input in place.
 */
package app.glide.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

abstract class ColorMatrixTransformation(
    private val copyBitmap: Boolean
) : BitmapTransformation() {
    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap = let {
        // With copyBitmap false the input is drawn onto itself, so it must be mutable.
        val result = if (copyBitmap) {
            pool[toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888]
        } else {
            toTransform
        }
        Canvas(result).apply {
            val paint = Paint().apply {
                // createColorMatrix runs again on every transform call, so a subclass can build
                // its matrix from its current fields.
                colorFilter = ColorMatrixColorFilter(createColorMatrix())
            }
            drawBitmap(toTransform, 0f, 0f, paint)
        }
        result
    }

    abstract fun createColorMatrix(): ColorMatrix
}
