/*
 * Converts the image to ARGB_8888 when needed and returns whatever Toolkit.b produces from it; the
 * cache key is a constant string.
 */
package app.glide.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import bitmap.BitmapTransform
import com.google.android.renderscript.Toolkit
import pool.BitmapPool
import request.FileRequest
import java.security.MessageDigest

class BlurTransformation : BitmapTransform() {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(FileRequest.CHARSET))
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap = let {
        // Other configs are redrawn into a pooled ARGB_8888 bitmap of the same size, keeping the
        // source density so the copy draws at the same scale.
        if (toTransform.config != Bitmap.Config.ARGB_8888) {
            pool[toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888].apply {
                density = toTransform.density
                val canvas = Canvas(this)
                canvas.drawBitmap(toTransform, 0f, 0f, null)
            }
        } else {
            toTransform
        }.let(Toolkit::b)
    }

    companion object {
        private const val ID = "mobi.cylerix.photoweather.glide.BlurTransformation1"
    }
}
