package mobi.cylerix.photoplace.features.social.journal.data

import java.util.Date

/**
 * Journal cell for one day: a null path marks an empty day, otherwise it shows that day's latest
 * picture with its size and type (2 GIF, 3 video, 0 image).
 */
class SimpleItem(override val date: Date) : Item {

    /**
     * Width and height stay 0 until the builder sets them.
     */
    var width: Int = 0

    var height: Int = 0

    var path: String? = null

    /**
     * Null until set; a set value is 0, 2 or 3 as listed above.
     */
    var itemType: Int? = null

}
