/*
 * Describes an asset image item by its path, width and height.
 */
package mobi.cylerix.photoplace.fragments.stickers.data

import mobi.cylerix.photoplace.fragments.stickers.page.EmojiPageItemData

data class AssetImageItemData(val path: String, val width: Int, val height: Int):
    EmojiPageItemData {}
