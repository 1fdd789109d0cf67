/*
 * Immutable record of one Preference row: a key with an optional long value.
 */
package app.network

data class PreferenceEntry(
    val key: String,
    val value: Long?
) {
    override fun toString(): String {
        return "Preference(key=$key, value=$value)"
    }
}
