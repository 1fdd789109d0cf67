/*
 * Callback that receives the adapter position of a clicked item.
 */
package mobi.cylerix.photoplace.fragments.stickers.page

interface ItemClickListener {

    fun onItemClick(position: Int)

}
