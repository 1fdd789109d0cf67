/*
 * Describes a text item by a map of attribute names to values.
 */
package mobi.cylerix.photoplace.fragments.stickers.data

import mobi.cylerix.photoplace.fragments.stickers.page.EmojiPageItemData

data class TextViewItemData (val attributes: Map<String, String>) : EmojiPageItemData {
}
