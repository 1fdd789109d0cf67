/*
 * Holds one place's location data and turns external results into display text. The three
 * initializeWith…JSON parsers, or initializeWithGeocoder, or setters and a copy from another model
 * fill city, street, country, province, coordinates, elevation and category fields. The has…,
 * get…And… and getDMS… methods then build labels from those fields. Each field starts at a
 * sentinel, "-" for text and Integer.MIN_VALUE for numbers, so a field that was never filled can
 * be told apart from a filled one. The model travels between Android components as a versioned
 * Parcel through LocalizationModelCreator.
 */
package mobi.cylerix.instaplace.model;

import air.byss.mobi.instaplacefree.R;

import android.location.Address;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import mobi.cylerix.instaplace.utils.ResourcesUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalizationModel implements Parcelable {

	/**
	 * Written as the first int of every parcel; readFromParcel reads the remaining fields only
	 * when it finds 1 there.
	 */
	private static final int VERSION = 1;
	
	/* ######################################################
	 * #                     FIELDS
	 * ###################################################### */
	
	private String mProvince;
	
	private String mGoogleReference;
	
	private String mGoogleCity;
	private String mGoogleCountry;
	private String mGoogleCountryCode;
	
	/**
	 * Filled from the place-details "geometry.location" object, kept apart from
	 * mLatitude/mLongitude, which only setters, a parcel or a copy fill.
	 */
	private double mGoogleLatitude;
	private double mGoogleLongitude;
	
	private double mLatitude;
	private double mLongitude;
	private int mElevation;
	
	private String mCity;
	/**
	 * Takes the parsed city at the end of each parser; setCity later changes mCity but not this
	 * field.
	 */
	private String mCurrentCity;
	private String mCountry;
	private String mCountryCode;
	private String mStreet;
	
	private String mFoursquareIcon;
	private String mFoursquareCategory;
	private String mFoursquarePlace;
	
	/**
	 * Both false means either no parse yet or a parse that found nothing; mHasErrors alone marks a
	 * bad status or an exception.
	 */
	private boolean mHasResults;
	private boolean mHasErrors;
	/**
	 * Milliseconds since the epoch of the last successful parse or copy, or -1 when none.
	 */
	private long mCreatedAt;
	
	/* ######################################################
	 * #                    CONSTANTS
	 * ###################################################### */
	
	public static String STRING_NOT_AVAILABLE = "-";
	/**
	 * Double coordinates are tested against this value after widening, so the "not available"
	 * latitude is exactly -2147483648.0.
	 */
	public static int INTEGER_NOT_AVAILABLE = Integer.MIN_VALUE;
	
	/* ######################################################
	 * #                      PARCEL
	 * ###################################################### */
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order below must match readFromParcel field for field; adding a field means
		// changing both and raising VERSION.
		dest.writeInt(LocalizationModel.VERSION);
		dest.writeString(mProvince);
		dest.writeString(mGoogleReference);
		
		dest.writeString(mGoogleCity);
		dest.writeString(mGoogleCountry);
		dest.writeString(mGoogleCountryCode);
		
		dest.writeString(mCity);
		dest.writeString(mCurrentCity);
		dest.writeString(mCountry);
		dest.writeString(mCountryCode);
		dest.writeString(mStreet);
		
		dest.writeDouble(mGoogleLatitude);
		dest.writeDouble(mGoogleLongitude);
		dest.writeDouble(mLatitude);
		dest.writeDouble(mLongitude);
		dest.writeInt(mElevation);
		
		dest.writeLong(mCreatedAt);
		// Booleans are stored as 1 or 0 ints, and read back as true only for 1.
		dest.writeInt(mHasResults?1:0);
		dest.writeInt(mHasErrors?1:0);
	}
	
	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<LocalizationModel> CREATOR = new LocalizationModelCreator();
	
	private void readFromParcel(Parcel in) {
		int version = in.readInt();
		// Any other version skips all reads, so the object keeps the defaults that the constructor
		// set.
		if (version == 1) {
			mProvince = in.readString();
			mGoogleReference = in.readString();
			
			mGoogleCity = in.readString();
			mGoogleCountry = in.readString();
			mGoogleCountryCode = in.readString();
			
			mCity = in.readString();
			mCurrentCity = in.readString();
			mCountry = in.readString();
			mCountryCode = in.readString();
			mStreet = in.readString();
			
			mGoogleLatitude = in.readDouble();
			mGoogleLongitude = in.readDouble();
			mLatitude = in.readDouble();
			mLongitude = in.readDouble();
			mElevation = in.readInt();
					
			mCreatedAt = in.readLong();
			mHasResults = in.readInt()==1;
			mHasErrors = in.readInt()==1;
		}
		
	}
	
	LocalizationModel(Parcel in) {
		// Sets every sentinel first, so a null parcel or an unknown version still yields a fully
		// initialised model.
		this();
		if (in != null)
			readFromParcel(in);
	}
	
	/* ######################################################
	 * #                    CONSTRUCTOR
	 * ###################################################### */
	
	public LocalizationModel() {
		
		mProvince = STRING_NOT_AVAILABLE;
		mGoogleReference = STRING_NOT_AVAILABLE;
		mGoogleCity = STRING_NOT_AVAILABLE;
		mGoogleCountry = STRING_NOT_AVAILABLE;
		mGoogleCountryCode = STRING_NOT_AVAILABLE;
		
		// The int sentinel widens to a double here, which is what isValueNotAvailable(double) and
		// hasGoogleLatitude compare against.
		mGoogleLatitude = INTEGER_NOT_AVAILABLE;
		mGoogleLongitude = INTEGER_NOT_AVAILABLE;
		mLatitude = INTEGER_NOT_AVAILABLE;
		mLongitude = INTEGER_NOT_AVAILABLE;
		mElevation = INTEGER_NOT_AVAILABLE;
		
		mCity = STRING_NOT_AVAILABLE;
		mCurrentCity = STRING_NOT_AVAILABLE;
		mCountry = STRING_NOT_AVAILABLE;
		mCountryCode = STRING_NOT_AVAILABLE;
		mStreet = STRING_NOT_AVAILABLE;
		
		mFoursquareIcon = STRING_NOT_AVAILABLE;
		mFoursquareCategory = STRING_NOT_AVAILABLE;
		mFoursquarePlace = STRING_NOT_AVAILABLE;
		
		mHasResults = false;
		mHasErrors = false;
		// -1 marks "never successfully parsed"; the parsers set a real timestamp.
		mCreatedAt = -1;
		
	}
	
	/* ######################################################
	 * #                     PARSERS
	 * ###################################################### */

	/**
	 * <p>Initialize the model with the given reverse geocoding JSON Object.</p>
	 * @param json
	 * @return true if an address was parsed from the JSON Object
	 */
	public boolean initializeWithGoogle(JSONObject json) {
		
		boolean noErrorFound = false;

		String msg = "initializeWithGoogle(): "+json;

		// Clears the previous address so that a failed parse does not leave old city or country
		// text behind.
		reset();
		
		mCreatedAt = -1;
		mHasResults = false;
		mHasErrors = false;
		
		try { if (json != null) {
			
			// With no "status" key the body is parsed anyway; only an explicit status other than
			// OK stops the parse. "ZERO_RESULTS" returns false with no error flag, and any other
			// status returns false with mHasErrors set.
			if (json.has("status")) {
				String status = json.getString("status");
				
				if (status.equals("ZERO_RESULTS")) {
					mHasResults = false;
					mHasErrors = false;
					return false;
				}
				if (!status.equals("OK")) {
					mHasResults = false;
					mHasErrors = true;
					return false;
				}
			}
			
			// Stamped before the results are checked, so an empty results array still leaves a
			// timestamp while the method returns false.
			mCreatedAt = System.currentTimeMillis();
			
			// A missing "results" key throws JSONException, which the catch below turns into
			// mHasErrors = true.
			JSONArray results = json.getJSONArray("results");
			if (results.length() == 0) {
				mHasResults = false;
				mHasErrors = false;
			} else {
			
				// Only the first result is read; any later results are ignored.
				JSONObject jsonObj = results.getJSONObject(0);
	
				if (jsonObj.has("address_components")) {
					
					// get the components of the address
					JSONArray addressComponents = jsonObj.getJSONArray("address_components");
					
					// get the length of the components
					int addressComponentsLength = addressComponents.length();
					
					// get the city of the given coordinates.
					// first attempt:
					for (int i=0; i<addressComponentsLength; i++) {
						
						JSONObject aux = addressComponents.getJSONObject(i);
						// get the types of the component
						if (aux.has("types")) {
							JSONArray types = aux.getJSONArray("types");
							// Only the first entry of each component's "types" array is compared,
							// so a component whose matching type appears second is skipped.
							if (types.length() > 0 && types.getString(0).equals("locality")) {
								mCity = aux.getString("long_name");
								break;
							}
						}
					}
					
					// second attempt:
					if (mCity.equals("") || mCity.equals(STRING_NOT_AVAILABLE)) {
						for (int i=0; i<addressComponentsLength; i++) {
							
							JSONObject aux = addressComponents.getJSONObject(i);
							// get the types of the component
							if (aux.has("types")) {
								JSONArray types = aux.getJSONArray("types");
								if (types.length() > 0 && types.getString(0).equals("route")) {
									mCity = aux.getString("long_name");
									break;
								}
							}
						}
					}
					
					// third attempt:
					if (mCity.equals("") || mCity.equals(STRING_NOT_AVAILABLE)) {
						for (int i=0; i<addressComponentsLength; i++) {
							
							JSONObject aux = addressComponents.getJSONObject(i);
							// get the types of the component
							if (aux.has("types")) {
								JSONArray types = aux.getJSONArray("types");
								if (types.length() > 0 && types.getString(0).equals("administrative_area_level_3")) {
									mCity = aux.getString("long_name");
									break;
								}
							}
						}
					}
					
					// fourth attempt:
					if (mCity.equals("") || mCity.equals(STRING_NOT_AVAILABLE)) {
						for (int i=0; i<addressComponentsLength; i++) {
							
							JSONObject aux = addressComponents.getJSONObject(i);
							// get the types of the component
							if (aux.has("types")) {
								JSONArray types = aux.getJSONArray("types");
								if (types.length() > 0 && types.getString(0).equals("administrative_area_level_2")) {
									mCity = aux.getString("long_name");
									break;
								}
							}
						}
					}
					
					// fifth attempt:
					if (mCity.equals("") || mCity.equals(STRING_NOT_AVAILABLE)) {
						for (int i=0; i<addressComponentsLength; i++) {
							
							JSONObject aux = addressComponents.getJSONObject(i);
							// get the types of the component
							if (aux.has("types")) {
								JSONArray types = aux.getJSONArray("types");
								if (types.length() > 0 && types.getString(0).equals("administrative_area_level_1")) {
									mCity = aux.getString("long_name");
									break;
								}
							}
						}
					}
					
					// The current city is fixed here and keeps this value even if mCity is later
					// changed with setCity.
					mCurrentCity = mCity;
					
					// get the street of the given coordinates
					for (int i=0; i<addressComponentsLength; i++) {
						
						JSONObject aux = addressComponents.getJSONObject(i);
						// get the types of the component
						if (aux.has("types")) {
							JSONArray types = aux.getJSONArray("types");
							// The same route component may have become the city in the second
							// search, so city and street can be equal.
							if (types.length() > 0 && types.getString(0).equals("route")) {
								mStreet = aux.getString("long_name");
								break;
							}
						}
					}
					
					// get the country of the given coordinates
					for (int i=0; i<addressComponentsLength; i++) {
						
						JSONObject aux = addressComponents.getJSONObject(i);
						// get the types of the component
						if (aux.has("types")) {
							JSONArray types = aux.getJSONArray("types");
							if (types.length() > 0 && types.getString(0).equals("country")) {
								mCountry = aux.getString("long_name");
								// The long name becomes the country and the short name becomes the
								// code, for example "Italy" and "IT".
								mCountryCode = aux.getString("short_name");
								break;
							}
						}
					}
					
					// get the administrative area in case it is needed or available
					for (int i=0; i<addressComponentsLength; i++) {
						
						JSONObject aux = addressComponents.getJSONObject(i);
						// get the types of the component
						if (aux.has("types")) {
							JSONArray types = aux.getJSONArray("types");
							if (types.length() > 0 && types.getString(0).equals("administrative_area_level_1")) {
								// For US addresses the state's short name replaces both country
								// and code. For example, level_1 "California"/"CA" turns "United
								// States"/"US" into "CA"/"CA", and mProvince becomes "California".
								if ((mCountryCode!=null? mCountryCode: "").equals("US")) {
									mCountry = aux.getString("short_name");
									mCountryCode = aux.getString("short_name");
								}
								mProvince = aux.getString("long_name");
								break;
							}
						}
					}
					
					// Reached only when the first result has "address_components"; without that
					// key the method returns false with both flags false.
					mHasResults = true;
					mHasErrors = false;
					
					String message = "city: "+mCity+" country: "+mCountry+" countryCode: "+mCountryCode+" street: "+mStreet+" fsqrPlace: "+mFoursquarePlace+" fsqrCategory: "+mFoursquareCategory;
					
					// completed
					noErrorFound = true;
				}
				
			}
			
		}} catch (Exception ex) {
			// Any JSON or parsing failure ends here; fields already parsed before the throw stay
			// set.
			mHasErrors = true;
			mCreatedAt = -1;
			ex.printStackTrace();
		}
		
		return noErrorFound;
	}
	
	/**
	 * <p>Initialize the model with the given Address object.</p>
	 * @param address
	 */
	public void initializeWithGeocoder(Address address) {
		// Does not reset first and does not set mCreatedAt, so this layers address data over what
		// the model already holds.
		if (address != null) {
			
			mHasErrors = false;
			mHasResults = true;
			
			// Locality wins; the thoroughfare is used as the city only when there is no locality,
			// and a null for both leaves mCity unchanged.
			if (address.getLocality() != null)
				mCity = address.getLocality();
			else if (address.getThoroughfare() != null)
				mCity = address.getThoroughfare();
			
			if (address.getCountryName() != null)
				mCountry = address.getCountryName();
			
			if (address.getCountryCode() != null)
				mCountryCode = address.getCountryCode();
			
			if (address.getThoroughfare() != null)
				mStreet = address.getThoroughfare();
			
			if (address.getAdminArea() != null)
				mProvince = address.getAdminArea();
			
			mCurrentCity = mCity;
			
		}
	}
	
	/**
	 * Initializes the Google place fields from a place details JSON Object.
	 * @param json
	 * @return true if the status was OK and the place was parsed
	 */
	public boolean initializeWithGooglePlaceDetails(JSONObject json) {
		
		boolean noErrorFound = false;
		// These five fields are cleared up front, so a non-OK status leaves them at the sentinel.
		mGoogleCity = STRING_NOT_AVAILABLE;
		
		mGoogleCountry = STRING_NOT_AVAILABLE;
		mGoogleCountryCode = STRING_NOT_AVAILABLE;
		
		mGoogleLatitude = INTEGER_NOT_AVAILABLE;
		mGoogleLongitude = INTEGER_NOT_AVAILABLE;
		
		try { if (json != null) {
			
			// A missing "status" key throws and is caught, and the method returns false.
			if (json.getString("status").equals("OK")) {
				
				JSONObject result = json.getJSONObject("result");
				
				JSONObject jsonCoordinates = result.getJSONObject("geometry").getJSONObject("location");
				// Coordinates are stored before the name and country are read, so a later
				// exception still leaves them set.
				mGoogleLongitude = jsonCoordinates.getDouble("lng");
				mGoogleLatitude = jsonCoordinates.getDouble("lat");
				
				if (result.has("name")) {
					mGoogleCity = result.getString("name");
				} else {
					mGoogleCity = "";
				}
				
				JSONArray address_components = result.getJSONArray("address_components");
				// get the length of the components
				int addressComponentsLength = address_components.length();
				
				// The country is taken from the last address component. An empty array asks for
				// index -1, which throws and makes the method return false.
				mGoogleCountry = address_components.getJSONObject(addressComponentsLength-1).getString("long_name");
				mGoogleCountryCode = address_components.getJSONObject(addressComponentsLength-1).getString("short_name");
				
				noErrorFound = true;
			}
					
		}} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return noErrorFound;
	}
	
	public boolean initializeWithGoogleMapsElevation(JSONObject json) {
		
		boolean noErrorFound = false;
		
		try { if (json != null) {
			
			if (json.getString("status").equals("OK")) {
				
				JSONArray results = json.getJSONArray("results");
				if (results.length() > 0) {
					
					JSONObject jsonObj = results.getJSONObject(0);
					
					if (jsonObj.has("elevation")) {
						// The elevation is rounded to the nearest whole number, for example 12.6
						// to 13. On any failure mElevation keeps its earlier value.
						mElevation = (int) Math.round(jsonObj.getDouble("elevation"));
						noErrorFound = true;
					}
					
				}
			}
					
		}} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return noErrorFound;
	}
	
	/* ######################################################
	 * #                     GETTERS
	 * ###################################################### */
	
	public boolean hasResults() {
		return mHasResults;
	}
	
	public boolean hasErrors() {
		return mHasErrors;
	}
	
	public String getCurrentCity() {
		return mCurrentCity;
	}
	
	public int getElevation() {
		return mElevation;
	}

	public void setElevation(int elevation) {
		this.mElevation = elevation;
	}
	
	public double getGoogleLatitude() {
		return mGoogleLatitude;
	}

	public double getGoogleLongitude() {
		return mGoogleLongitude;
	}
	
	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		this.mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		this.mLongitude = longitude;
	}
	
	public boolean hasCity() {
		// Only the "-" sentinel counts as missing, so an empty string counts as a city here.
		if (!mCity.equals(STRING_NOT_AVAILABLE))
			return true;
		return false;
	}
	
	public boolean hasCountryCode() {
		if (!mCountryCode.equals(STRING_NOT_AVAILABLE))
			return true;
		return false;
	}
	
	public boolean hasCountry() {
		if (!mCountry.equals(STRING_NOT_AVAILABLE))
			return true;
		return false;
	}
	
	public boolean hasStreet() {
		if (!mStreet.equals(STRING_NOT_AVAILABLE))
			return true;
		return false;
	}

	public String getCity() {
		return mCity;
	}
	
	public String getCityOrCountry() {
		return hasCity()?mCity:mCountry;
	}

	public String getCityAndCountryCode() {
		// With city "Rome" and code "IT" this gives "Rome, IT". If city and code are the same
		// text, only the city is returned. Otherwise whichever one is present is returned, or ""
		// when neither is.
		return hasCity() && hasCountryCode()?(!mCity.equals(mCountryCode)?(mCity+", "+mCountryCode):mCity):(hasCity()?mCity:(hasCountryCode()?mCountryCode:""));
	}
	
	public String getCityAndCountry() {
		return hasCity() && hasCountry()?(!mCity.equals(mCountry)?(mCity+", "+mCountry):mCity):(hasCity()?mCity:(hasCountry()?mCountry:""));
	}
	
	public String getStreetAndCity() {
		// Unlike the city/country forms there is no duplicate check, so a route used as both city
		// and street appears twice.
		return hasStreet() && hasCity()?(mStreet+", "+mCity):(hasStreet()?mStreet:(hasCity()?mCity:""));
	}
	
	public void setCity(String city) {
		this.mCity = city;
	}

	public String getCountry() {
		return mCountry;
	}

	public void setCountry(String country) {
		this.mCountry = country;
	}

	public String getCountryCode() {
		return mCountryCode;
	}

	public void setCountryCode(String countryCode) {
		this.mCountryCode = countryCode;
	}
	
	public String getStreet() {
		return mStreet;
	}

	public void setStreet(String street) {
		this.mStreet = street;
	}

	public String getGoogleCountryCode() {
		return mGoogleCountryCode;
	}

	public String getGoogleCountry() {
		return mGoogleCountry;
	}
	
	public String getGoogleCity() {
		return mGoogleCity;
	}

	public String getGoogleReference() {
		return mGoogleReference;
	}

	public boolean hasGoogleReference() {
		if (!mGoogleReference.equals(STRING_NOT_AVAILABLE))
			return true;
		return false;
	}

	public boolean hasGoogleCity() {
		if (!mGoogleCity.equals(STRING_NOT_AVAILABLE))
			return true;
		return false;
	}
	
	public boolean hasGoogleCountry() {
		if (!mGoogleCountry.equals(STRING_NOT_AVAILABLE))
			return true;
		return false;
	}

	public String getGoogleCityAndCountry() {
		return hasGoogleCity() && hasGoogleCountry()?(!mGoogleCity.equals(mGoogleCountry)?(mGoogleCity+", "+mGoogleCountry):mGoogleCity):(hasGoogleCity()?mGoogleCity:(hasGoogleCountry()?mGoogleCountry:""));
	}
	
	public String getProvince() {
		return mProvince;
	}
	
	public void setGoogleLatitude(double latitude) {
		this.mGoogleLatitude = latitude;
	}
	
	public void setGoogleLongitude(double longitude) {
		this.mGoogleLongitude = longitude;
	}
	
	public void setGoogleCity(String city) {
		this.mGoogleCity = city;
	}
	
	public void setGoogleCountry(String country) {
		this.mGoogleCountry = country;
	}
	
	public void setGoogleCountryCode(String countryCode) {
		this.mGoogleCountryCode = countryCode;
	}
	
	public void setGoogleReference(String reference) {
		this.mGoogleReference = reference;
	}

	public String getFoursquareIcon() {
		return mFoursquareIcon;
	}

	public void setFoursquareIcon(String icon) {
		this.mFoursquareIcon = icon;
	}
	
	public String getDMSLatitude() {
		// Location.convert with FORMAT_SECONDS gives "deg:min:sec.frac" text with a leading minus
		// for southern latitudes; a sentinel latitude yields "-" without calling it.
		return isValueNotAvailable(mLatitude)? STRING_NOT_AVAILABLE:ParseDMSLatitude(Location.convert(mLatitude,Location.FORMAT_SECONDS));
	}
	
	private String ParseDMSLatitude(String value)
	{
		// The fractional part of the seconds is cut off and a double-quote mark follows the whole
		// seconds; the minus sign is dropped and the hemisphere letter tells the sign.
		boolean negative = value.startsWith("-");
		// Worked example: -33.8688 converts to "-33:52:7.68". Dropping the sign gives
		// "33:52:7.68", and the second regex cuts ".68". The colons then become "33°52'7", and
		// with the closing quote and S the result is 33°52'7"S.
		String DMSLatitude = value.replaceFirst("^-", "").replaceFirst("[^:\\p{Nd}][^:]*$", "");
		DMSLatitude = DMSLatitude.replaceFirst(":","°");
		DMSLatitude=DMSLatitude.replaceFirst(":","'") + "\"";
		if(negative) DMSLatitude=DMSLatitude+"S";
		else DMSLatitude=DMSLatitude+"N";
		return DMSLatitude;
	}

	public String getDMSLongitude() {
		return isValueNotAvailable(mLongitude)? STRING_NOT_AVAILABLE:ParseDMSLongitude(Location.convert(mLongitude,Location.FORMAT_SECONDS));
	}
	
	private String ParseDMSLongitude(String value)
	{
		boolean negative = value.startsWith("-");
		// Same transformation as for latitude, with W for negative values and E otherwise.
		String DMSLongitude = value.replaceFirst("^-", "").replaceFirst("[^:\\p{Nd}][^:]*$", "");
		DMSLongitude = DMSLongitude.replaceFirst(":","°");
		DMSLongitude=DMSLongitude.replaceFirst(":","'") + "\"";
		if(negative) DMSLongitude=DMSLongitude+"W";
		else DMSLongitude=DMSLongitude+"E";
		return DMSLongitude;
	}
	
	public long getCreatedAt() {
		return mCreatedAt;
	}

	public static boolean isValueNotAvailable(int value) {
		return value == INTEGER_NOT_AVAILABLE?true:false;
	}
	
	public static boolean isValueNotAvailable(double value) {
		return value == INTEGER_NOT_AVAILABLE?true:false;
	}
	
	public static boolean isValueNotAvailable(String value) {
		// Besides null and "-", the literal text "null" also counts as unavailable.
		return value == null || value.equals(STRING_NOT_AVAILABLE) || value.equals("null")?true:false;
	}
	
	public String getAvailableLocalization() {
		// Picks the most specific known part in this order: city, then street, then country, then
		// "-".
		return hasCity()? mCity : (hasStreet()?mStreet : (hasCountry()?mCountry:STRING_NOT_AVAILABLE));
	}
	
	/**
	 * Keeps only the first entry of a comma-separated category; an empty category falls back to the app name.
	 * @param category
	 */
	public void setFoursquareCategory(String category) {
		
		// The category must not be null, since isEmpty is called on it; an empty one uses the
		// app_name string resource.
		if (category.isEmpty()) {
			this.mFoursquareCategory = ResourcesUtils.getString(R.string.app_name);
		}
		else if (category.contains(",")) {
			// Only the text before the first comma is kept, untrimmed, so "Cafe, Bar" becomes
			// "Cafe".
			this.mFoursquareCategory = category.substring(0,category.indexOf(','));
		}
		else {
			this.mFoursquareCategory = category;
		}
		
	}

	public String getFoursquareCategory() {
		return mFoursquareCategory;
	}
	
	/**
	 * Sets the place name; an empty place falls back to the available localization.
	 * @param place
	 */
	public void setFoursquarePlace(String place) {
		if (place.isEmpty()) {
			// The fallback is resolved now, so later changes to city or street do not update this
			// stored place.
			this.mFoursquarePlace = getAvailableLocalization();
		} else {
			this.mFoursquarePlace = place;
		}
	}

	public String getFoursquarePlace() {
		// While no place was stored, the fallback is worked out on each call from the current
		// city, street and country.
		return mFoursquarePlace.equals(STRING_NOT_AVAILABLE)? getAvailableLocalization():mFoursquarePlace;
	}
	
	public void initializeWithModel(LocalizationModel model) {
		
		mProvince = model.getProvince();
		mGoogleReference = model.getGoogleReference();
		
		mGoogleCity = model.getGoogleCity();
		mGoogleCountry = model.getGoogleCountry();
		mGoogleCountryCode = model.getGoogleCountryCode();
		
		mGoogleLatitude = model.getGoogleLatitude();
		mGoogleLongitude = model.getGoogleLongitude();
		mLatitude = model.getLatitude();
		mLongitude = model.getLongitude();
		mElevation = model.getElevation();
		
		mCity = model.getCity();
		mCurrentCity = model.getCurrentCity();
		mCountry = model.getCountry();
		mCountryCode = model.getCountryCode();
		mStreet = model.getStreet();
		
		// Copies the resolved getter value, so a source with no place stores its current
		// localization text here.
		mFoursquarePlace = model.getFoursquarePlace();
		mFoursquareCategory = model.getFoursquareCategory();
		mFoursquareIcon = model.getFoursquareIcon();
		
		mHasResults = model.hasResults();
		mHasErrors = model.hasErrors();
		// The copy gets a fresh timestamp instead of the source's creation time.
		mCreatedAt = System.currentTimeMillis();
		
	}
	
	@Override
	public LocalizationModel clone() {
		// Builds the copy through initializeWithModel instead of Object.clone, so fields that
		// method does not copy keep constructor defaults.
		LocalizationModel cloned = new LocalizationModel();
		cloned.initializeWithModel(this);
		return cloned;
	}

	/**
	 * Latitude, longitude, the Google coordinates and the Foursquare fields are not touched here.
	 * Elevation becomes 0, not the sentinel.
	 */
	private void reset() {
		
		mProvince = STRING_NOT_AVAILABLE;
		mGoogleReference = STRING_NOT_AVAILABLE;
		mGoogleCity = STRING_NOT_AVAILABLE;
		mGoogleCountry = STRING_NOT_AVAILABLE;
		mGoogleCountryCode = STRING_NOT_AVAILABLE;
		mElevation = 0;
		mCity = STRING_NOT_AVAILABLE;
		mCurrentCity = STRING_NOT_AVAILABLE;
		mCountry = STRING_NOT_AVAILABLE;
		mCountryCode = STRING_NOT_AVAILABLE;
		mStreet = STRING_NOT_AVAILABLE;
		mHasResults = false;
		mHasErrors = false;
		mCreatedAt = -1;
		
	}
	
	public boolean hasProvince() {
		return !mProvince.equals(STRING_NOT_AVAILABLE)?true:false;
	}
	
	public boolean hasCurrentCity() {
		return !mCurrentCity.equals(STRING_NOT_AVAILABLE)?true:false;
	}
	
	public boolean hasGoogleLatitude() {
		// Compares against the widened sentinel -2147483648.0, the value the constructor and
		// place-details parsing assign.
		return mGoogleLatitude==INTEGER_NOT_AVAILABLE?false:true;
	}
	
	public boolean hasGoogleLongitude() {
		return mGoogleLongitude==INTEGER_NOT_AVAILABLE?false:true;
	}

	@Override
	public String toString() {
		return "LocalizationModel [" +
				" province: " + mProvince+
				", googleReference: " + mGoogleReference +
				", googleCity: " + mGoogleCity +
				", googleCountry: " + mGoogleCountry +
				", googleCountryCode: " + mGoogleCountryCode +
				", googleLatitude: " + mGoogleLatitude +
				", googleLongitude: " + mGoogleLongitude +
				
				", latitude: " + mLatitude +
				", longitude: " + mLongitude +
				", elevation: " + mElevation +
				
				", city: " + mCity +
				", currentCity: " + mCurrentCity +
				", country: " + mCountry +
				", countryCode: " + mCountryCode +
				", street: " + mStreet +
				
				", hasResults: " + mHasResults +
				", hasErrors: " + mHasErrors +
				", createdAt: " + mCreatedAt +
				" ]";
	}
	
}
