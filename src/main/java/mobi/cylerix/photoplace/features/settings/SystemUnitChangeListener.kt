package mobi.cylerix.photoplace.features.settings

import androidx.preference.Preference

import mobi.cylerix.photoplace.domain.model.SystemUnit

/**
 * The unit system list stores the index of a SystemUnit constant as a string; a change shows the
 * new system as the summary. Labels read the stored value through Settings when they next draw.
 */
object SystemUnitChangeListener : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        // The stored index depends on the constant order, so reordering SystemUnit changes what
        // saved settings mean.
        val systemUnit = enumValues<SystemUnit>()[(newValue as String).toInt()]
        preference?.setSummary(systemUnit.id)
        // True lets the preference store the value.
        return true
    }
}
