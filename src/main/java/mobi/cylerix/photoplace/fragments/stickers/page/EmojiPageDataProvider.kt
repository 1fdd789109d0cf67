/*
 * Gives the adapter its item count and the item at each position.
 */
package mobi.cylerix.photoplace.fragments.stickers.page

interface EmojiPageDataProvider {
    fun getCount(): Int
    /**
     * The adapter calls this for the view type and again when binding, so a position must yield
     * the same item class both times.
     */
    fun getItem(position: Int): EmojiPageItemData
}
