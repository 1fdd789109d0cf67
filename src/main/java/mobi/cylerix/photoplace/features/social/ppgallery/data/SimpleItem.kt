/*
 * Dated gallery entry with mutable size and type; path must be assigned before reading.
 */
package mobi.cylerix.photoplace.features.social.ppgallery.data

import java.util.Date

class SimpleItem(override val date: Date) : Item {

    var width: Int = 0

    var height: Int = 0

    lateinit var path: String

    var itemType: Int? = null

}
