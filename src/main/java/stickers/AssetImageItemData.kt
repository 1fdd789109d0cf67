/*
 * Item data wrapping one untyped map; equality and hashing follow that map.
 */
package stickers

import items.ItemData

data class AssetImageItemData(
    @JvmField val attributeMap: Map<*, *>
) : ItemData
