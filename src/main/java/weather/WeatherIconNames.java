/*
 * Maps a weather icon to a lowercase name string, prefixed with nt_ when night is true.
 */
package weather;

import mobi.cylerix.photowheater.data.weather.models.WeatherData;

public final class WeatherIconNames {
    public static String iconName(WeatherData.Icon icon, boolean night) {
        String name;
        if (icon == WeatherData.Icon.CLEAR) {
            name = "clear";
        } else if (icon == WeatherData.Icon.CLOUDY) {
            name = "cloudy";
        } else if (icon == WeatherData.Icon.WIND) {
            // WIND is named flurries, not wind.
            name = "flurries";
        } else if (icon == WeatherData.Icon.FOG) {
            name = "fog";
        } else if (icon == WeatherData.Icon.PARTLY_CLOUDY) {
            name = "partlycloudy";
        } else if (icon == WeatherData.Icon.RAIN) {
            name = "rain";
        } else if (icon == WeatherData.Icon.SLEET) {
            name = "sleet";
        } else if (icon == WeatherData.Icon.SNOW) {
            name = "snow";
        } else if (icon == WeatherData.Icon.SUNNY) {
            name = "sunny";
        } else if (icon == WeatherData.Icon.THUNDER) {
            name = "thunder";
        } else {
            // A null icon or any constant not listed above falls through to unknown.
            name = "unknown";
        }
        if (!night) {
            return name;
        }
        // Example: RAIN with night true gives nt_rain, and an unmatched icon at night gives
        // nt_unknown.
        return "nt_" + name;
    }
}
