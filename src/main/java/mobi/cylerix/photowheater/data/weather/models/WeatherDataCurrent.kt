package mobi.cylerix.photowheater.data.weather.models

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so kotlinx.serialization treats each as optional and keeps the
 * default for keys absent from the input; defaults are not written out unless encodeDefaults is
 * set.
 */
@Serializable
class WeatherDataCurrent {
    /**
     * A measure of temperature including wind, humidity, and other factors.
     */
    var apparentTemperature: Int? = null

    /**
     * The relative humidity.
     */
    var humidity: Int? = null

    /**
     * A machine-readable text summary of the current conditions.
     */
    var icon: String = "UNKNOWN"

    /**
     * The local time of a location.
     */
    var localTime: Long? = null

    /**
     * The amount of precipitation.
     */
    var precip: Int? = null

    /**
     * Barometric pressure.
     */
    var pressure: Int? = null

    /**
     * A human-readable text summary of the current conditions.
     */
    var summary = "unknown"

    /**
     * The time of sunrise.
     */
    var sunriseTime: Long? = null

    /**
     * The time of sunset.
     */
    var sunsetTime: Long? = null

    /**
     * The air temperature.
     */
    var temperature: Int? = 0

    /**
     * Null when no daily high is known; toString lists it last, after windSpeed.
     */
    var temperatureHigh: Int? = null

    var temperatureLow: Int? = null

    /**
     * The UV index.
     */
    var uvIndex: Int? = null

    /**
     * The wind direction in degrees.
     */
    var windDirection: Int? = null

    /**
     * The wind gust speed.
     */
    var windGust: Int? = null

    /**
     * The wind speed.
     */
    var windSpeed: Int? = null

    /**
     * Not part of toString, so two logged instances from different sources can print identically.
     */
    var source = "unknown"
    /**
     * The output is labelled "Currently(", not the class name, so searches for this class in logs
     * must use that label.
     */
    override fun toString(): String {
        return "Currently(" +
                "apparentTemperature=$apparentTemperature, " +
                "humidity=$humidity, " +
                "pressure=$pressure, " +
                "icon=$icon, " +
                "localTime=$localTime, " +
                "precip=$precip, " +
                "summary='$summary', " +
                "sunriseTime=$sunriseTime, " +
                "sunsetTime=$sunsetTime, " +
                "temperature=$temperature, " +
                "uvIndex=$uvIndex, " +
                "windDirection=$windDirection, " +
                "windGust=$windGust, " +
                "windSpeed=$windSpeed, " +
                "temperatureHigh=$temperatureHigh, " +
                "temperatureLow=$temperatureLow" +
                ")"
    }
}
