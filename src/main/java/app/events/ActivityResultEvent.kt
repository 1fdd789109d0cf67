/*
 * Carries a request code and an untyped ArrayList of permissions, both fixed.
 */
package app.events

class ActivityResultEvent(
    val requestCode: Int,
    val permissions: ArrayList<*>
)
