/*
 * Reads and writes app preferences in the default SharedPreferences, implementing Settings. Each
 * getter reads one key with a fixed default, and each setter applies its own edit, which is
 * written asynchronously. Some keys are literal strings, while others come from string resources
 * looked up through the context on every call. Numbers and enum choices are stored as strings and
 * parsed on read, so a stored value that does not parse makes the getter throw.
 */
package mobi.cylerix.photoplace.features.settings

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import mobi.cylerix.commonandroid.logger.Logcat
import mobi.cylerix.commonjava.model.LatLng
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.data.repository.Settings
import mobi.cylerix.photoplace.domain.model.DarkMode
import mobi.cylerix.photoplace.domain.model.SystemUnit
import mobi.cylerix.photoplace.domain.model.TemperatureUnit
import mobi.cylerix.photoplace.domain.model.WindSpeedUnit

class SettingsImpl (private val context: Context) : Settings {

    /**
     * The process-wide default preferences file, so values written here are seen by any other
     * reader of that file.
     */
    private val sharedPref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    override fun isAddOwnHashtag() =
        sharedPref.getBoolean("key_add_own_hashtag_switcher", false)

    override fun setAddOwnHashtag(value: Boolean) {
        sharedPref
            .edit()
            .putBoolean("key_add_own_hashtag_switcher", value)
            .apply()
    }

    override fun getOwnHashtagText() =
        sharedPref.getString("key_add_own_hashtag_text_picker", "")!!

    /**
     * Passing null removes the key, so getOwnHashtagText falls back to the empty string.
     */
    override fun setOwnHashtagText(value: String?) {
        sharedPref
            .edit()
            .putString("key_add_own_hashtag_text_picker", value)
            .apply()
    }

    /**
     * Defaults to true, unlike most boolean flags here, so the application-name hashtag stays on
     * until turned off.
     */
    override fun isAddApplicationNameHashtag() =
        sharedPref.getBoolean("key_add_application_name_hashtag", true)

    override fun setAddApplicationNameHashtag(value: Boolean) {
        sharedPref
            .edit()
            .putBoolean("key_add_application_name_hashtag", value)
            .apply()
    }

    /**
     * Parsed with toInt, so a stored string that is not an integer throws NumberFormatException,
     * and an unset key gives 2048.
     */
    override fun getImageSize() =
        sharedPref.getString("image_sizing_key", "2048")!!.toInt()

    override fun setImageSize(value: Int) {
        // Stored as a string, as read by getImageSize
        sharedPref
            .edit()
            .putString("image_sizing_key", value.toString())
            .apply()
    }

    /**
     * Stored as a string integer in the same way as the image size, and an unset key gives 70.
     */
    override fun getFormatAndQuality() =
        sharedPref.getString("format_and_quality_key", "70")!!.toInt()

    override fun setFormatAndQuality(value: Int) {
        // Stored as a string, as read by getFormatAndQuality
        sharedPref
            .edit()
            .putString("format_and_quality_key", value.toString())
            .apply()
    }

    /**
     * Get reference location
     */
    override fun getReferenceLocation() : LatLng {
        // An unset location reads as latitude 0, longitude 0.
        val latitude = sharedPref.getFloat("reference_latitude", 0f)
        val longitude = sharedPref.getFloat("reference_longitude", 0f)
        return LatLng(latitude.toDouble(), longitude.toDouble())
    }

    override fun setReferenceLocation(latitude: Double, longitude: Double) {
        val editor = sharedPref.edit()
        // SharedPreferences has no double type, so coordinates are narrowed to Float and later
        // reads return them at float precision.
        editor.putFloat("reference_latitude", latitude.toFloat())
        editor.putFloat("reference_longitude", longitude.toFloat())
        editor.apply()
    }

    override fun setCustomLogoEnabled(enabled: Boolean) {
        val key = context.getString(R.string.key_custom_logo_switcher)
        sharedPref
            .edit()
            .putBoolean(key, enabled)
            .apply()
    }

    /**
     * Passing null removes the key, so getCustomLogo then returns the empty string.
     */
    override fun setCustomLogo(uri: String?) {
        val key = context.getString(R.string.key_custom_logo_chooser)
        sharedPref
            .edit()
            .putString(key, uri)
            .apply()
    }

    override fun getCustomLogo() =
        sharedPref.getString(context.getString(R.string.key_custom_logo_chooser), "")!!

    override fun isCustomLogoEnabled() = sharedPref
        .getBoolean(context.getString(R.string.key_custom_logo_switcher), false)

    override fun isEnglishNamesOnly() =
        sharedPref.getBoolean(context.getString(R.string.key_english_names_only), false)

    override fun setEnglishNamesOnly(enabled: Boolean) {
        Logcat.DEBUG.log(this, "Not implemented.")
    }

    override fun isReadExifInformation() =
        sharedPref.getBoolean(context.getString(R.string.key_read_exif_information), false)

    override fun setReadExifInformation(enabled: Boolean) {
        Logcat.DEBUG.log(this, "Not implemented.")
    }

    /**
     * The stored string is an index into the declaration order of DarkMode. An unset key gives
     * "0", the first constant, "2" would give the third, and an index past the last constant
     * throws ArrayIndexOutOfBoundsException.
     */
    override fun getDarkMode() =
        DarkMode.values()[(sharedPref.getString(context.getString(R.string.key_dark_mode), "0") ?: "0").toInt()]

    override fun setDarkMode(darkMode: DarkMode) {
        Logcat.DEBUG.log(this, "Not implemented.")
    }

    /**
     * Uses the same index scheme as getDarkMode with default index 0, and getSystemUnits below
     * works the same way.
     */
    override fun getTemperatureUnit() =
        TemperatureUnit.values()[sharedPref.getString(context.getString(R.string.key_temperature_unit), "0")!!.toInt()]

    override fun setTemperatureUnit(unit: TemperatureUnit) {
        Logcat.DEBUG.log(this, "Not implemented.")
    }

    override fun getSystemUnits() =
        SystemUnit.values()[sharedPref.getString(context.getString(R.string.key_system_unit), "0")!!.toInt()]

    override fun setSystemUnit(unit: SystemUnit) {
        Logcat.DEBUG.log(this, "Not implemented.")
    }

    /**
     * Uses the same index scheme, but an unset key selects the third WindSpeedUnit constant, at
     * index 2.
     */
    override fun getWindSpeedUnit() =
        WindSpeedUnit.values()[sharedPref.getString(context.getString(R.string.key_wind_speed_unit), "2")!!.toInt()]

    override fun setWindSpeedUnit(unit: WindSpeedUnit) {
        Logcat.DEBUG.log(this, "Not implemented.")
    }

    /**
     * Defaults to true when the key is unset.
     */
    override fun isSaveLocation() =
        sharedPref.getBoolean(context.getString(R.string.key_save_location), true)

    override fun setSaveLocation(enabled: Boolean) {
        Logcat.DEBUG.log(this, "Not implemented.")
    }

    override fun isSharingInHd() =
        sharedPref.getBoolean(context.getString(R.string.key_sharing_in_hd), false)

    override fun setSharingInHd(enabled: Boolean) {
        sharedPref
            .edit()
            .putBoolean(context.getString(R.string.key_sharing_in_hd), enabled)
            .apply()
    }

    override fun isWeatherShotLogoEnabled() =
        sharedPref.getBoolean(context.getString(R.string.key_weathershot_logo), false)

    override fun setWeathershotLogo(enabled: Boolean) {
        sharedPref
            .edit()
            .putBoolean(context.getString(R.string.key_weathershot_logo), enabled)
            .apply()
    }

    override fun isAutoSavePhoto() =
        sharedPref.getBoolean(context.getString(R.string.key_auto_save_photo), false)

    override fun setAutoSavePhoto(enabled: Boolean) {
        sharedPref
            .edit()
            .putBoolean(context.getString(R.string.key_auto_save_photo), enabled)
            .apply()
    }

    override fun setBatchPushEnabled(enabled: Boolean) {
        Logcat.DEBUG.log(this, "Not implemented.")
    }

    override fun isBatchPushEnabled() = true

    /**
     * Defaults to true when the key is unset.
     */
    override fun launchAppOnGallery() : Boolean {
        return sharedPref.getBoolean(context.getString(R.string.key_launch_app_on_gallery), true)
    }

    override fun setLaunchAppOnGallery(value: Boolean) {
        sharedPref
            .edit()
            .putBoolean(context.getString(R.string.key_launch_app_on_gallery), value)
            .apply()
    }

}
