/*
 * Formats one fixed Date with a caller-given SimpleDateFormat pattern in the device's default
 * locale each time get is called.
 */
package mobi.cylerix.photoplace.fragments.stickers.providers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import mobi.cylerix.commonjava.base.Getter

class DateProvider(private val date: Date, pattern: String) : Getter<String> {

    private val formatter: SimpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())

    override fun get(): String {
        return formatter.format(date)
    }

}
