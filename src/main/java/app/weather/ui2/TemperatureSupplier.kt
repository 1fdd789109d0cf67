/*
 * Formats one temperature value through the repository's formatter, with the degree style taken
 * from the settings map's "degreeStyle" entry. A missing or unknown entry falls back to the long
 * style.
 */
package app.weather.ui2

import app.sticker.StickerPageSupplier
import app.temperature.DegreeStyle
import app.weather.data.WeatherRepository

internal class TemperatureSupplier(
  private val settings: Map<String, Any?>,
  private val provider: WeatherRepository,
  private val value: Int?
) : StickerPageSupplier {

  override fun get(): Any {
    val degreeStyle = when (settings["degreeStyle"] as String?) {
      "short" -> DegreeStyle.SHORT
      "none" -> DegreeStyle.NONE
      else -> DegreeStyle.LONG
    }
    return provider.formatter.format(value, degreeStyle, false)
  }
}
