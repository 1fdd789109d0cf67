/*
 * Bundles one weather snapshot. Current, daily, alert and second-source readings sit behind
 * getter/setter pairs, while public arrays carry per-view series such as hours, days and graph
 * points. Nothing here fetches, converts or validates data: code elsewhere fills the object
 * through setters and direct array assignment, then views read it back. Scalar fields start as
 * empty strings, zero or false, so a getter called before its setter returns that default rather
 * than null.
 */
package mobi.cylerix.instaplace.model;

public class WeatherModel {
	// localizationWeatherForecast
	private String mCurentTime = "";
	/**
	 * Held as a double, whereas the Google-source temperature below is an int, so mixing the two
	 * needs an explicit cast or rounding.
	 */
	private double mTemperature = 0;
	private String mSunrise = "";
	private String mSunset = "";
	private String mWeather = "";
	private String mWeatherIcon = "";
	private int mFeelsLike = 0;
	private int mWindSpeed = 0;
	private int mWindGust = 0;
	private int mWindDegrees = 0;
	private int mUV = 0;
	private double mPrecip = 0;
	/**
	 * Humidity is stored as text, unlike the numeric wind, pressure and precipitation fields, so
	 * any arithmetic on it needs parsing first.
	 */
	private String mHumidity = "";
	private int mPressure = 0;
	private String mWindDir = "";
	
	// next_days_weatherForecast
	private double mTemperatureMax = 0;
	private double mTemperatureMin = 0;
	// alerts_uscWeatherForecast
	private String mAlertType = "";
	private String mAlertDescription = "";
	/**
	 * Set independently of the alert type and description; nothing here clears those strings when
	 * this flag is false.
	 */
	private boolean mIsAlert = false;
	// google_weatherForecast
	private int mTeperatureGoogle = 0;
	private String mWeatherGoogle = "";
	private String mWeatherIconGoogle = "";
	
	// clockView
	public String[] mClockWeatherIcons;
	// main_weatherView
	public String[] mDayWeatherIcon;
	/**
	 * These public arrays have no initializer and stay null until assigned, so readers must
	 * null-check them; this class does not tie their lengths together.
	 */
	public String[] mDayTime;
	public int[] mDayTemperature;
	public String[] mDayWeather;
	// metarWeatherView
	public String[] mMyDayIcon;
	public String[] mMyDayHour;
	public double[] mMyDayTemperature;
	public String[] mMyDayWeather;
	// centralWeatherView
	public String[] mWeekDays;
	public String[] mWeekDaysShort;
	/**
	 * High and low week temperatures live in separate arrays, so pairing them by index depends on
	 * whoever fills them.
	 */
	public double[] mWeekHighTemperatures;
	public double[] mWeekLowTemperatures;
	public String[] mWeekWeather;
	public String[] mWeekIcons;
	public int[] mWeekHumidity;
	public int[] mWeekPrecip;
	public int[] mWeekWindSpeed;
	// graphWeatherView
	public int[] mGraphHour;
	public int[] mGraphTemp;
	public String[] mDayBreak;
		
	/**
	 * Each accessor below returns or replaces one field with no checks, so a setter stores null or
	 * out-of-range values unchanged.
	 */
	public double getmTemperature() {
		return mTemperature;
	}
	public void setmTemperature(double mTemperature) {
		this.mTemperature = mTemperature;
	}
	public String getmCurentTime() {
		return mCurentTime;
	}
	public void setmCurentTime(String mCurentTime) {
		this.mCurentTime = mCurentTime;
	}
	public String getmSunrise() {
		return mSunrise;
	}
	public void setmSunrise(String mSunrise) {
		this.mSunrise = mSunrise;
	}
	public String getmSunset() {
		return mSunset;
	}
	public void setmSunset(String mSunset) {
		this.mSunset = mSunset;
	}
	public String getmWeather() {
		return mWeather;
	}
	public void setmWeather(String mWeather) {
		this.mWeather = mWeather;
	}
	public String getmWeatherIcon() {
		return mWeatherIcon;
	}
	public void setmWeatherIcon(String mWeatherIcon) {
		this.mWeatherIcon = mWeatherIcon;
	}
	public int getmFeelsLike() {
		return mFeelsLike;
	}
	public void setmFeelsLike(int mFeelsLike) {
		this.mFeelsLike = mFeelsLike;
	}
	public double getmPrecip() {
		return mPrecip;
	}
	public void setmPrecip(double mPrecip) {
		this.mPrecip = mPrecip;
	}
	public int getmWindSpeed() {
		return mWindSpeed;
	}
	public void setmWindSpeed(int mWindSpeed) {
		this.mWindSpeed = mWindSpeed;
	}
	public int getmUV() {
		return mUV;
	}
	public void setmUV(int mUV) {
		this.mUV = mUV;
	}
	public String getmHumidity() {
		return mHumidity;
	}
	public void setmHumidity(String mHumidity) {
		this.mHumidity = mHumidity;
	}
	public int getmPressure() {
		return mPressure;
	}
	public void setmPressure(int mPressure) {
		this.mPressure = mPressure;
	}
	public String getmWindDir() {
		return mWindDir;
	}
	public void setmWindDir(String mWindDir) {
		this.mWindDir = mWindDir;
	}
	/**
	 * Degrees and the text direction in mWindDir are stored separately; setting one does not
	 * update the other.
	 */
	public int getmWindDegrees() {
		return mWindDegrees;
	}
	public void setmWindDegrees(int mWindDegrees) {
		this.mWindDegrees = mWindDegrees;
	}
	public double getmTemperatureMax() {
		return mTemperatureMax;
	}
	public void setmTemperatureMax(double mTemperatureMax) {
		this.mTemperatureMax = mTemperatureMax;
	}
	public double getmTemperatureMin() {
		return mTemperatureMin;
	}
	public void setmTemperatureMin(double mTemperatureMin) {
		this.mTemperatureMin = mTemperatureMin;
	}
	public int getmTeperatureGoogle() {
		return mTeperatureGoogle;
	}
	public void setmTeperatureGoogle(int mTeperatureGoogle) {
		this.mTeperatureGoogle = mTeperatureGoogle;
	}
	public String getmWeatherGoogle() {
		return mWeatherGoogle;
	}
	public void setmWeatherGoogle(String mWeatherGoogle) {
		this.mWeatherGoogle = mWeatherGoogle;
	}
	public String getmWeatherIconGoogle() {
		return mWeatherIconGoogle;
	}
	public void setmWeatherIconGoogle(String mWeatherIconGoogle) {
		this.mWeatherIconGoogle = mWeatherIconGoogle;
	}
	public int getmWindGust() {
		return mWindGust;
	}
	public void setmWindGust(int mWindGust) {
		this.mWindGust = mWindGust;
	}
	public String getmAlertDescription() {
		return mAlertDescription;
	}
	public void setmAlertDescription(String mAlertDescription) {
		this.mAlertDescription = mAlertDescription;
	}
	/**
	 * Getter for mIsAlert, named with the is prefix used for boolean properties.
	 */
	public boolean ismIsAlert() {
		return mIsAlert;
	}
	public void setmIsAlert(boolean mIsAlert) {
		this.mIsAlert = mIsAlert;
	}
	public String getmAlertType() {
		return mAlertType;
	}
	public void setmAlertType(String mAlertType) {
		this.mAlertType = mAlertType;
	}	
}
