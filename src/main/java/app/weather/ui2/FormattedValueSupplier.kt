package app.weather.ui2

import app.sticker.StickerPageSupplier
import app.weather.data.WeatherRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds one of two shapes chosen by the constructor; kind 0 pairs a Date with a SimpleDateFormat,
 * kind 1 a repository with a settings map.
 */
internal class FormattedValueSupplier: StickerPageSupplier {

  private val kind: Int

  /* date or weather repository */
  private val input: Any

  /* date formatter or settings map */
  private val state: Any

  constructor(date: Date, pattern: String, locale: Locale) {
    kind = 0
    input = date
    state = SimpleDateFormat(pattern, locale)
  }
  constructor(repository: WeatherRepository, map: Map<String, Any?>) {
    kind = 1
    input = repository
    state = map
  }
  override fun get(): Any {
    return when (kind) {
      // SimpleDateFormat is not thread-safe, so concurrent get calls on one instance share this
      // formatter.
      0 -> (state as SimpleDateFormat).format(input as Date)
      else -> {
        val weatherData = (input as WeatherRepository).weatherData()
        // With no weather data the speed is 0, giving index 0 rather than an error.
        val value = weatherData?.currently?.windSpeed ?: 0
        // Beaufort scale index for the current wind speed
        val speed = kotlin.math.floor(value.toFloat())
        // A fractional speed takes the band of its whole part; NaN gives -1; below 1 is always 0
        // and 118 or more is 12.
        val index = if (speed < 1f) 0 else when (speed.toDouble()) {
          in 1.0..5.0 -> 1
          in 6.0..11.0 -> 2
          in 12.0..19.0 -> 3
          in 20.0..28.0 -> 4
          in 29.0..38.0 -> 5
          in 39.0..49.0 -> 6
          in 50.0..61.0 -> 7
          in 62.0..74.0 -> 8
          in 75.0..88.0 -> 9
          in 89.0..102.0 -> 10
          in 103.0..117.0 -> 11
          else -> if (118f <= speed) 12 else -1
        }
        "beaufort_scale/${(state as Map<*, *>)["set"] as String?}/$index.webp"
      }
    }
  }
}
