/*
 * Turns a sticker's text tag and its attributes into a display string. getText picks a Getter for
 * the tag and reads it at once. The date tag formats a chosen Date through DateProvider. The
 * country, city and street tags take the first entry of a given type in places and fall back to
 * the locale or a fixed string. Any other tag, or null, yields unknown.
 */
package mobi.cylerix.photoplace.fragments.stickers.providers

import android.content.Context
import java.util.Date
import java.util.Locale
import mobi.cylerix.commonjava.base.Getter
import mobi.cylerix.photoplace.application.PhotoPlaceApplication
import mobi.cylerix.photoplace.application.UiPlace
import mobi.cylerix.photoplace.data.repository.Session
import mobi.cylerix.photoplace.data.repository.Settings

/**
 * String provider.
 */
class TextProvider(private val context: Context) {

    /**
     * Taken from the application object in init, so the context's application must be a
     * PhotoPlaceApplication or the cast throws.
     */
    private val session: Session
    private val settings: Settings

    /**
     * The caller sets this before getText. The place getters read it when get runs, and an empty
     * list gives each of them its fallback.
     */
    var places: List<UiPlace> = emptyList()

    init {
        session = (context.applicationContext as PhotoPlaceApplication).session
        settings = (context.applicationContext as PhotoPlaceApplication).settings
    }

    fun getText(provider: String?, attributes: Map<String, String>): String {
        return getTextProvider(provider, attributes).get()
    }

    private fun getTextProvider(tag: String?, attributes: Map<String, String>): Getter<String> {
        tag?.let {
            when(it) {
                "date" -> {
                    // withDefault makes getValue return this pattern when there is no pattern
                    // attribute, instead of throwing NoSuchElementException.
                    val attributesDictionary = attributes.withDefault { "H:m yyyy-M-d" }
                    val pattern: String = attributesDictionary.getValue("pattern")
                    var date = Date()
                    // The session date replaces the current time only when both the EXIF setting
                    // and the user-date flag are true.
                    if (settings.isReadExifInformation) {
                        if (session.isDateFromUser) {
                            date = session.date
                        }
                    }
                    return DateProvider(date, pattern)
                }
                "country" -> {
                    return object : Getter<String> {
                        override fun get(): String {
                            val place = places.firstOrNull {
                                it.type == "countryName"
                            }
                            var country = place?.name
                            if (country == null) {
                                // With no countryName place, the country name of the default
                                // locale is used.
                                country = Locale.getDefault().displayCountry
                            }
                            return country ?: "-"
                        }
                    }
                }
                "city" -> {
                    return object : Getter<String> {
                        override fun get(): String {
                            val place = places.firstOrNull {
                                it.type == "locality"
                            }
                            return place?.name ?: "-"
                        }
                    }
                }
                "street" -> {
                    return object : Getter<String> {
                        override fun get(): String {
                            val place = places.firstOrNull {
                                it.type == "thoroughfare"
                            }
                            return place?.name ?: "street"
                        }
                    }
                }
            }
        }
        return object : Getter<String> {
            override fun get(): String {
                return "unknown"
            }
        }
    }

}
