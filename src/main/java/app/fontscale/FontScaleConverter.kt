/*
 * Converts font sizes between sp and dp using two equal-length tables of paired values, passing
 * the value and both tables to e_2.c, with the table order swapped for each direction.
 */
package app.fontscale

import na.e_2

class FontScaleConverter(
    val fromSpValues: FloatArray,
    val toDpValues: FloatArray
) : ScaleConverter {
    init {
        // Rejects tables of different or zero length before any conversion can run.
        if (fromSpValues.size != toDpValues.size || fromSpValues.isEmpty()) {
            throw IllegalArgumentException("Array lengths must match and be nonzero")
        }
    }

    override fun toDp(f: Float): Float =
        e_2.c(f, toDpValues, fromSpValues)

    override fun toSp(f: Float): Float =
        e_2.c(f, fromSpValues, toDpValues)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (other !is FontScaleConverter) return false

        // Compares array contents, not references, so converters built from equal tables are
        // equal, and hashCode combines the two content hashes to stay consistent with this.
        return fromSpValues.contentEquals(other.fromSpValues) && toDpValues.contentEquals(other.toDpValues)
    }

    override fun hashCode(): Int = 31 * fromSpValues.contentHashCode() + toDpValues.contentHashCode()

    override fun toString(): String =
        "FontScaleConverter{" +
                "fromSpValues=" + fromSpValues.contentToString() +
                ", toDpValues=" + toDpValues.contentToString() +
                "}"
}
