/*
 * Fills one child view of a layout each time bindView is called, choosing by the view's type what
 * to show. User overlay values come first, then address components, then current weather, and
 * finally fixed defaults such as "-" or 0. Address lookups take the first AddressComponent whose
 * type matches, so a later duplicate of a type is ignored. Shared services such as the location
 * tracker, settings, session and temperature formatter are reached through the owning
 * LayoutControllerBinder. After the type-specific work, every call also pushes the overlay values
 * to the controller in controllerRef, so update runs once per visited view.
 */
package app.weather.ui

import app.util.LazyRuntimeException
import app.util.EnumOrdinals
import app.data.BackgroundSchemas
import app.icons.WeatherIconResolver
import app.location.AddressComponent
import app.photo.layers.OnViewBindListener
import app.store.AppSettings
import app.store.SessionStore
import app.text.DisplayText
import app.units.UnitConversion
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.internal.Ref
import mobi.cylerix.photoweather.presentation.ui.controller.LayoutController
import mobi.cylerix.photoweather.presentation.ui.customviews.advanced.ShapeView
import mobi.cylerix.photoweather.presentation.ui.customviews.components.labels.DateLabel
import mobi.cylerix.photoweather.presentation.ui.customviews.components.labels.FromReference
import mobi.cylerix.photoweather.presentation.ui.customviews.components.labels.UserTextView
import mobi.cylerix.photoweather.presentation.ui.customviews.components.single.City
import mobi.cylerix.photoweather.presentation.ui.customviews.components.single.CityAndCountry
import mobi.cylerix.photoweather.presentation.ui.customviews.components.single.CityAndCountryCode
import mobi.cylerix.photoweather.presentation.ui.customviews.components.single.Country
import mobi.cylerix.photoweather.presentation.ui.customviews.components.single.CountryCode
import mobi.cylerix.photoweather.presentation.ui.customviews.components.single.Street
import mobi.cylerix.photoweather.presentation.ui.customviews.components.single.Temperature
import mobi.cylerix.photoweather.presentation.ui.customviews.components.single.WeatherIcon
import mobi.cylerix.photowheater.data.weather.models.WeatherData

/**
 * hiddenViewNames is only searched for Street's class name; controllerRef must hold a controller
 * before the first bindView, since update is reached through it with !!.
 */
class WeatherViewBinder(
    private val controllerInfo: ControllerInfo,
    private val overlayData: OverlayData,
    private val addresses: List<AddressComponent>,
    private val binder: LayoutControllerBinder,
    private val hiddenViewNames: ArrayList<String>,
    private val weather: WeatherData?,
    flag: Ref.BooleanRef,
    private val date: Date,
    private val controllerRef: Ref.ObjectRef<out LayoutController?>
) : OnViewBindListener {
    override fun bindView(view: View) {
        // Only a ShapeView with the background id takes the layout's schema; a null name falls
        // back to "default", and updatePaint is called after the schema changes.
        if (view.id == R.id.background && view is ShapeView) {
            val backgroundName = this.controllerInfo.layout.backgroundName
            view.schema = BackgroundSchemas.forName(backgroundName ?: "default")
            view.updatePaint()
        }
        // The overlay place wins; otherwise the first thoroughfare is used, with the literal
        // "Unnamed Road" swapped for the localized string. let also runs on a null value, so a
        // missing thoroughfare stays null and ends as "-".
        if (view is Street) {
            (view as TextView).text = this.overlayData.place
                ?: this.addresses.firstOrNull { it.type == "thoroughfare" }
                    ?.value
                    .let { if (it == "Unnamed Road") this.binder.activity.getString(R.string.saved_unnamed_road) else it }
                    ?: "-"
        }
        // The distance label uses the first locality from the "secondary" request, not the address
        // list passed into this binder.
        if (view is FromReference) {
            val address2: List<AddressComponent>? =
                (this.binder.dataViewModel.observeRequest("secondary").value as List<AddressComponent>?)

            val address = address2?.firstOrNull { it.type == "locality" }
            if (address != null) {
                val location = this.binder.locationManager.lastLocation()
                // Location.distanceBetween writes the distance in meters into results[0]; without
                // a last fix the distance is taken as 0.
                val finalDistance = if (location != null) {
                    val results = FloatArray(1)
                    Location.distanceBetween(
                        location.latitude, location.longitude, address.latitude, address.longitude, results
                    )
                    results[0]
                } else {
                    0.0f
                }
                // Distance in whole kilometers, or converted to miles.
                (view as FromReference).text =
                    when (EnumOrdinals.ordinal((this.binder.settings as AppSettings).firstOption())) {
                        0 -> (finalDistance.toInt() / 1000).toString()
                        1 -> (UnitConversion.KILOMETERS_PER_HOUR_TO_MILES_PER_HOUR.convert(
                            finalDistance.toInt() / 1000.0
                        )
                            .toInt()).toString()

                        else -> throw LazyRuntimeException(0)
                    }
                // The matched address component is stored as the view's tag; with no locality the
                // label shows "0" and the tag is left unchanged.
                view.tag = address
            } else {
                view.text = "0"
            }
        }
        // When Street's class name is absent from hiddenViewNames, city views let the overlay
        // place replace the locality; otherwise the branches below use addresses only. The
        // combined types are tested before plain City so they get the joined text.
        if (view is City && Street::class.java.name !in this.hiddenViewNames) {
            if (view is CityAndCountry) {
                val place = this.overlayData.place
                val city = this.addresses.firstOrNull { it.type == "locality" }?.value
                val country = this.addresses.firstOrNull { it.type == "countryName" }?.value
                val cityText = place ?: city ?: "-"
                // Falls back to the device locale's display country when no countryName component
                // exists.
                val countryText =
                    country ?: java.util.Locale.getDefault().displayCountry ?: "-"
                view.text = "$cityText, $countryText"
                // baseValue holds only the city part, without the country suffix.
                view.baseValue = cityText
            } else if (view is CityAndCountryCode) {
                val place = this.overlayData.place
                val city = this.addresses.firstOrNull { it.type == "locality" }?.value
                // The code is lowercased before view.countryCaseFormat formats it, e.g. "DE"
                // becomes "de" first; the matching branch below shows the raw code instead.
                val countryCode = this.addresses.firstOrNull { it.type == "countryCode" }?.value
                    ?.lowercase()?.let { view.countryCaseFormat.format(it) } ?: "-"
                val cityText = place ?: city ?: "-"
                view.text = "$cityText, $countryCode"
                view.baseValue = cityText
            } else {
                val city =
                    this.overlayData.place ?: this.addresses.firstOrNull { it.type == "locality" }?.value ?: "-"
                (view as City).text = city
                view.baseValue = city
            }
        } else if (view is CityAndCountry) {
            val city = this.addresses.firstOrNull { it.type == "locality" }?.value ?: "-"
            val country = this.addresses.firstOrNull { it.type == "countryName" }?.value ?: java.util.Locale.getDefault().displayCountry ?: "-"
            view.text = "$city, $country"
            view.baseValue = city
        } else if (view is CityAndCountryCode) {
            val city = this.addresses.firstOrNull { it.type == "locality" }?.value ?: "-"
            val countryCode = this.addresses.firstOrNull { it.type == "countryCode" }?.value ?: "-"
            view.text = "$city, $countryCode"
            view.baseValue = city
        } else if (view is City) {
            val city = this.addresses.firstOrNull { it.type == "locality" }?.value ?: "-"
            view.text = city
            view.baseValue = city
        }
        if (view is Country) {
            view.text = this.addresses.firstOrNull { it.type == "countryName" }?.value ?: "-"
        } else if (view is CountryCode) {
            view.text = this.addresses.firstOrNull { it.type == "countryCode" }?.value ?: "-"
        }
        if (view is Temperature) {
            // Overlay temperature overrides the current weather, and with neither the value is 0;
            // baseValue keeps the raw number while the text is formatted by degree style and unit.
            val value = this.overlayData.temperature ?: this.weather?.currently?.temperature ?: 0
            view.text = this.binder.temperatureFormatter.format(value, view.degreeStyle, view.showUnit)
            view.baseValue = value
        } else if (view is WeatherIcon) {
            val session = this.binder.session as SessionStore
            val now = session.sessionDate
            val sunrise = Date(this.weather?.currently?.sunriseTime ?: 0L)
            val sunset = Date(this.weather?.currently?.sunsetTime ?: 0L)
            // Night means the session date is not after sunrise or not before sunset. With no
            // weather both times are epoch 0, so any later date is after sunrise but not before
            // sunset, which counts as night.
            val isNight = !now.after(sunrise) || !now.before(sunset)
            // An overlay weatherCondition is used directly as the asset path; otherwise the
            // resolver picks from the view's icon set, and WeatherData.Icon.valueOf throws for an
            // icon name the enum lacks.
            val iconUrl =
                this.overlayData.weatherCondition
                    ?: (this.binder.weatherIconRepository as WeatherIconResolver).resolve(
                        view.weatherIconSet,
                        this.weather?.currently?.let { WeatherData.Icon.valueOf(it.icon) },
                        isNight
                    )
            // Loaded by Glide from the app's asset folder; wuKey records the same path.
            Glide.with(view).load(Uri.parse("file:///android_asset/$iconUrl")).z(true)
                .f(t6.k_2.b).into(view as ImageView)
            view.wuKey = iconUrl
        }
        if (view is UserTextView) {
            // The existing text is kept when no custom text is set.
            this.overlayData.customText?.let { view.text = it }
        } else if (view is DateLabel) {

            // A null pattern is resolved as an empty one, and auto save forces English formatting
            // instead of the device locale. The date is the view session's user date when set,
            // else the date this binder was given, passed through b.f with view.dateAdjustment
            // before formatting.
            view.text = DisplayText.of(
                SimpleDateFormat(
                    view.resolvePattern(view.pattern ?: ""),
                    if ((view.settings as AppSettings).isAutoSave()) java.util.Locale.ENGLISH else java.util.Locale.getDefault()
                ).format(
                    android.support.v4.media.session.b.f(
                        view.dateAdjustment,
                        if ((view.session as SessionStore).isDateFromUser) (view.session as SessionStore).sessionDate else this.date
                    )
                )
            )
        }
        // Runs for every view, whatever its type; the Bundle carries the overlay values under
        // fixed keys, with a null place, temperature or text stored as null, and the weather
        // passed as is.
        this.controllerRef.element!!.update(this.binder.activity, Bundle().apply {
            putString("key_place", this@WeatherViewBinder.overlayData.place)
            putSerializable("key_temperature", this@WeatherViewBinder.overlayData.temperature)
            putString("key_weather_condition", this@WeatherViewBinder.overlayData.weatherCondition)
            putString("key_custom_text", this@WeatherViewBinder.overlayData.customText)
            putString("key_emoji", this@WeatherViewBinder.overlayData.emoji)
            putLong("key_date", this@WeatherViewBinder.overlayData.date)
        }, this.weather)
    }
}
