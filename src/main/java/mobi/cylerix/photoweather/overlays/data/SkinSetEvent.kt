/*
 * Serializable time window naming a skin set; isActive reports whether the current clock time lies
 * inside it, with both ends included.
 */
package mobi.cylerix.photoweather.overlays.data

import java.util.Calendar
import kotlinx.serialization.Serializable

@Serializable
data class SkinSetEvent (val eventStart: Long, val eventEnd: Long, val skinSet: String, val eventName: String?){
    fun isActive(): Boolean {
        // Values below 100_000_000_000 are treated as seconds and converted to milliseconds
        val startDate = if (eventStart < 100_000_000_000) eventStart * 1000 else eventStart
        val endDate = if (eventEnd < 100_000_000_000) eventEnd * 1000 else eventEnd
        val range = startDate..endDate
        val now = Calendar.getInstance().timeInMillis
        return now in range
    }
}
