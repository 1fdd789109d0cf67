/*
 * Data class wrapping an untyped list, so equality compares the list contents.
 */
package app.events

data class InventoryUpdatedEvent(val item: List<*>)
