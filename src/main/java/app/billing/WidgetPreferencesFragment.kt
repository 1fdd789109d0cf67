/*
 * Builds the settings screen for a single home screen widget and stores its choices in a
 * SharedPreferences file of its own, not the default one. The category list starts with an "all
 * categories" entry and is completed asynchronously from a Firestore task. The unit style and
 * themed icon entries get change listeners bound to the same per-widget file. onAttach applies the
 * stored app language the same way SettingsFragment does.
 */
package app.billing

import android.content.Context
import androidx.preference.ListPreference
import androidx.preference.SwitchPreferenceCompat
import app.map.PostEditLambda
import app.map.WhenAllContinuation
import cache.CachePolicy
import collections.ArrayUtils
import com.google.firebase.firestore.FirebaseFirestore
import com.revenuecat.purchases.google.usecase.c_2
import firebase.AppFirestore
import listeners.ErrorListener
import listeners.SuccessListener
import mobi.cylerix.photoweather.R
import app.billing.BaseWidgetPreferenceFragment
import preferences.PreferenceKeys
import java.util.ArrayList
import java.util.Locale

class WidgetPreferencesFragment(val widgetId: Int) : BaseWidgetPreferenceFragment() {

    companion object

    override fun onCreatePreferences() {
        addPreferencesFromResource(R.xml.settings_widget)
        val context = requireContext()
        // Each widget has its own file; widgetId 42, for example, uses "widget_prefs_42", so
        // settings of different widgets are kept apart.
        val sharedPreferences = context.getSharedPreferences("widget_prefs_$widgetId", Context.MODE_PRIVATE)

        val categoryPreferenceKey = getString(R.string.preference_widget_category)
        val categoryPreference = findPreference<ListPreference>(categoryPreferenceKey)

        if (categoryPreference != null) {
            val entries = ArrayList<String>()
            val entryValues = ArrayList<String>()

            // Entry value "0" stands for all categories. The change listener and the success
            // handler receive the same two list instances, so both work on one shared pair of
            // lists.
            entries.add(getString(R.string.title_all_categories))
            entryValues.add("0")

            categoryPreference.onPreferenceChangeListener = c_2(
                sharedPreferences,
                categoryPreferenceKey,
                entryValues,
                categoryPreference,
                entries,
                this@WidgetPreferencesFragment
            )

            // The request runs asynchronously, so until it succeeds the list holds only the "all
            // categories" entry. On failure, ErrorListener receives categoryPreference.
            val task = FirebaseFirestore.b(AppFirestore.instance("social"))
                .a("ws_categories")
                .l(true, "visible")
                .c(CachePolicy.DEFAULT)

            task.addOnSuccessListener(SuccessListener(
                PostEditLambda(
                    entries,
                    entryValues,
                    categoryPreference,
                    sharedPreferences,
                    1
                ),
                22
            ))
                .addOnFailureListener(ErrorListener(categoryPreference, 6))
        }

        val unitStylePreferenceKey = getString(R.string.preference_widget_unit_style)
        val unitStylePreference = findPreference<ListPreference>(unitStylePreferenceKey)
        if (unitStylePreference != null) {
            // A value not found in entryValues (index -1) falls back to index 1, so the list must
            // have at least two entries.
            val index = ArrayUtils.indexOf(unitStylePreference.entryValues, unitStylePreference.value).let {
                if (it < 0) 1 else it
            }
            unitStylePreference.summary = unitStylePreference.entries[index]
            unitStylePreference.onPreferenceChangeListener = WhenAllContinuation(
                sharedPreferences,
                unitStylePreferenceKey,
                unitStylePreference,
                27
            )
        }


        // Themed icon preference
        val themedWsPreferenceKey = getString(R.string.preference_themed_ws)
        val themedWsPreference = findPreference<SwitchPreferenceCompat>(themedWsPreferenceKey)
        if (themedWsPreference != null) {

            themedWsPreference.onPreferenceChangeListener = com.batch.android.m0.r_2(18, sharedPreferences, themedWsPreferenceKey)
        }
    }
    /**
     * The language fallback must stay in step with SettingsFragment.onAttach: a blank or missing
     * "key_app_language" uses the device default language.
     */
    override fun onAttach(context: Context) {

        // Force update the context's language for this specific fragment
        val prefs = PreferenceKeys.defaultPreferences(context)
        var lang = prefs.getString("key_app_language", "")
        if (lang.isNullOrBlank()) {
            lang = Locale.getDefault().language
        }
        val locale = Locale(lang)
        val config = context.resources.configuration
        config.setLocale(locale)
        val localeContext = context.createConfigurationContext(config)
        super.onAttach(localeContext)
    }
}
