/*
 * Immutable snapshot of current weather, attached to a picture through
 * PictureDetailsEntity.weatherData. All numeric readings except id are nullable. Icon, summary and
 * id are always required.
 */
package app.model

data class WeatherDataCurrentEntity(
    val apparentTemperature: Int?,
    val humidity: Int?,
    val icon: String,
    val localTime: Long?,
    val precip: Int?,
    val pressure: Int?,
    val summary: String,
    val sunriseTime: Long?,
    val sunsetTime: Long?,
    val temperature: Int?,
    val temperatureHigh: Int?,
    val temperatureLow: Int?,
    val uvIndex: Int?,
    val windDirection: Int?,
    val windGust: Int?,
    val windSpeed: Int?,
    val id: Int
)  {
    companion object
}
