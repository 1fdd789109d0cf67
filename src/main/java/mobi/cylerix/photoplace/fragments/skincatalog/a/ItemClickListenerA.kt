/*
 * Callback that receives the position of a clicked catalog row.
 */
package mobi.cylerix.photoplace.fragments.skincatalog.a

interface ItemClickListenerA {
    fun onItemClick(position: Int)
}
