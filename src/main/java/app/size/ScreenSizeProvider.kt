/*
 * Resolves a square size from the display by using the larger of the pixel width and height for
 * both sides, so a 1080 by 2400 screen gives 2400 by 2400.
 */
package app.size

import android.content.Context
import kotlin.math.max

class ScreenSizeProvider(val context: Context) : SizeResolver {
    override suspend fun size(): Size2 {
        val metrics = context.resources.displayMetrics
        val maxSize = max(metrics.widthPixels, metrics.heightPixels)
        val pixelSize = PixelSize(maxSize)
        return Size2(pixelSize, pixelSize)
    }

    /**
     * Two providers are equal when their contexts are equal, which matches hashCode using only the
     * context.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is ScreenSizeProvider && context == other.context)
    }

    override fun hashCode(): Int {
        return context.hashCode()
    }
}
