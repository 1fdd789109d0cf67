/*
 * Holds a city, country, current and maximum temperature, and an icon name as public mutable
 * fields with empty or zero defaults.
 */
package mobi.cylerix.instaplace.model;

public class WeatherFacebookModel {
	public String mCity = "";
	public String mCountry = "";
	
	public int mTemperature = 0;
	public int mTemperatureMax = 0;
	public String mWeatherIcon = "";
	
	public WeatherFacebookModel() {
		
	}
	
	public WeatherFacebookModel(String city, String country) {
		mCity = city;
		mCountry = country;
	}
}
