/*
 * Journal entry type that holds only a date, as Item requires.
 */
package mobi.cylerix.photoplace.features.social.journal.data

import java.util.Date

class TodayItem(
    override val date: Date
) : Item
