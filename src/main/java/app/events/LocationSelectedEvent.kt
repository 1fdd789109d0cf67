/*
 * Holds a single Date reference; the Date object itself is still mutable.
 */
package app.events

import java.util.Date

class LocationSelectedEvent(
    val targetDate: Date
)
