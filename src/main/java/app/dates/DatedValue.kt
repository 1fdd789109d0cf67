package app.dates

import java.util.Date

/**
 * An entry of the journal's list that is placed by its date.
 */
interface DatedValue {
    /**
     * The list places the entry by this date; its Kotlin type rules out null.
     */
    fun getDate(): Date
}
