/*
 * Identifies a skin by set id and skin id; equality compares both.
 */
package app.events

data class SelectOverlayEvent(
    val skinSetId: String,
    val skinId: String
)
