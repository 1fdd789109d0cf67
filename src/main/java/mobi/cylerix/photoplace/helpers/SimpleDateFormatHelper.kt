/*
 * Formats dates as text with one shared, default-locale SimpleDateFormat.
 */
package mobi.cylerix.photoplace.helpers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object SimpleDateFormatHelper {

    private const val DEFAULT_FORMAT_PATTERN = "yyyyMMdd_HHmmss"
    val formatter = SimpleDateFormat(DEFAULT_FORMAT_PATTERN, Locale.getDefault())

    fun format(pattern: String = DEFAULT_FORMAT_PATTERN, date: Date): String {
        // Set each call, since the shared formatter keeps the last caller's pattern.
        formatter.applyPattern(pattern);
        return formatter.format(date)
    }

}
