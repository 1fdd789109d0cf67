/*
 * Wraps the app's default SharedPreferences. It holds a launch counter and the saved skin set id
 * and skin id. Two apply helpers open an editor, let the caller write into it, and then commit
 * with apply(). Every method fetches the preferences again, and no state is cached in the
 * instance. Keys for the skin values come from string resources, so readers and writers must use
 * the same resource ids.
 */
package mobi.cylerix.photoplace.helpers

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import mobi.cylerix.photoplace.R

class PrivateSettings {

    companion object {
        const val KEY_LAUNCH_COUNT = "launch_count"
    }

    fun getPreferences(context: Context): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * The transaction only writes into the editor. Its changes are committed once, by apply(),
     * after it returns. apply() updates memory at once and writes to disk in the background.
     */
    fun apply(context: Context, transaction: Transaction) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        transaction.execute(editor)
        editor.apply()
    }

    /**
     * This is the lambda form of the overload above and behaves the same way.
     */
    fun apply(context: Context, transaction: (SharedPreferences.Editor) -> Unit) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        transaction.invoke(editor)
        editor.apply()
    }

    fun getLaunchCount(context: Context): Long {
        return getPreferences(context).getLong(KEY_LAUNCH_COUNT, 0)
    }

    fun incrementLaunchCount(context: Context) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        // The count starts from the default 0, so the first call stores 1, which is the value
        // isFirstLaunch checks for.
        val launchCount = getLaunchCount(context)
        editor.putLong(KEY_LAUNCH_COUNT, launchCount + 1)
        editor.apply()
    }

    fun isFirstLaunch(context: Context): Boolean {
        // This is true only when exactly one increment has been stored. Before any increment the
        // count is 0 and the result is false.
        return getLaunchCount(context) == 1L
    }

    fun getSelectedSkinSetId(context: Context): String {
        val keySelectedSkinSetId = context.getString(R.string.selected_skin_set_key)
        val defaultSkinSetId = context.getString(R.string.default_skin_set_id)
        val preferences = getPreferences(context)
        // When nothing has been saved under the key, the default_skin_set_id resource string is
        // returned.
        return preferences.getString(keySelectedSkinSetId, defaultSkinSetId)!!
    }

    fun saveSelectedSkinSetId(context: Context, currentSkinSetId: String) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        val selectedSkinSetIdKey = context.getString(R.string.selected_skin_set_key)
        editor.putString(selectedSkinSetIdKey, currentSkinSetId)
        editor.apply()
    }

    fun getSelectedSkin(context: Context): String {
        val selectedSkinKey = context.getString(R.string.selected_skin_key)
        // An empty string means no skin has been saved yet.
        return getPreferences(context).getString(selectedSkinKey, "")!!
    }

    fun saveSelectedSkinId(context: Context, value: String) {
        val preferences = getPreferences(context)
        val editor = preferences.edit()
        val selectedSkinKey = context.getString(R.string.selected_skin_key)
        // This writes under the same selected_skin_key that getSelectedSkin reads.
        editor.putString(selectedSkinKey, value)
        editor.apply()
    }

    /**
     * Callers that cannot pass a Kotlin lambda can implement this interface for the first apply
     * overload.
     */
    interface Transaction {
        fun execute(editor: SharedPreferences.Editor)
    }
}
