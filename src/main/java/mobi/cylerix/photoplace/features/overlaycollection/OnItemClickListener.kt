/*
 * Callback that receives the collection and item ids of a tapped cell.
 */
package mobi.cylerix.photoplace.features.overlaycollection

interface OnItemClickListener {

    fun onItemClick(collectionId: String, itemId: String)
}
