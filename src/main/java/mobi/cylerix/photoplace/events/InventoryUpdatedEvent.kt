/*
 * An immutable data holder that wraps a list of strings in item.
 */
package mobi.cylerix.photoplace.events

data class InventoryUpdatedEvent(
    val item: List<String>
)
