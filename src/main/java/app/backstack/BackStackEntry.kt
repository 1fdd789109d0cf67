/*
 * Serializable back-stack record; the short constructor uses id -1 and the popBackStack key.
 */
package app.backstack

import java.io.Serializable

data class BackStackEntry(
    val id: Int,
    val keyFragment: String,
    val keyRunnable: String
) : Serializable {
    constructor(keyFragment: String) : this(-1, keyFragment, "popBackStack")
}
