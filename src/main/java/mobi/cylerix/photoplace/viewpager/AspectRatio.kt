/*
 * Holds an aspect ratio both as a "W:H" string and as a float, with equality over both. It can
 * return either form flipped for the other orientation.
 */
package mobi.cylerix.photoplace.viewpager

import java.io.Serializable

class AspectRatio() : Serializable {
    /**
     * Set by the two-argument constructor. After the no-arg one it must be assigned before equals,
     * hashCode, toString or the getters read it, or UninitializedPropertyAccessException is
     * thrown.
     */
    lateinit var dimensionRatio: String
    var dimensionRatioValue = 0f

    constructor(dimensionRatio: String, dimensionRatioValue: Float) : this() {
        this.dimensionRatio = dimensionRatio
        this.dimensionRatioValue = dimensionRatioValue
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AspectRatio

        if (dimensionRatio != other.dimensionRatio) return false
        if (dimensionRatioValue != other.dimensionRatioValue) return false

        return true
    }

    override fun hashCode(): Int {
        var result = dimensionRatio.hashCode()
        result = 31 * result + dimensionRatioValue.hashCode()
        return result
    }

    override fun toString(): String {
        return "AspectRatio(dimensionRatio='$dimensionRatio', dimensionRatioValue=$dimensionRatioValue)"
    }

    // Swaps both sides of the ratio, e.g. "4:3" becomes "3:4".
    fun getDimensionRatioWhenInverse(inverse: Boolean): String {
        return if (!inverse)
            dimensionRatio
        else {
            // The string must contain a colon. With none, indexOf gives -1 and substring(0, -1)
            // throws.
            val colon = dimensionRatio.indexOf(':')
            dimensionRatio.substring(colon + 1) + ":" + dimensionRatio.substring(0, colon)
        }
    }

    /**
     * When inverse, returns the reciprocal: 1.3333 for 4:3 gives 0.75. A value of 0 gives Infinity
     * under float division.
     */
    fun getDimensionRatioValueWhenInverse(inverse: Boolean): Float {
        return if (!inverse)
            dimensionRatioValue
        else
            1 / dimensionRatioValue
    }
}
