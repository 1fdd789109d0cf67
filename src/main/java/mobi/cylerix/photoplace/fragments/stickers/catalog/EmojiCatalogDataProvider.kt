/*
 * Supplies the catalog's tabs: a count and the data for each position.
 */
package mobi.cylerix.photoplace.fragments.stickers.catalog

interface EmojiCatalogDataProvider {
    fun getCount(): Int
    fun getItem(position: Int): EmojiCatalogItemData
}
