/*
 * Applies a lookup table read from a bitmap. The constructor copies the table's raw pixels once
 * into a LutCube. Each transform converts the image to ARGB_8888 if needed and returns Toolkit.d's
 * output for it. The cache key is built from idKey alone.
 */
package app.glide.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import bitmap.BitmapTransform
import com.google.android.renderscript.Toolkit
import lut.LutCube
import pool.BitmapPool
import request.FileRequest
import java.nio.ByteBuffer
import java.security.MessageDigest

class LutTransformation(private val idKey: String, tableBitmap: Bitmap) : BitmapTransform() {

    /**
     * Built once in init and reused on every transform call.
     */
    private val lutData: LutCube

    init {
        // The buffer holds exactly byteCount bytes, so the whole pixel payload fits; a 512×512
        // ARGB_8888 table takes 1,048,576 bytes.
        val buffer = ByteBuffer.allocate(tableBitmap.byteCount)
        tableBitmap.copyPixelsToBuffer(buffer)
        // copyPixelsToBuffer leaves the position at the end, and rewinding resets it, though
        // array() returns the full backing array either way.
        buffer.rewind()
        lutData = LutCube(buffer.array())
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The table contents are not hashed, so each distinct table needs its own idKey, or cached
        // results made with another table may be reused.
        messageDigest.update((ID + idKey).toByteArray(FileRequest.CHARSET))
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap = let {
        // Non-ARGB_8888 input is redrawn into a pooled ARGB_8888 bitmap of the same size before
        // the lookup.
        val src = if (toTransform.config != Bitmap.Config.ARGB_8888) {
            pool[toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888].apply {
                Canvas(this).drawBitmap(toTransform, 0f, 0f, null)
            }
        } else {
            toTransform
        }

        Toolkit.d(src, lutData)
    }

    companion object {
        private const val ID = "mobi.cylerix.photoweather.glide.LUT3DTransformation"
    }
}
