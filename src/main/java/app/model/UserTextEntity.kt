/*
 * Immutable record pairing a text name with the date it was added.
 */
package app.model

import java.util.Date

data class UserTextEntity(
    val name: String,
    val dateAdded: Date
)
