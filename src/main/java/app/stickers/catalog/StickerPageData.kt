/*
 * Holds the data for one catalog page: a tab name, its sticker items and a suggested item width.
 * It is handed to each StickerGridFragment through its arguments. Equality, hashing and toString
 * use the array's contents rather than its identity.
 */
package app.stickers.catalog

import app.stickers.grid.ItemData
import java.io.Serializable

internal class StickerPageData(
    val tabName: String,
    val stickerItemDataArray: Array<ItemData>,
    val suggestedItemWidth: Int
) : Serializable {

    override fun toString(): String {
        val content = stickerItemDataArray.contentToString()
        return StringBuilder().apply {
            append("StickerPageData(")
            append("tabName=$tabName, ")
            append("stickerItemDataArray=$content, ")
            append("suggestedItemWidth=$suggestedItemWidth")
        }.append(")").toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact runtime classes, so a subclass instance never equals a StickerPageData.
        if (javaClass != other?.javaClass) return false

        other as StickerPageData

        return tabName == other.tabName
                && stickerItemDataArray.contentEquals(other.stickerItemDataArray)
                && suggestedItemWidth == other.suggestedItemWidth
    }

    override fun hashCode(): Int {
        var result = tabName.hashCode()
        // Using contentHashCode keeps the hash consistent with contentEquals above, so equal pages
        // with distinct array instances hash alike.
        result = 31 * result + stickerItemDataArray.contentHashCode()
        result = 31 * result + suggestedItemWidth
        return result
    }
}
