/*
 * Wraps a fixed Date as a DatedValue and carries mutable appointment settings that start as null,
 * zero or false.
 */
package app.dates

import java.util.Date

class Appointment(private val date: Date) : DatedValue {

    companion object

    var colorIndex: Int? = null
    var durationMinutes: Int = 0
    var enabled: Boolean = false
    var label: String? = null
    var repeatCount: Int = 0

    override fun getDate(): Date {
        return date
    }

}
