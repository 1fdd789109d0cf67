/*
 * Contract shared by journal entries: each exposes a single date.
 */
package mobi.cylerix.photoplace.features.social.journal.data

import java.util.Date

interface Item {
    val date: Date
}
