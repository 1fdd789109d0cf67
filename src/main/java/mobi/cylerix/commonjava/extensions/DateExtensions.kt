/*
 * Reads month and year from a Date through a fresh default-zone Calendar on each call.
 */
package mobi.cylerix.commonjava.extensions

import java.util.Calendar
import java.util.Date

fun Date.getSupportMonth(): Int {
    val calendar = Calendar.getInstance()
    calendar.time = this
    // Calendar.MONTH is zero-based, so January returns 0.
    return calendar.get(Calendar.MONTH)
}

fun Date.getSupportYear(): Int {
    val calendar = Calendar.getInstance()
    calendar.time = this
    return calendar.get(Calendar.YEAR)
}
