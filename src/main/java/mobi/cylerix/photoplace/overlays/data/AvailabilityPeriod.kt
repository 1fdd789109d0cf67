/*
 * Holds a span as two epoch-millisecond bounds and prints both as dates.
 */
package mobi.cylerix.photoplace.overlays.data

import java.util.Date

data class AvailabilityPeriod(val fromDate: Long, val toDate: Long){
    override fun toString(): String {
        return "${Date(fromDate)} - ${Date(toDate)}"
    }
}
