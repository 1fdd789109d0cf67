/*
 * Holds a period as two epoch-millisecond bounds, with equality and hashing written by hand over
 * both fields, since this is a plain class rather than a data class.
 */
package mobi.cylerix.photoweather.overlays.data

import kotlinx.serialization.Serializable
import java.util.Date

@Serializable
internal class AvailabilityPeriod(
    val fromDate: Long,
    val toDate: Long
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AvailabilityPeriod) return false

        if (fromDate != other.fromDate) return false
        if (toDate != other.toDate) return false

        return true
    }

    override fun hashCode(): Int {
        var result = fromDate.hashCode()
        result = 31 * result + toDate.hashCode()
        return result
    }

    /**
     * Each bound is printed through Date, so the text follows Date's default format and time zone.
     */
    override fun toString(): String {
        val from = Date(fromDate)
        val to = Date(toDate)
        return "$from - $to"
    }
}
