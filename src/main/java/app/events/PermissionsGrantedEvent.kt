/*
 * Carries a request code and permissions typed as List rather than ArrayList.
 */
package app.events

class PermissionsGrantedEvent(
    val requestCode: Int,
    val permissions: List<*>
)
