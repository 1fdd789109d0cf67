/*
 * Pairs a Brush with an alpha as a Style, where value returns that brush and sizeKey returns the
 * default key. Equality and hashing use only brush and alpha.
 */
package brush

import graphics.Brush
import graphics.BrushDefaults
import graphics.BrushValue

class BrushStyle(
    /** The [Brush] this style paints with. */
    @JvmField val brush: Brush,
    alpha: Float,
) : Style {
    override val alpha: Float = alpha

    override val sizeKey: Long
        get() = BrushDefaults.DEFAULT_KEY

    /**
     * The same object as [brush].
     */
    override val value: BrushValue
        get() = brush

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is BrushStyle) {
            return false
        } else if (brush != other.brush) {
            return false
        } else if (alpha.compareTo(other.alpha) != 0) {
            // compareTo treats two NaN alphas as equal and 0.0 and -0.0 as different, which
            // matches the Float hashCode below.
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = brush.hashCode()
        result = 31 * result + alpha.hashCode()
        return result
    }

    override fun toString(): String {
        return "BrushStyle(value=$brush, alpha=$alpha)"
    }
}
