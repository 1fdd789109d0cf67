/*
 * Callback that receives the path of a clicked gallery item.
 */
package mobi.cylerix.photoplace.features.social.ppgallery.listeners

interface ItemClickListener {

    fun onItemClick(path: String)

}
