/*
 * Persists a session's location and date in the default SharedPreferences on behalf of Session.
 * The setters write each value together with its from-user flag in a single edit, and clear
 * removes all five keys.
 */
package app.store

import android.content.Context
import androidx.core.content.edit
import java.util.Date
import prefs.PreferenceKeys

class SessionStore(context: Context) : Session {
  companion object

  /**
   * The preferences object is fetched on first use rather than at construction.
   */
  private val preferences = lazy { PreferenceKeys.defaultPreferences(context) }

  /**
   * The Double is stored as its raw Long bits, so a missing key gives 0.0.
   */
  override val sessionLatitude: Double
    get() = Double.fromBits(preferences.value.getLong("session_latitude", 0L))

  override val sessionLongitude: Double
    get() = Double.fromBits(preferences.value.getLong("session_longitude", 0L))

  override val isLocationFromUser: Boolean
    get() = preferences.value.getBoolean("session_location_from_user", false)

  /**
   * When nothing is stored, the getter falls back to the current time of each call.
   */
  override val sessionDate: Date
    get() = Date().apply { time = preferences.value.getLong("session_date", time) }

  override val isDateFromUser: Boolean
    get() = preferences.value.getBoolean("session_date_from_user", false)

  /**
   * The androidx edit applies asynchronously here, because commit is not requested.
   */
  override fun setSessionLocation(latitude: Double, longitude: Double) {
    preferences.value.edit {
      putBoolean("session_location_from_user", true)
      putLong("session_latitude", latitude.toRawBits())
      putLong("session_longitude", longitude.toRawBits())
    }
  }

  override fun clear() {
    preferences.value.edit {
      remove("session_location_from_user")
      remove("session_date_from_user")
      remove("session_latitude")
      remove("session_longitude")
      remove("session_date")
    }
  }

  override fun setSessionDate(date: Date) {
    preferences.value.edit {
      putBoolean("session_date_from_user", true)
      putLong("session_date", date.time)
    }
  }
}
