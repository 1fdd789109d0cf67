/*
 * A data class with one position; two instances with equal positions compare equal.
 */
package mobi.cylerix.photoplace.events

data class SelectPageRequestEvent(val position: Int)
