package weather;

import mobi.cylerix.photowheater.data.weather.models.WeatherData;

public final class WeatherIconNames {
    /**
     * Null or an unlisted icon gives "unknown", and WIND maps to "flurries". Night only adds a
     * prefix: RAIN at night gives "nt_rain".
     */
    public static String iconName(WeatherData.Icon icon, boolean night) {
        String str;
        if (icon == WeatherData.Icon.CLEAR) {
            str = "clear";
        } else if (icon == WeatherData.Icon.CLOUDY) {
            str = "cloudy";
        } else if (icon == WeatherData.Icon.WIND) {
            str = "flurries";
        } else if (icon == WeatherData.Icon.FOG) {
            str = "fog";
        } else if (icon == WeatherData.Icon.PARTLY_CLOUDY) {
            str = "partlycloudy";
        } else if (icon == WeatherData.Icon.RAIN) {
            str = "rain";
        } else if (icon == WeatherData.Icon.SLEET) {
            str = "sleet";
        } else if (icon == WeatherData.Icon.SNOW) {
            str = "snow";
        } else if (icon == WeatherData.Icon.SUNNY) {
            str = "sunny";
        } else if (icon == WeatherData.Icon.THUNDER) {
            str = "thunder";
        } else {
            str = "unknown";
        }
        if (!night) {
            return str;
        }
        return "nt_" + str;
    }
}
