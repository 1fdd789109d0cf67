/*
 * Callback receiving an item's adapter position when a cell is tapped.
 */
package mobi.cylerix.photoplace.fragments.stickers.pages

interface ItemClickListener {
    fun onItemClick(position: Int)
}
