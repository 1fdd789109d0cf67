/*
 * Page item described by string attributes, including src and srcProvider.
 */
package mobi.cylerix.photoplace.fragments.stickers.data

import mobi.cylerix.photoplace.fragments.stickers.pages.EmojiPageItemData

class RawEmojiPageItemData(val attributeMap: Map<String, String>) : EmojiPageItemData {
}
