package app.mapvideo

import android.util.Size
import kotlin.math.abs

class AspectRatioDistanceFunction(private val targetRatio: Float) :
    (Size) -> Float {
    override fun invoke(size: Size): Float {
        // ratio of the shorter side to the longer side
        val ratio = if (size.width < size.height)
            size.width.toFloat() / size.height
        else
            size.height.toFloat() / size.width
        return abs(targetRatio - ratio)
    }
}
