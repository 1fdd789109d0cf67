/*
 * Holds a named entry with parallel decimal and hex arrays plus a string value, serializable by
 * both kotlinx.serialization and Java serialization.
 */
package mobi.cylerix.photoweather.text

import kotlinx.serialization.Serializable

@Serializable
data class Unicode(val name: String, val dec: kotlin.Array<kotlin.Int>, val hex: kotlin.Array<kotlin.String>, val value: kotlin.String): java.io.Serializable {

    // Arrays are compared and hashed by content
    override fun equals(other: kotlin.Any?): kotlin.Boolean {
        if (this === other) return true
        // Rejects null and any other runtime class before the cast below.
        if (javaClass != other?.javaClass) return false

        other as Unicode

        if (name != other.name) return false
        if (!dec.contentEquals(other.dec)) return false
        if (!hex.contentEquals(other.hex)) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): kotlin.Int {
        // Hashes the same four fields equals compares, so equal objects hash alike.
        var result = name.hashCode()
        result = 31 * result + dec.contentHashCode()
        result = 31 * result + hex.contentHashCode()
        result = 31 * result + value.hashCode()
        return result
    }
}
