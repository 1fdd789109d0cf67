/*
 * Common contract for gallery list entries: each exposes a read-only date.
 */
package mobi.cylerix.photoplace.features.social.ppgallery.data

import java.util.Date

interface Item {

    val date: Date

}
