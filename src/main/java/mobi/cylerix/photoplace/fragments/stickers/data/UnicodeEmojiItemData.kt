/*
 * Describes an emoji page item given by a Unicode value.
 */
package mobi.cylerix.photoplace.fragments.stickers.data

import mobi.cylerix.commonjava.text.Unicode
import mobi.cylerix.photoplace.fragments.stickers.page.EmojiPageItemData

data class UnicodeEmojiItemData(val unicode: Unicode) : EmojiPageItemData {
}
