/*
 * Plugs SketchFilter into GpuImageTransformation, which receives the context, and sets a constant
 * cache key.
 */
package app.glide.transform

import android.content.Context
import filter.ImageFilter
import filter.SketchFilter
import request.FileRequest
import java.security.MessageDigest

class SketchTransformation(
    context: Context
) : GpuImageTransformation(
    context
) {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(FileRequest.CHARSET))
    }

    override fun createOutputSurface(): ImageFilter {
        // A new filter instance is returned on each call.
        return SketchFilter()
    }

    companion object {
        private const val ID = "mobi.cylerix.photoweather.glide.SketchTransformation"
    }
}
