/*
 * Holds one read-only set of two integers, exposed to Java as a static field.
 */
package app.constants

object Constants {
    @JvmField
    val SIZES = setOf(7, 20)
}
