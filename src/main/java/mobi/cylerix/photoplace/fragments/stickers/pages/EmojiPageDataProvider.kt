/*
 * Supplies adapter items by position; count bounds the valid positions.
 */
package mobi.cylerix.photoplace.fragments.stickers.pages

interface EmojiPageDataProvider {
    fun getItem(position: Int): EmojiPageItemData
    val count: Int
}
