/*
 * Formats remaining milliseconds using the largest unit reached: days and hours, hours and
 * minutes, or minutes.
 */
package mobi.cylerix.photoplace.fragments.skincatalog.a

import org.apache.commons.lang3.time.DurationFormatUtils

class DurationFormatter {
    fun format(duration: Long): String {
        return when {
            // For example, 90,000,000 ms gives "1d 1h". Anything under one minute, negatives
            // included, returns the raw millisecond count, such as "45000".
            duration >= DAY -> DurationFormatUtils.formatDuration(duration, DAYS_HOURS)
            duration >= HOUR -> DurationFormatUtils.formatDuration(duration, HOURS_MINUTES)
            duration >= MINUTE -> DurationFormatUtils.formatDuration(duration, MINUTES)
            else -> duration.toString()
        }
    }

    companion object {
        const val DAYS_HOURS = "d'd' H'h'"
        const val HOURS_MINUTES = "H'h' m'm'"
        const val MINUTES = "m'm'"

        const val SECOND = 1000L
        const val MINUTE = 60 * SECOND
        const val HOUR = 60 * MINUTE
        const val DAY = 24 * HOUR
    }
}
