/*
 * Holds a named symbol with its decimal and hex code arrays and its text value, and is
 * Serializable so it can go where Java serialization is used.
 */
package mobi.cylerix.commonjava.text

import java.io.Serializable

data class Unicode(val name: String,
                   val dec: Array<Int>,
                   val hex: Array<String>,
                   val value: String
): Serializable {
    /**
     * Arrays are compared by content, because the data class default would compare array
     * references.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Unicode

        if (name != other.name) return false
        if (!dec.contentEquals(other.dec)) return false
        if (!hex.contentEquals(other.hex)) return false
        if (value != other.value) return false

        return true
    }

    /**
     * Mixes the same four fields as equals, using array contents, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + dec.contentHashCode()
        result = 31 * result + hex.contentHashCode()
        result = 31 * result + value.hashCode()
        return result
    }

}
