/*
 * Gallery list entry that carries only the date given at construction.
 */
package mobi.cylerix.photoplace.features.social.ppgallery.data

import java.util.Date

class FirstScanItem(override val date: Date) : Item
