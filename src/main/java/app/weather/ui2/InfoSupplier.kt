/*
 * Supplies one value for a sticker page, picked by the integer kind given at construction. Kinds 0
 * to 2 look up the repository's country, locality and thoroughfare address components, each with
 * its own fallback. Kind 3 formats the current wind speed with a unit label. Any other kind
 * returns the source as a String. The source must suit the kind, or the cast fails.
 */
package app.weather.ui2

import app.store.AppSettings
import app.units.SpeedUnitMap
import app.units.UnitConversion
import app.util.EnumOrdinals
import app.weather.data.WeatherRepository
import app.sticker.StickerPageSupplier
import java.util.Locale

internal class InfoSupplier: StickerPageSupplier {
  private val kind: Int
  private val source: Any
  constructor(source: Any, kind: Int) {
    this.source = source
    this.kind = kind
  }
  override fun get(): Any {
    return when (kind) {
      0 -> {
        (source as WeatherRepository).addressComponents.firstOrNull {
          it.type == "countryName"
        }?.value ?: Locale.getDefault().displayCountry ?: "-"
      }
      1 -> {
        (source as WeatherRepository).addressComponents.firstOrNull {
          it.type == "locality"
        }?.value ?: "-"
      }
      2 -> {
        (source as WeatherRepository).addressComponents.firstOrNull {
          it.type == "thoroughfare"
        }?.value ?: "street"
      }
      3 -> {
        val source = source as WeatherRepository
        val weatherData = source.weatherData()
        // A missing weather record or wind speed gives "-".
        weatherData?.currently?.windSpeed?.let { sourceSpeed ->
          var speed = sourceSpeed
          val settings = source.formatter.settings as AppSettings
          val unit = settings.getPreferredUnit()
          // Unit 0 skips conversion, so the value stays in kilometers per hour and is labelled as
          // such below.
          if (unit != 0)
            // The conversion is chosen by the mapped value of the unit, not the raw unit. A mapped
            // value outside 2 to 5 leaves the speed unchanged. Each converted result is cut toward
            // zero by toInt, so 2.9 becomes 2.
            when (SpeedUnitMap.getDegreeStyleSwitchMap(EnumOrdinals.ordinal(unit))) {
              2 -> speed = UnitConversion.KILOMETERS_PER_HOUR_TO_MILES_PER_HOUR.convert(speed.toDouble()).toInt()
              3 -> speed = UnitConversion.KILOMETERS_PER_HOUR_TO_METERS_PER_SECOND.convert(speed.toDouble()).toInt()
              4 -> speed = UnitConversion.KILOMETERS_PER_HOUR_TO_KNOT.convert(speed.toDouble()).toInt()
              5 -> speed = UnitConversion.KILOMETERS_PER_HOUR_TO_BEAUFORT.convert(speed.toDouble()).toInt()
            }
          speed.toString() + source.formatter.context.getString(
            when (settings.getPreferredUnit()) {
              0, 1 -> R.string.weather_speed_kilometers_per_hour
              2 -> R.string.weather_speed_miles_per_hour
              3 -> R.string.weather_speed_meters_per_second
              4 -> R.string.weather_speed_knots
              5 -> R.string.weather_speed_beaufort
              else -> throw NullPointerException()
            }
          )
        } ?: "-"
      }
      else -> {
        source as String
      }
    }
  }
}
