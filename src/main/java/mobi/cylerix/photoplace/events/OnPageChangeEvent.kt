/*
 * Holds one integer position; as a plain class, it compares equal only by identity.
 */
package mobi.cylerix.photoplace.events

class OnPageChangeEvent(
    val position: Int
)
