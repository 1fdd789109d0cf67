/*
 * Names an EditorMode plus a flag; data-class equality compares both fields.
 */
package app.events

data class SelectScreenRequest(
    val screen: EditorMode,
    val ignoreOnRepeat: Boolean
)
