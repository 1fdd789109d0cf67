/*
 * Page item wrapping a Unicode emoji that the adapter renders as text.
 */
package mobi.cylerix.photoplace.fragments.stickers.data

import mobi.cylerix.commonjava.text.Unicode
import mobi.cylerix.photoplace.fragments.stickers.pages.EmojiPageItemData

data class UnicodeEmojiPageItemData(val unicode: Unicode) : EmojiPageItemData
