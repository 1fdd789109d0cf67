/*
 * Builds the app's settings screen from a preference XML resource and binds each entry to values
 * in the default shared preferences and the app-wide Settings object. onCreatePreferences runs
 * first: it reads stored values, sets summaries and listeners, and assigns the lateinit preference
 * fields that the premium helpers use later. Premium entries check BillingProvider.isSubscriber():
 * subscribers get an enabled look, while others get a disabled look whose click opens the premium
 * dialog. Pickers for the home location and the custom logo are started with request codes, and
 * onActivityResult saves their results. While the fragment is started, InventoryUpdatedEvent from
 * the event bus re-runs the premium setup so gating follows subscription changes.
 */
package mobi.cylerix.photoplace.features.settings

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.OpenableColumns
import android.util.Log

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat

import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.location.places.ui.PlacePicker
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import mobi.cylerix.commonandroid.manager.MyLocationManager
import mobi.cylerix.commonandroid.manager.MyLocationManagerProvider
import mobi.cylerix.commonandroid.preference.DisabledAppearanceClickListener
import mobi.cylerix.commonandroid.preference.MySwitchPreference
import mobi.cylerix.commonandroid.util.CommonIntents
import mobi.cylerix.commonjava.math.GeoLocation
import mobi.cylerix.commonjava.util.AndroidUtil
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.analytics.AnalyticsCenterProvider
import mobi.cylerix.photoplace.application.PhotoPlaceApplication
import mobi.cylerix.photoplace.billing.BillingProvider
import mobi.cylerix.photoplace.data.repository.Settings
import mobi.cylerix.photoplace.domain.model.DarkMode
import mobi.cylerix.photoplace.domain.model.SystemUnit
import mobi.cylerix.photoplace.events.InventoryUpdatedEvent
import mobi.cylerix.photoplace.presentation.ui.dialogs.InputDialogFragment
import mobi.cylerix.photoplace.presentation.ui.dialogs.LearnMorePremiumDialog
import mobi.cylerix.photoplace.util.EventBusUtils

import org.greenrobot.eventbus.Subscribe

/**
 * Preference screen that must be hosted by an activity implementing BillingProvider, in an
 * application whose context is both PhotoPlaceApplication and MyLocationManagerProvider; the casts
 * below throw otherwise.
 */
class SettingsFragment : PreferenceFragmentCompat() {
    companion object {
        /**
         * Request code for the image document picker, matched in onActivityResult; the home
         * location picker instead uses R.id.rc_home_location passed through
         * AndroidUtil.normalizeId.
         */
        private val RC_PICK_CUSTOM_LOGO: Int = 56874
    }

    /**
     * Assigned in onCreatePreferences, so initializeCustomLogo, initAddOwnHashtag, onEvent and
     * onOwnHashtagTextChanged may only run after that.
     */
    private lateinit var customLogoSwitcher: MySwitchPreference
    private lateinit var customLogoChooser: Preference
    private lateinit var ownHashtagSwitcher: MySwitchPreference
    private lateinit var ownHashtagTextPicker: Preference

    private lateinit var billingProvider: BillingProvider
    lateinit var settings: Settings

    /**
     * Used only when no home location is stored, to centre the place picker on the device's last
     * known position.
     */
    lateinit var myLocationManager: MyLocationManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        billingProvider = activity as BillingProvider
        settings = (requireContext().applicationContext as PhotoPlaceApplication).settings

        myLocationManager = (requireContext().applicationContext as MyLocationManagerProvider).myLocationManager
    }

    override fun onStart() {
        super.onStart()

        EventBusUtils.subscribe(this)
    }

    override fun onStop() {
        EventBusUtils.unsubscribe(this)

        super.onStop()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Assigned here as well because PreferenceFragmentCompat calls onCreatePreferences from
        // inside super.onCreate, before the assignments that follow it in onCreate have run.
        billingProvider = activity as BillingProvider
        settings = (requireContext().applicationContext as PhotoPlaceApplication).settings

        addPreferencesFromResource(R.xml.preferences_settings)

        val preferences = PreferenceManager.getDefaultSharedPreferences(requireContext().applicationContext)

        initSharingInHd(preferences)
        initReadExifInformation(preferences)
        initDarkMode(preferences)
        initSystemUnit(preferences)
        initLocationInfoInPhotos(preferences)
        initAutoSavePhoto(preferences)
        initClearCache()

        // The !! makes a key missing from the XML fail at screen creation rather than later in a
        // click handler.
        customLogoSwitcher = findPreference(getString(R.string.key_custom_logo_switcher))!!
        customLogoChooser = findPreference(getString(R.string.key_custom_logo_chooser))!!
        ownHashtagSwitcher = findPreference("key_add_own_hashtag_switcher")!!
        ownHashtagTextPicker = findPreference("key_own_hashtag_text_picker")!!

        initializeCustomLogo()

        // The click listener below closes over this value, so its picker bounds use the location
        // read here, not one saved later by onActivityResult.
        val location = settings.referenceLocation
        val locationPreference = findPreference<Preference>("key_reference_location")!!
        // A location that is not isIdentity counts as set and is shown in the summary; an identity
        // value shows a setup prompt instead.
        if (!location.isIdentity) {
            locationPreference.title = "Home location"
            locationPreference.summary = location.toString()
        } else {
            locationPreference.title = "Home location"
            locationPreference.summary = "Tap to set up home location."
        }
        locationPreference.onPreferenceClickListener = object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(clickedPreference: Preference): Boolean {
                val intentBuilder = PlacePicker.IntentBuilder()
                if (!location.isIdentity) {
                    // Builds a box 0.1 from the point on a sphere of radius 6371.01, Earth's mean
                    // radius in kilometres, so about 100 m each way. Element 0 is used as the
                    // southwest corner and element 1 as the northeast corner, the order
                    // LatLngBounds expects.
                    val coordinates = GeoLocation.fromDegrees(location.latitude, location.longitude).boundingCoordinates(0.1, 6371.01)
                    val south = LatLng(coordinates[0].latitudeInDegrees, coordinates[0].longitudeInDegrees)
                    val north = LatLng(coordinates[1].latitudeInDegrees, coordinates[1].longitudeInDegrees)
                    intentBuilder.setLatLngBounds(LatLngBounds(south, north))
                } else {
                    // If the last known location is null, no bounds are set and the picker opens
                    // on its own default view.
                    myLocationManager.lastKnowLocation?.let { location ->
                        val coordinates = GeoLocation.fromDegrees(location.latitude, location.longitude)
                            .boundingCoordinates(0.1, 6371.01)
                        val south =
                            LatLng(coordinates[0].latitudeInDegrees, coordinates[0].longitudeInDegrees)
                        val north =
                            LatLng(coordinates[1].latitudeInDegrees, coordinates[1].longitudeInDegrees)
                        intentBuilder.setLatLngBounds(LatLngBounds(south, north))
                    }
                }
                // build() can throw the two Play Services exceptions below. They are only logged,
                // so the click ends without a picker, and the analytics events are sent only when
                // the picker actually started.
                try {
                    startActivityForResult(intentBuilder.build(requireActivity()), AndroidUtil.normalizeId(
                        R.id.rc_home_location
                    )
                    )
                    ((requireActivity().applicationContext as AnalyticsCenterProvider).analyticsCenter.getAnalytics("fabric"))?.let { analytics ->
                        analytics.logEvent("place_picker_request", Bundle())
                        analytics.logEvent("place_picker_select_home_location", Bundle())

                    }
                } catch (e: GooglePlayServicesRepairableException) {
                    Log.d("PlacesAPI Demo", "GooglePlayServicesRepairableException thrown")

                } catch (e: GooglePlayServicesNotAvailableException) {
                    Log.d("PlacesAPI Demo", "GooglePlayServicesNotAvailableException thrown")

                }
                // Returning true marks the click as handled whether or not the picker opened.
                return true
            }
        }

        initImageSizing()
        initFormatAndQuality()

        initAddApplicationNameHashtag()
        initAddOwnHashtag()
    }

    /**
     * Runs between onStart and onStop when the inventory changes and re-applies subscriber gating.
     * It is also the only place initWeathershotLogo is called, so that switch is set up only after
     * the first event.
     */
    @Subscribe
    fun onEvent(event: InventoryUpdatedEvent) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(requireContext().applicationContext)

        initWeathershotLogo(preferences)
        initializeCustomLogo()

        initAddApplicationNameHashtag()
        initAddOwnHashtag()
    }

    /**
     * A subscriber gets the enabled look. Anyone else gets the disabled look, and tapping it opens
     * the premium dialog through onClickDisabledSetting.
     */
    private fun initAddApplicationNameHashtag() {
        val preference = findPreference<MySwitchPreference>("key_add_application_name_hashtag")!!

        if (billingProvider.isSubscriber()) {
            preference.setEnabledAppearance(true)
        } else {
            preference.setEnabledAppearance(false)
            preference.setDisabledAppearanceClickListener(object : DisabledAppearanceClickListener {
                override fun onClick() {
                    onClickDisabledSetting()
                }
            })
        }
    }

    private fun initAddOwnHashtag() {
        val hasSubscription = billingProvider.isSubscriber()
        if (hasSubscription) {
            ownHashtagSwitcher.setEnabledAppearance(true)
        } else {
            ownHashtagSwitcher.setEnabledAppearance(false)
            ownHashtagSwitcher.setDisabledAppearanceClickListener(object : DisabledAppearanceClickListener {
                override fun onClick() {
                    onClickDisabledSetting()
                }
            })
        }

        // A non-empty hashtag is shown with a leading "#", for example "travel" shows as
        // "#travel"; an empty one shows a prompt.
        if (settings.ownHashtagText.isNotEmpty()) {
            ownHashtagTextPicker.summary = "#" + settings.ownHashtagText
        } else {
            ownHashtagTextPicker.summary = "Tap to change hashtag text."
        }
        ownHashtagTextPicker.onPreferenceClickListener = object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                // The current hashtag text is passed as the dialog message so the user sees the
                // value being replaced.
                val dialog = InputDialogFragment.newInstance(
                    R.id.rc_own_hashtag_text_picker
                )
                dialog.setTitle("Enter text")
                dialog.setMessage(settings.ownHashtagText)
                dialog.show(parentFragmentManager, "own_hashtag_text_picker")
                return true
            }
        }
    }

    private fun initDarkMode(preferences: SharedPreferences) {
        val key = getString(R.string.key_dark_mode)
        val modes = enumValues<DarkMode>()
        // The stored value is a decimal string used as an index into DarkMode's declaration order.
        // For example "1" selects the second constant, and a missing key falls back to "0", the
        // first. It must stay within the enum's range.
        val darkMode = modes[preferences.getString(key, "0")?.toInt() ?: 0]
        findPreference<Preference>(key)?.let {
            it.isPersistent = true
            // DarkMode.id is passed to the resource-id overload of setSummary, so it must be a
            // string resource id.
            it.setSummary(darkMode.id)
            it.onPreferenceChangeListener = DarkModeChangeListener
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes are compared against the same values used when each picker was started.
        when (requestCode) {
            RC_PICK_CUSTOM_LOGO -> {
                if (Activity.RESULT_OK == resultCode && data != null) {
                    data.data?.let { uri ->
                        requireActivity().contentResolver.query(uri, null, null, null, null, null).use { cursor ->
                            if (cursor != null && cursor.moveToFirst()) {
                                customLogoChooser.setSummary(cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)))
                            }
                        }
                        // Only the read and write grant bits that the returned intent actually
                        // carries are kept. Taking them as persistable keeps the saved URI
                        // readable after a restart, when initializeCustomLogo queries it again.
                        val takeFlags = (data.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION))
                        requireActivity().contentResolver.takePersistableUriPermission(uri, takeFlags)
                        // Stored as a string; initializeCustomLogo parses it back with Uri.parse.
                        settings.customLogo = uri.toString()
                    }
                }
            }
            AndroidUtil.normalizeId(
                R.id.rc_home_location
            ) -> {
                // A cancelled picker or a null intent leaves the stored location unchanged.
                if (Activity.RESULT_OK == resultCode) {

                    data?.let { data ->
                        val place = PlacePicker.getPlace(requireContext(), data)
                        val latLng = place.latLng
                        settings.setReferenceLocation(latLng.latitude, latLng.longitude)
                        // The summary is refreshed from settings rather than from latLng, so it
                        // shows the location in the same form as at screen creation.
                        val locationPreference = findPreference<Preference>("key_reference_location")!!
                        val location = settings.referenceLocation
                        locationPreference.summary = location.toString()
                    }
                }
            }
        }
    }

    /**
     * Applies subscriber gating to the logo switch, shows the saved logo's display name, and wires
     * the chooser to the document picker. It is safe to repeat on each InventoryUpdatedEvent
     * because each call only overwrites appearance and listeners.
     */
    private fun initializeCustomLogo() {
        val hasSubscription = billingProvider.isSubscriber()
        if (hasSubscription) {
            customLogoSwitcher.setEnabledAppearance(true)
        } else {
            customLogoSwitcher.setEnabledAppearance(false)
            customLogoSwitcher.setDisabledAppearanceClickListener(object : DisabledAppearanceClickListener {
                override fun onClick() {
                    onClickDisabledSetting()
                }
            })
        }

        if (settings.customLogo.isNotEmpty()) {
            // If parsing or querying the saved URI throws, the stored logo value is replaced with
            // the default chooser summary text.
            try {
                val uri = Uri.parse(settings.customLogo)
                customLogoChooser.setSummary(getDisplayName(uri))
            } catch (error: Throwable) {
                settings.customLogo = getString(R.string.settings_summary_custom_logo_chooser)
            }
        }

        customLogoChooser.onPreferenceClickListener = object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                // The picked image comes back in onActivityResult under RC_PICK_CUSTOM_LOGO.
                startActivityForResult(CommonIntents.openImageDocument(), RC_PICK_CUSTOM_LOGO)
                return true
            }
        }
    }

    /**
     * Returns the DISPLAY_NAME column of the first row, or an empty string when the query returns
     * no cursor or no rows; use closes the cursor on both paths.
     */
    private fun getDisplayName(uri: Uri): String {
        requireActivity().contentResolver.query(
            uri,
            null,
            null,
            null,
            null,
            null
        ).use {
            return if (it != null && it.moveToFirst()) {
                it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME))
            } else {
                ""
            }
        }
    }

    /**
     * Shows the stored switch state and restarts the application session whenever the switch is
     * turned off; turning it on does nothing extra.
     */
    private fun initReadExifInformation(preferences: SharedPreferences) {
        val key = getString(R.string.key_read_exif_information)
        val mode = preferences.getBoolean(key, false)
        val switcher = findPreference<Preference>(key)!!
        (switcher as SwitchPreferenceCompat).setChecked(mode)

        switcher.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
                val checked = (newValue as Boolean)
                if (!checked) {
                    // activity!! throws if the fragment is detached when the change arrives.
                    val context = activity!!.applicationContext
                    if (context is PhotoPlaceApplication) {
                        (context).session.restart()
                    }
                }
                // Returning true lets the preference store the new value.
                return true
            }
        }
        switcher.isPersistent = true
    }

    private fun initSystemUnit(preferences: SharedPreferences) {
        val systemUnits = enumValues<SystemUnit>()
        val key = getString(R.string.key_system_unit)
        // Same convention as dark mode: the stored string is an index into SystemUnit's
        // declaration order, defaulting to "0", and it must parse as an integer in range.
        val index = Integer.parseInt(preferences.getString(key, "0")!!)
        val mode = systemUnits[index]
        findPreference<Preference>(key)!!.let {
            it.isPersistent = true
            it.setSummary(mode.id)
            it.onPreferenceChangeListener = SystemUnitChangeListener
        }
    }

    private fun initSharingInHd(preferences: SharedPreferences) {
        val key = getString(R.string.key_sharing_in_hd)
        val mode = preferences.getBoolean(key, false)
        // HD sharing always gets the enabled look, with no subscription check, and its
        // under-layout container is hidden.
        val switcher = findPreference<MySwitchPreference>(key)!!.also {
            println("Sharing HD: has subscription")
            it.setEnabledAppearance(true)
        }
        switcher.setChecked(mode)
        switcher.getHelper().setUnderLayoutContainerVisibility(false)
        switcher.isPersistent = true
    }

    private fun initClearCache() {
        val key = getString(R.string.key_clear_cache)
        findPreference<Preference>(key)!!.let {
            // The listener receives this fragment, which it can use to reach the fragment's
            // context.
            it.onPreferenceClickListener = ClearCacheClickListener(this)
        }
    }

    private fun initWeathershotLogo(preferences: SharedPreferences) {
        val key = getString(R.string.key_weathershot_logo)
        val mode = preferences.getBoolean(key, false)
        // A subscriber sees the stored value with the under-layout container hidden. Anyone else
        // sees the switch forced on with the container shown, and tapping it opens the premium
        // dialog.
        val switcher = findPreference<MySwitchPreference>(key)!!.also {
            if (billingProvider.isSubscriber()) {
                it.setEnabledAppearance(true)
                println("Logo: has subscription")
                it.setChecked(mode)
                it.getHelper().setUnderLayoutContainerVisibility(false)
            } else {
                println("Logo: hasn't subscription")
                it.setEnabledAppearance(false)
                it.setDisabledAppearanceClickListener(object : DisabledAppearanceClickListener {
                    override fun onClick() {
                        onClickDisabledSetting()
                    }
                })
                it.setChecked(true)
                it.getHelper().setUnderLayoutContainerVisibility(true)
            }
        }
        switcher.isPersistent = true
    }

    private fun initAutoSavePhoto(preferences: SharedPreferences) {
        val key = getString(R.string.key_auto_save_photo)
        val mode = preferences.getBoolean(key, false)
        val switcher = findPreference<MySwitchPreference>(key)!!.also {
            it.setEnabledAppearance(true)
        }
        switcher.setChecked(mode)
        switcher.getHelper().setUnderLayoutContainerVisibility(false)
        switcher.isPersistent = true
    }

    private fun initLocationInfoInPhotos(preferences: SharedPreferences) {
        val key = getString(R.string.key_save_location)
        val mode = preferences.getBoolean(key, false)
        val switcher = findPreference<Preference>(key)!!
        (switcher as SwitchPreferenceCompat).setChecked(mode)
        switcher.isPersistent = true
    }

    /**
     * Shows LearnMorePremiumDialog by adding it in a transaction with an enter animation and a
     * pop-exit animation, tagged with the dialog's class name.
     */
    private fun onClickDisabledSetting() {
        val fm = fragmentManager!!
        val fragmentTransaction = fm.beginTransaction()
        val learnMorePremiumDialog = LearnMorePremiumDialog.newInstance(
            55
        )
        fragmentTransaction.setCustomAnimations(R.anim.activity_open_enter, 0, 0, R.anim.bottom_exit__1000)
        fragmentTransaction.add(learnMorePremiumDialog, LearnMorePremiumDialog::class.java.name)
        fragmentTransaction.commit()
    }

    /**
     * Saves the new hashtag and refreshes the summary. The change is ignored while the activity is
     * changing configuration, so nothing is saved or redrawn then.
     */
    fun onOwnHashtagTextChanged(text: String) {

        if (!requireActivity().isChangingConfigurations()) {
            settings.ownHashtagText = text
            if (settings.ownHashtagText.isNotEmpty()) {
                ownHashtagTextPicker.summary = "#" + settings.ownHashtagText
            } else {
                ownHashtagTextPicker.summary = "Tap to change hashtag."
            }
        }
    }

    private fun initFormatAndQuality() {

    }

    private fun initImageSizing() {

    }
}
