/*
 * Pairs a width and a height Dimension with value equality and a matching hash.
 */
package app.size

import dispatch.Dimension

data class Size2(val width: Dimension, val height: Dimension) {
    override fun toString(): String {
        return "Size(width=" + width + ", height=" + height + ")"
    }

    override operator fun equals (other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Size2) return false
        if (width != other.width) return false
        if (height != other.height) return false
        return true
    }

    /**
     * Combines the two hashes in order, so hashes 2 and 5 give 2 * 31 + 5 = 67; any Int overflow
     * wraps silently.
     */
    override fun hashCode(): Int {
        return ((width.hashCode() * 31) + height.hashCode())
    }

    companion object {
        /**
         * Both sides use DimensionDefaults.DEFAULT.
         */
        val DEFAULT = Size2(DimensionDefaults.DEFAULT, DimensionDefaults.DEFAULT)
    }
}
