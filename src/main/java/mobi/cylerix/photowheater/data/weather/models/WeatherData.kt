/*
 * Models one weather result: a cache flag, the current conditions and a daily forecast, all
 * kotlinx-serializable. Every property has a default, so an input that omits a field still
 * decodes, with nulls, "unknown" or Icon.UNKNOWN standing in. The toString overrides nest, so
 * printing a WeatherData shows every day's fields.
 */
package mobi.cylerix.photowheater.data.weather.models

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
class WeatherData(var fromCache: Boolean = false, var currently: WeatherDataCurrent? = null, var forecast: Daily? = null) {
    override fun toString() =
            "WeatherData(" +
                "fromCache = $fromCache, " +
                "currently = $currently, " +
                "forecast = $forecast" +
            ")"

    @Serializable
    class Daily(
            val data: MutableList<Day> = ArrayList<Day>()
    ) {
        override fun toString() =
                "Daily${data.joinToString(prefix ="(", postfix =")", separator = ", ")}"

        @Serializable
        class Day(
                var humidity: Int? = null,
                var icon: Icon = Icon.UNKNOWN,
                var localTime: Long? = null,
                var precip: Int? = null,
                var summary: String = "unknown",
                var sunriseTime: Long? = null,
                var sunsetTime: Long? = null,
                var temperatureHigh: Int? = null,
                var temperatureLow: Int? = null,
                var uvIndex: Int? = null,
                var windDirection: Int? = null,
                var windGust: Int? = null,
                var windSpeed: Int? = null
        ) {
            /**
             * Prints the temperatures last, out of declaration order, and wraps summary in single
             * quotes.
             */
            override fun toString() =
                    "Day(" +
                        "humidity=$humidity, " +
                        "icon=$icon, " +
                        "localTime=$localTime, " +
                        "precip=$precip, " +
                        "summary='$summary', " +
                        "sunriseTime=$sunriseTime, " +
                        "sunsetTime=$sunsetTime, " +
                        "uvIndex=$uvIndex, " +
                        "windDirection=$windDirection, " +
                        "windGust=$windGust, " +
                        "windSpeed=$windSpeed, " +
                        "temperatureHigh=$temperatureHigh, " +
                        "temperatureLow=$temperatureLow" +
                    ")"
        }
    }

    /**
     * Keep stops code shrinking from stripping or renaming the constants, which serialization
     * matches by name.
     */
    @Keep
    @Serializable
    enum class Icon {
        CLOUDY, CLEAR, SUNNY, SNOW, SLEET, WIND,
        FOG, RAIN, THUNDER, PARTLY_CLOUDY, UNKNOWN;
    }
}
