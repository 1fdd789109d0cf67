/*
 * Gallery list entry holding only a date, with no other data.
 */
package mobi.cylerix.photoplace.features.social.ppgallery.data

import java.util.Date

class MonthItem(override val date: Date) : Item
