package app.prefs

/**
 * Strings and flags kept under a key in a named preferences file.
 */
interface PreferencesRepository {
    fun getString(file: String, keyEntry: String): String?

    fun putString(file: String, keyEntry: String, value: String?)

    fun getBoolean(file: String, keyEntry: String, defaultValue: Boolean): Boolean

    fun putBoolean(file: String, keyEntry: String, value: Boolean)

    /**
     * Unlike getString, its return type rules out null, so callers need no null check.
     */
    fun getStringOrEmpty(file: String, keyEntry: String): String
}
