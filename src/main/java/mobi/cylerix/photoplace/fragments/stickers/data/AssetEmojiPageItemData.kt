/*
 * Asset-backed page item; the adapter loads it by path alone.
 */
package mobi.cylerix.photoplace.fragments.stickers.data

import mobi.cylerix.photoplace.fragments.stickers.pages.EmojiPageItemData

data class AssetEmojiPageItemData(val path: String, val width: Int, val height: Int) :
    EmojiPageItemData
