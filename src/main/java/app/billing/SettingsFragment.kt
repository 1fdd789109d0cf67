/*
 * Builds the app settings screen from R.xml.settings. Each entry's initial summary or checked
 * state comes from the default SharedPreferences, and each entry gets a SettingsPreferenceHandler
 * or another listener, told apart by an integer code. The subscription-gated entries (wind and
 * pressure units, HD sharing, both logo options) are set up by methods that query
 * billingRepository on every call, so they are re-run when an AdsRemovedEvent arrives. Events
 * arrive only between onStart and onStop; they re-check location permission, check the
 * mock-location switch or open the image picker. onAttach first swaps the context for one that
 * uses the stored app language.
 */
package app.billing

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreferenceCompat
import app.map.WhenAllContinuation
import app.social.BillingManager
import app.store.AppSettings
import app.store.Session
import app.store.SettingsStore
import app.whitelist.PickerContract
import bus.EventBusRegistrar
import collections.ArrayUtils
import eventbus.EventBus
import app.wrapper.Subscribe
import events.ActivityResultEvent
import events.AdsRemovedEvent
import events.NavigateEvent
import events.PermissionsGrantedEvent
import formatting.FormatNames
import launcher.ActivityLauncher
import mobi.cylerix.commonandroid.preference.MyListPreference
import mobi.cylerix.commonandroid.preference.MySwitchPreference
import mobi.cylerix.photoweather.R
import ordinals.EnumOrdinals
import permissions.Logger2
import preferences.PreferenceKeys
import units.UnitStyle
import java.util.Locale

/**
 * settings and billingRepository are lateinit and must be assigned before onCreatePreferences
 * runs, because setupCustomLogo and isSubscribed read them during it.
 */
class SettingsFragment : BasePreferenceFragment() {
    lateinit var settings: SettingsStore
    lateinit var dataCache: Session
    lateinit var billingRepository: BillingManager

    /**
     * customLogoSwitcher and customLogoChooser are assigned in onCreatePreferences and read by
     * setupCustomLogo, both then and again on each AdsRemovedEvent.
     */
    lateinit var customLogoSwitcher: MySwitchPreference
    lateinit var customLogoChooser: Preference
    lateinit var logoChooserLauncher: ActivityLauncher
    var galleryLauncher: ActivityLauncher? = null
    var pendingUpdate = false

    companion object

    override fun onCreatePreferences() {
        addPreferencesFromResource(R.xml.settings)
        val preferences = PreferenceKeys.defaultPreferences(requireContext().applicationContext)

        // registerForActivityResult is called inside onCreatePreferences because the AndroidX
        // result API requires registration before the fragment is started. The same rule applies
        // to galleryLauncher further down.
        logoChooserLauncher = registerForActivityResult(PickerContract(6), SettingsPreferenceHandler(this, 11))

        // 1. Setup Theme
        val prefTheme = getString(R.string.preference_theme)
        val entries = resources.getStringArray(R.array.entries_theme)
        val values = resources.getStringArray(R.array.values_theme)
        val value = preferences.getString(prefTheme, "")
        // A stored theme that is not in values, such as the "" default where indexOf gives -1,
        // falls back to index 0, and the summary then shows the first entry. entries and values
        // must be parallel arrays of equal length.
        val index = ArrayUtils.indexOf(values, value ?: "").let { if (it < 0) 0 else it }
        findPreference<Preference>(prefTheme)?.apply {
            r = true
            summary = entries[index]
            onPreferenceChangeListener = WhenAllContinuation(values, entries, this@SettingsFragment, 26)
        }

        // 2. Setup Location Permission
        setupLocationPermission()

        // 3. Setup Frequency
        val prefFrequency = getString(R.string.preference_frequency)
        val frequencies = EnumOrdinals.ordinalsOf(3)
        // The stored string is an index: the default "2" selects frequencies[2]. A non-numeric
        // value throws NumberFormatException and a number outside the array throws an index
        // exception, so the list's values must stay numeric and in range.
        val valFrequency = (preferences.getString(prefFrequency, "2") ?: "2").toInt()
        val selectedFrequency = frequencies[valFrequency]
        findPreference<Preference>(prefFrequency)?.apply {
            r = true
            v(FormatNames.frequencySummary(selectedFrequency))
            onPreferenceChangeListener = SettingsPreferenceHandler(this@SettingsFragment, 7)
        }

        // 4. Setup Dark Sky (Forecast & Air Quality)
        val prefForecast = getString(R.string.preference_forecast)
        // Same index scheme as frequency, with defaults "0" and "2". These are parsed and indexed
        // even though the preferences only receive y() here, so a bad stored value still throws.
        val valForecast = (preferences.getString(prefForecast, "0") ?: "0").toInt()
        val forecast = EnumOrdinals.ordinalsOf(2)[valForecast]
        findPreference<Preference>(prefForecast)?.y()

        val prefAq = getString(R.string.preference_air_quality)
        val valAq = (preferences.getString(prefAq, "2") ?: "2").toInt()
        val airQuality = EnumOrdinals.ordinalsOf(5)[valAq]
        findPreference<Preference>(prefAq)?.y()

        val prefDisplay = getString(R.string.preference_dark_sky_display)
        val valDisplay = (preferences.getString(prefDisplay, "0") ?: "0").toInt()
        val darkSkyDisplay = EnumOrdinals.ordinalsOf(2)[valDisplay]
        findPreference<Preference>(prefDisplay)?.run {
            r = true
            v(FormatNames.displaySummary(darkSkyDisplay))
            onPreferenceChangeListener = SettingsPreferenceHandler(this@SettingsFragment, 6)
        }

        findPreference<Preference>("powered_by_dark_sky")?.y()

        // 5. Setup Animations
        val prefEnableAnimations = getString(R.string.preference_enable_animations)
        val isAnimationEnabled = preferences.getBoolean(prefEnableAnimations, false)
        findPreference<SwitchPreferenceCompat>(prefEnableAnimations)?.run {
            isChecked = isAnimationEnabled
            r = true
        }

        // 6. Setup Fading (short delay)
        val prefShortDelay = getString(R.string.preference_short_delay)
        val isShortDelay = preferences.getBoolean(prefShortDelay, false)
        findPreference<SwitchPreferenceCompat>(prefShortDelay)?.run {
            isChecked = isShortDelay
            onPreferenceChangeListener = SettingsPreferenceHandler(this@SettingsFragment, 1)
            r = true
        }

        // 7. Setup Weather Shot Logo
        setupWeatherShotLogo(preferences)

        // 8. Setup Custom Logo
        customLogoSwitcher = findPreference(getString(R.string.preference_custom_logo))!!
        customLogoChooser = findPreference(getString(R.string.preference_custom_logo_image))!!
        setupCustomLogo()

        // 9. setup notifications
        findPreference<SwitchPreferenceCompat>("key_notifications_general")?.onPreferenceChangeListener =
            SettingsPreferenceHandler(this, 3)
        findPreference<SwitchPreferenceCompat>("key_notifications_social")?.onPreferenceChangeListener =
            SettingsPreferenceHandler(this, 4)

        // 10. Setup Pressure Units
        setupPressureUnits()

        // 11. setup speed units
        setupWindUnits()

        // 12. setup hd pictures sharing
        setupHdSharing(preferences)

        // 13. Setup Unit Style
        val prefStyle = getString(R.string.preference_unit_style)
        val valStyle = (preferences.getString(prefStyle, "0") ?: "0").toInt()
        // valStyle is used as an ordinal of UnitStyle, so "0" selects the first constant; the
        // summary comes from that constant's summaryRes.
        val unitStyle = UnitStyle.values()[valStyle]
        findPreference<Preference>(prefStyle)?.apply {
            r = true
            v(unitStyle.summaryRes)
            onPreferenceChangeListener = SettingsPreferenceHandler(this@SettingsFragment, 8)
        }

        // 14. Setup Auto Location
        val prefAutoLoc = getString(R.string.preference_auto_location)
        val isAutoLoc = preferences.getBoolean(prefAutoLoc, false)
        findPreference<SwitchPreferenceCompat>(prefAutoLoc)?.run {
            isChecked = isAutoLoc
            r = true
        }

        // 15. Setup Register Mock Location
        val prefRegisterMock = getString(R.string.preference_register_mock_location)
        val isRegisterMock = preferences.getBoolean(prefRegisterMock, false)
        findPreference<MySwitchPreference>(prefRegisterMock)?.run {
            // Unlike the subscription-gated switches, this one is always unlocked.
            setUnlocked(true)
            isChecked = isRegisterMock
            r = true
            onPreferenceChangeListener = SettingsPreferenceHandler(this@SettingsFragment, 5)
        }

        // log out
        val prefLogout = getString(R.string.preference_logout)
        findPreference<Preference>(prefLogout)?.run {
            onPreferenceClickListener = SettingsPreferenceHandler(this@SettingsFragment, 2)
        }

        // gallery launcher
        galleryLauncher = registerForActivityResult(PickerContract(6), SettingsPreferenceHandler(this, 12))

        // The premium/free summary is set only here; onEvent(AdsRemovedEvent) does not update it.
        findPreference<Preference>("about_premium")?.apply {
            summary = getString(
                if (isSubscribed()) R.string.premium_version
                else R.string.free_version
            )
        }
    }

    /**
     * Subscribers get the speed-unit list unlocked. Everyone else gets it locked, with handler
     * code 0 as the locked click listener. h() runs in both branches, after unlocked is set.
     */
    fun setupWindUnits() {
        findPreference<MyListPreference>(getString(R.string.preference_measurement_speed))?.run {
            if (isSubscribed()) {
                unlocked = true
                h()
            } else {
                unlocked = false
                h()
                lockedClickListener = SettingsPreferenceHandler(this@SettingsFragment, 0)
            }
        }
    }

    /**
     * Same pattern as setupWindUnits, applied to the pressure-unit list with handler code 13.
     */
    fun setupPressureUnits() {
        findPreference<MyListPreference>(getString(R.string.preference_measurement_pressure))?.run {
            if (isSubscribed()) {
                unlocked = true
                h()
            } else {
                unlocked = false
                h()
                lockedClickListener = SettingsPreferenceHandler(this@SettingsFragment, 13)
            }
        }
    }

    /**
     * Fine permission is checked before coarse. With fine, both the location category and this
     * preference get y(). With only coarse, the approximate title and summary are set along with a
     * LocationPermissionListener using code 0. With neither, the general texts and code 1 are
     * used. Request code 447 re-runs this method.
     */
    fun setupLocationPermission() {
        findPreference<Preference>(getString(R.string.preference_location_permission))?.apply {
            if (Logger2.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                findPreference<PreferenceCategory>(getString(R.string.preference_key_location))?.y()
                y()
            } else if (Logger2.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                x(R.string.preference_location_title_permission_approximate)
                v(R.string.preference_location_summary_permission_approximate)
                onPreferenceClickListener = LocationPermissionListener(
                    this@SettingsFragment, this,
                    0
                )
            } else {
                x(R.string.preference_location_title_permission)
                v(R.string.preference_location_summary_permission)
                onPreferenceClickListener = LocationPermissionListener(
                    this@SettingsFragment, this,
                    1
                )
            }
        }
    }

    /**
     * The switch shows the stored value (default true) whether or not the user is subscribed. Only
     * the lock state and the locked click listener (code 14) depend on the subscription.
     */
    fun setupHdSharing(sharedPreferences: SharedPreferences) {
        val hdSharingPreference = getString(R.string.preference_hd_sharing)
        val hdSharingDefault = true
        val hdSharingShare = sharedPreferences.getBoolean(hdSharingPreference, hdSharingDefault)

        val preference = findPreference<MySwitchPreference>(hdSharingPreference)
        println("Sharing HD: has subscription")
        preference?.run {
            if (isSubscribed()) {
                setUnlocked(true)
            } else {
                setUnlocked(false)
                lockedClickListener =
                    SettingsPreferenceHandler(this@SettingsFragment, 14)
            }
            isChecked = hdSharingShare
            r = true
        }
    }

    /**
     * Subscribers see the stored value (default false). For everyone else the switch is locked,
     * gets handler code 15 and is forced to checked, whatever is stored.
     */
    fun setupWeatherShotLogo(sharedPreferences: SharedPreferences) {
        val weathershotLogoPreference = getString(R.string.preference_logo)
        val showLogo = sharedPreferences.getBoolean(weathershotLogoPreference, false)
        findPreference<MySwitchPreference>(weathershotLogoPreference)?.run {
            if (isSubscribed()) {
                println("init weathershotLogo when user is subscriber")
                setUnlocked(true)
                isChecked = showLogo
            } else {
                println("init weathershotLogo when user isn't subscriber")
                println("init weathershotLogo when is free version")
                setUnlocked(false)
                lockedClickListener =
                    SettingsPreferenceHandler(this@SettingsFragment, 15)
                isChecked = true
            }
            r = true
        }
    }

    /**
     * Sets customLogoSwitcher's lock from the subscription; for non-subscribers it also installs
     * handler code 9 and applies y() to the chooser. When a logo URI is stored, its display name
     * is read through the content resolver and becomes the chooser summary.
     */
    fun setupCustomLogo() {
        if (isSubscribed()) {
            customLogoSwitcher.setUnlocked(true)
        } else {
            customLogoSwitcher.setUnlocked(false)
            customLogoSwitcher.lockedClickListener =
                SettingsPreferenceHandler(this@SettingsFragment, 9)
            customLogoChooser.y()
        }

        val logoUri = (settings as AppSettings).getCustomLogo()
        // An empty stored URI means no custom logo, so the query is skipped and the chooser
        // summary is left untouched.
        val isCustomUri = logoUri.isNotEmpty()
        if (isCustomUri) {
            try {
                var title = ""
                val info: Uri = Uri.parse((settings as AppSettings).getCustomLogo())
                requireActivity().contentResolver.query(info, null, null, null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        if (columnIndex >= 0) {
                            title = cursor.getString(columnIndex)
                        }
                    }
                }
                // title keeps its initial value when the cursor is null, has no rows or lacks
                // DISPLAY_NAME, and that value is still written to the summary.
                customLogoChooser.summary = title
            } catch (t: Throwable) {
                val appSettings = settings as AppSettings
                appSettings.preferences.edit().putString(
                    appSettings.appContext.getString(R.string.preference_custom_logo_image),
                    getString(R.string.error_custom_logo_title)
                ).apply()
            }
        }
        // The chooser's click listener (code 10) is attached in every case, including for
        // non-subscribers.
        customLogoChooser.onPreferenceClickListener = SettingsPreferenceHandler(this@SettingsFragment, 10)
    }

    /**
     * Queried afresh on every call, so each setup method sees the current billing state, not one
     * cached at creation.
     */
    fun isSubscribed(): Boolean {
        return billingRepository.hasActiveSubscription()
    }

    fun postRefresh() {
        // NavigateEvent(0, 3) is posted only while the fragment is attached and its state is not
        // yet saved, so nothing is triggered after onSaveInstanceState.
        if (isAdded && !isStateSaved) {
            EventBus.getInstance().post(NavigateEvent(0, 3))
        }
    }

    /**
     * Builds a context whose configuration uses the stored "key_app_language"; a null or blank
     * value falls back to the device default language. That context, not the original, is passed
     * to super.onAttach.
     */
    override fun onAttach(context: Context) {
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

    /**
     * Re-runs every subscription-gated setup, so locks and listeners follow the new billing state.
     * Theme, location and about_premium are not re-run.
     */
    @Subscribe
    fun onEvent(event: AdsRemovedEvent) {
        val preferences = PreferenceKeys.defaultPreferences(requireContext().applicationContext)
        setupWeatherShotLogo(preferences)
        setupCustomLogo()
        setupPressureUnits()
        setupWindUnits()
        setupHdSharing(preferences)
    }

    @Subscribe
    fun onEvent(event: PermissionsGrantedEvent) {
        // Only request code 447 is handled, the same code that re-runs setupLocationPermission
        // from ActivityResultEvent.
        if (event.requestCode == 447) {
            setupLocationPermission()
        }
    }

    @Subscribe
    fun onEvent(event: ActivityResultEvent) {
        val requestCode = event.requestCode
        // 445 checks the mock-location switch if it is a MySwitchPreference. 446 opens
        // ACTION_OPEN_DOCUMENT on external images, or does nothing if galleryLauncher is null. 447
        // re-checks location permission. Other codes are ignored.
        when (requestCode) {
            445 -> {
                val registerMockPreference =
                    findPreference<Preference>(getString(R.string.preference_register_mock_location))
                (registerMockPreference as? MySwitchPreference)?.isChecked = true
            }
            446 -> {
                galleryLauncher?.launch(Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
            }
            447 -> {
                setupLocationPermission()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Because registration happens here and removal in onStop, events posted while the
        // fragment is stopped never reach it. onStop unregisters before calling super.onStop.
        EventBusRegistrar.register(this)
    }

    override fun onStop() {
        EventBusRegistrar.unregister(this)
        super.onStop()
    }
}
