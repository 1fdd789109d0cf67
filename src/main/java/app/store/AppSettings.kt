/*
 * Reads the app's user settings from the default SharedPreferences on behalf of SettingsStore.
 * Each property looks its key up on every access, so a read always sees the currently stored value
 * and nothing is cached.
 */
package app.store

import android.content.Context
import android.content.SharedPreferences
import app.R
import prefs.PreferenceKeys
import settings.PreferredUnit
import util.EnumOrdinals

class AppSettings(private val appContext: Context) : SettingsStore {
  private val preferences: SharedPreferences = PreferenceKeys.defaultPreferences(appContext)
  override val isAutoSave: Boolean
    get() = preferences.getBoolean(appContext.getString(R.string.key_auto_save), false)

  /**
   * The stored string is parsed as an integer and used as an index into
   * EnumOrdinals.ordinalsFor(5); with nothing stored, "2" selects index 2. A non-integer string
   * throws NumberFormatException, and an index outside the array throws too.
   */
  override val compressionLevel: Int
    get() = EnumOrdinals.ordinalsFor(5)[(preferences.getString(appContext.getString(R.string.key_compression_level), "2") ?: "2").toInt()]

  /**
   * The stored number is used directly as a PreferredUnit ordinal, so reordering that enum changes
   * what every saved value means.
   */
  override val preferredUnit: PreferredUnit
    get() = PreferredUnit.values()[(preferences.getString(appContext.getString(R.string.key_preferred_unit), "0") ?: "0").toInt()]

  override val fileNamePrefix: String
    get() = preferences.getString(appContext.getString(R.string.key_file_name_prefix), "") ?: ""

  /**
   * This key is a literal rather than a string resource, and the stored text must parse as an
   * integer.
   */
  override val formatQuality: Int
    get() = preferences.getString("format_and_quality_key", "70")?.toInt() ?: 70

  override val firstOption: Int
    get() = EnumOrdinals.ordinalsFor(2)[(preferences.getString(appContext.getString(R.string.key_first_option), "0") ?: "0").toInt()]

  override val secondOption: Int
    get() = EnumOrdinals.ordinalsFor(2)[(preferences.getString(appContext.getString(R.string.key_second_option), "0") ?: "0").toInt()]

  override val isVibrateEnabled: Boolean
    get() = preferences.getBoolean(appContext.getString(R.string.key_vibrate_enabled), false)

  override val isSoundEnabled: Boolean
    get() = preferences.getBoolean(appContext.getString(R.string.key_sound_enabled), true)

  override val isConfirmDelete: Boolean
    get() = preferences.getBoolean(appContext.getString(R.string.key_confirm_delete), true)

  val isSaveLocation: Boolean
    get() = preferences.getBoolean(appContext.getString(R.string.key_save_location), true)

  /** The chosen logo image's address; empty when none is chosen. */
  fun getCustomLogo(): String =
    preferences.getString(appContext.getString(R.string.preference_custom_logo_image), "") ?: ""
}
