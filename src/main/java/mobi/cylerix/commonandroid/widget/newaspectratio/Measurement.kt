/*
 * Computes a width and height pair from the sizes in two measure specs, using the ratio, anchor
 * side, inversion and scale factors read from a host. Call init before getMeasuredDimension, since
 * host is lateinit and reading it earlier throws. Spec modes are ignored; only the sizes are read.
 */
package mobi.cylerix.commonandroid.widget.newaspectratio

import android.view.View.MeasureSpec
import mobi.cylerix.commonandroid.widget.newaspectratio.AspectRatioLayout.DimensionRatioSide

class Measurement {
    lateinit var host: AspectRatioLayout

    fun init(host: AspectRatioLayout) {
        this.host = host
    }
    /**
     * Returns [width, height] with the ratio taken as width over height: a height is derived by
     * dividing, a width by multiplying, and each result is truncated by toInt. widthFactor and
     * heightFactor are applied last, after the ratio.
     */
    fun getMeasuredDimension(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ): IntArray {
        var measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        var measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        when (host.dimensionRatioSide) {
            // Fits the box inside both spec sizes: with ratio 2, width 400 and height 150, height
            // first becomes 200, which exceeds 150, so width becomes 300 and height 150.
            DimensionRatioSide.AUTO -> {
                measuredHeight =
                    (measuredWidth / getDimensionRatioValueWhenInverse(host.dimensionRatioInverse)).toInt()
                if (measuredHeight > MeasureSpec.getSize(heightMeasureSpec)) {
                    measuredWidth =
                        (MeasureSpec.getSize(heightMeasureSpec) * getDimensionRatioValueWhenInverse(
                            host.dimensionRatioInverse)).toInt()
                    measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
                }
            }
            DimensionRatioSide.LONGER -> {
                // The other side is derived from the longer length, so it can exceed its spec
                // size.
                val side = maxOf(measuredWidth, measuredHeight).toFloat()
                if (measuredWidth >= measuredHeight) measuredHeight = (side / getDimensionRatioValueWhenInverse(host.dimensionRatioInverse)).toInt()
                else measuredWidth = (side * getDimensionRatioValueWhenInverse(host.dimensionRatioInverse)).toInt()
            }
            // The other side comes from the shorter length: with ratio 2, width 300 and height 500
            // give height 150.
            DimensionRatioSide.SHORTER -> {
                val side = minOf(measuredWidth, measuredHeight).toFloat()
                if (measuredWidth <= measuredHeight) measuredHeight = (side / getDimensionRatioValueWhenInverse(host.dimensionRatioInverse)).toInt()
                else measuredWidth = (side * getDimensionRatioValueWhenInverse(host.dimensionRatioInverse)).toInt()
            }
            DimensionRatioSide.WIDTH -> {
                measuredHeight = (measuredWidth / getDimensionRatioValueWhenInverse(host.dimensionRatioInverse)).toInt()
            }
            DimensionRatioSide.HEIGHT -> {
                measuredWidth = (measuredHeight * getDimensionRatioValueWhenInverse(host.dimensionRatioInverse)).toInt()
            }
        }
        return intArrayOf((measuredWidth * host.widthFactor).toInt(),
            (measuredHeight * host.heightFactor).toInt())
    }

    /**
     * Returns the stored ratio, or its reciprocal when inverse is true, so 2 becomes 0.5.
     */
    fun getDimensionRatioValueWhenInverse(inverse: Boolean): Float {
        return if (!inverse) host.dimensionRatioValue else 1f / host.dimensionRatioValue
    }
}
