/*
 * Holds one catalog tab: its name, the items on its page and a suggested item width.
 */
package mobi.cylerix.photoplace.fragments.stickers.catalog

import java.io.Serializable
import mobi.cylerix.photoplace.fragments.stickers.page.EmojiPageItemData

data class EmojiCatalogItemData(
    val tabName: String,
    val emojiPageDataArray: Array<EmojiPageItemData>,
    val suggestedItemWidth: Int
): Serializable
