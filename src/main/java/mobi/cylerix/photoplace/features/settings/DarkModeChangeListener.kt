package mobi.cylerix.photoplace.features.settings

import android.os.Build

import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.Preference

import mobi.cylerix.photoplace.domain.model.DarkMode

/**
 * The dark mode list stores the index of a DarkMode constant as a string. A change shows the new
 * mode as the summary and applies it at once, the same way the application does at start.
 */
object DarkModeChangeListener : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        // A non-numeric value throws NumberFormatException, and an index past the enum throws, so
        // the entry values must follow the order of the DarkMode constants.
        val darkMode = enumValues<DarkMode>()[(newValue as String).toInt()]
        preference?.setSummary(darkMode.id)
        AppCompatDelegate.setDefaultNightMode(when (darkMode) {
            DarkMode.ON -> AppCompatDelegate.MODE_NIGHT_YES
            DarkMode.OFF -> AppCompatDelegate.MODE_NIGHT_NO
            // Following the system theme needs the system-wide dark mode added in Android 10 (Q).
            // Older versions use the battery saver setting instead.
            DarkMode.DEFAULT -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM else AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
        })
        // True lets the preference store the new value.
        return true
    }
}
