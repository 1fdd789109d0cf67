/*
 * Journal entry type that holds only the date required by Item.
 */
package mobi.cylerix.photoplace.features.social.journal.data

import java.util.Date

class FirstScanItem(
    override val date: Date
) : Item
