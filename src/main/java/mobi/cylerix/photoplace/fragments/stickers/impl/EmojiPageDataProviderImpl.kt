/*
 * Serves the items of one catalog page by position, read straight from that page's
 * emojiPageDataArray.
 */
package mobi.cylerix.photoplace.fragments.stickers.impl

import mobi.cylerix.photoplace.fragments.stickers.catalog.EmojiCatalogItemData
import mobi.cylerix.photoplace.fragments.stickers.page.EmojiPageDataProvider
import mobi.cylerix.photoplace.fragments.stickers.page.EmojiPageItemData

class EmojiPageDataProviderImpl(
        private val data: EmojiCatalogItemData
) : EmojiPageDataProvider {

    /**
     * No bounds check: a bad position throws ArrayIndexOutOfBoundsException.
     */
    override fun getItem(position: Int): EmojiPageItemData = data.emojiPageDataArray[position]

    override fun getCount() = data.emojiPageDataArray.size
}
