/*
 * Callback for a click that passes no data to the receiver.
 */
package mobi.cylerix.photoplace.features.social.ppgallery.listeners

interface TodayItemClickListener {

    fun onItemClick()

}
