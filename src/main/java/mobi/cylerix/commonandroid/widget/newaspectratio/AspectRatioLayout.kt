/*
 * Contract for a view sized by an aspect ratio: which side anchors the ratio, whether it is
 * inverted, and per-axis scale factors.
 */
package mobi.cylerix.commonandroid.widget.newaspectratio

interface AspectRatioLayout {
    enum class DimensionRatioSide {
        AUTO, LONGER, SHORTER, WIDTH, HEIGHT
    }

    var dimensionRatioValue: Float
    var dimensionRatioSide: DimensionRatioSide
    var dimensionRatioInverse: Boolean
    var widthFactor: Float
    var heightFactor: Float
}
