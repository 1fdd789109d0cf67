/*
 * Wraps one fixed Date so it can be passed as a DatedValue.
 */
package app.dates

import java.util.Date

class DueDate(private val date: Date) : DatedValue {
    override fun getDate(): Date {
        return date
    }
}
