/*
 * Combines the loaded image with a fixed second bitmap. Both are brought to ARGB_8888 at the
 * loaded image's size and passed to Toolkit.a, and the second bitmap's copy is the one returned.
 * The cache key is a constant string, so it does not change with dstBitmap.
 */
package app.glide.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import bitmap.BitmapTransform
import com.google.android.renderscript.Toolkit
import pool.BitmapPool
import request.FileRequest
import java.security.MessageDigest

class BlendTransformation(
    private val dstBitmap: Bitmap
) : BitmapTransform() {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(FileRequest.CHARSET))
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap = let {
        // Input in any other config is redrawn into a pooled ARGB_8888 bitmap of the same size;
        // ARGB_8888 input is used as is.
        if (toTransform.config != Bitmap.Config.ARGB_8888) {
            pool[toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888].apply {
                val canvas = Canvas(this)
                canvas.drawBitmap(toTransform, 0f, 0f, null)
            }
        } else {
            toTransform
        }.let {
            // Either branch yields a bitmap the size of the input, so both arguments to Toolkit.a
            // match in width and height; the Rect draw stretches dstBitmap to fit.
            val src = if (dstBitmap.config != Bitmap.Config.ARGB_8888) {
                pool[it.width, it.height, Bitmap.Config.ARGB_8888].apply {
                    val canvas = Canvas(this)
                    canvas.drawBitmap(dstBitmap, null, Rect(0, 0, it.width, it.height), null)
                }
            } else {
                Bitmap.createScaledBitmap(dstBitmap, toTransform.width, toTransform.height, true)
            }
            Toolkit.a(it, src)
            // Returns the second argument of Toolkit.a, not the converted input.
            src
        }
    }

    companion object {
        private const val ID = "mobi.cylerix.photoweather.glide.BlendTransformation"
    }
}
