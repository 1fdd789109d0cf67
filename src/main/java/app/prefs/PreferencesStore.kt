/*
 * Reads and writes single string and boolean values in named SharedPreferences files, opening the
 * file by name on every call, so no state is held beyond the context. Writes use apply(), which
 * updates memory at once and saves to disk in the background.
 */
package app.prefs

import android.content.Context

class PreferencesStore(private val context: Context) : PreferencesRepository {

    override fun getString(file: String, keyEntry: String): String? {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(keyEntry, null)
    }

    /**
     * A null value removes the key, so a later getString returns null.
     */
    override fun putString(file: String, keyEntry: String, value: String?) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE)
            .edit()
            .putString(keyEntry, value)
            .apply()
    }

    override fun getBoolean(file: String, keyEntry: String, defaultValue: Boolean): Boolean {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(keyEntry, defaultValue)
    }

    override fun putBoolean(file: String, keyEntry: String, value: Boolean) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(keyEntry, value)
            .apply()
    }

    /**
     * A missing key yields an empty string rather than null.
     */
    override fun getStringOrEmpty(file: String, keyEntry: String): String {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(keyEntry, "").orEmpty()
    }
}
