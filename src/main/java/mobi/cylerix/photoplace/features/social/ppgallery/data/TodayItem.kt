/*
 * Gallery list entry carrying only its date and no other data.
 */
package mobi.cylerix.photoplace.features.social.ppgallery.data

import java.util.Date

class TodayItem(override val date: Date) : Item
