/*
 * Holds the user's overlay values and copies them into a Bundle under the keys declared below. The
 * adapter reads KEY_PLACE and KEY_CUSTOM_TEXT back from such a bundle.
 */
package mobi.cylerix.photoplace.viewpager

import android.os.Bundle
import java.io.Serializable

class UserData : Serializable {

    var place: String? = null
    var temperature: Int? = null
    var weatherCondition: String? = null
    var customText: String? = null
    var emoji: String? = null
    /**
     * 0 stands for "no date" and is the value reset restores.
     */
    var date: Long = 0

    /**
     * Returns every field to its starting value: null for the nullable fields and 0 for date.
     */
    fun reset() {
        place = null
        temperature = null
        weatherCondition = null
        customText = null
        customText = null
        emoji = null
        date = 0
    }

    /**
     * Builds a new Bundle on each call, and null fields are stored as null entries. Temperature
     * goes in through putSerializable because the Bundle int setters cannot store a null Int.
     */
    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString(KEY_PLACE, place)
        bundle.putSerializable(KEY_TEMPERATURE, temperature)
        bundle.putString(KEY_WEATHER_CONDITION, weatherCondition)
        bundle.putString(KEY_CUSTOM_TEXT, customText)
        bundle.putString(KEY_EMOJI, emoji)
        bundle.putLong(KEY_DATE, date)
        return bundle
    }

    companion object {

        /**
         * These are the keys toBundle writes and the adapter reads, so renaming one breaks the
         * lookup on the reading side.
         */
        val KEY_PLACE = "key_place"
        val KEY_TEMPERATURE = "key_temperature"
        val KEY_WEATHER_CONDITION = "key_weather_condition"
        val KEY_CUSTOM_TEXT = "key_custom_text"
        val KEY_EMOJI = "key_emoji"
        val KEY_DATE = "key_date"
    }
}
