/*
 * Item data wrapping one Unicode value; equality and hashing follow that value.
 */
package stickers

import items.ItemData
import mobi.cylerix.photoweather.text.Unicode

data class UnicodeEmojiItemData(
    @JvmField val unicode: Unicode
) : ItemData
