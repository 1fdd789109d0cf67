package mobi.cylerix.photoplace.fragments.stickers.data

import mobi.cylerix.photoplace.fragments.stickers.page.EmojiPageItemData

/**
 * Data related to an attribute that describes how
 * to render the emojiItem
 */
class RawImageItemData(
    val attributeMap: Map<String, String>
) : EmojiPageItemData {}
