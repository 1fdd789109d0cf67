/*
 * Turns a GPS fix into place data on a background thread. It builds degree-minute-second strings,
 * queries the Google geocode web service and starts a parallel elevation lookup. It then fills
 * city, street, country and province in the shared localization model. When the service status is
 * not OK, it falls back to the Android `Geocoder`. On the UI thread a success either finishes
 * first-use startup or reloads the current skin. A failure schedules a fresh task one second later
 * with the model's stored coordinates, which forms a retry chain that `release` walks down.
 */
package mobi.cylerix.instaplace.service;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.IOException;
import java.util.List;

import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.activity.MainActivity;
import mobi.cylerix.instaplace.fragments.MainFragment;
import mobi.cylerix.instaplace.interfaces.IReleaseable;
import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.model.WeatherModel;
import mobi.cylerix.instaplace.utils.Logs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Klasa która ¿ywi siê wspó³rzêdnymi od GPS'a ubóstwia geocode i podnamiêtnie uzyskuje informacje o miejscu.
 * 
 */
public class GpsGetLocation extends AsyncTask<Location, Void, Boolean> implements IReleaseable
{
	private MainFragment mFragment;
	private LocalizationModel mLocalizationModel;
	private WeatherModel mWeatherModel;
	/**
	 * A new elevation lookup is started on every run that gets a response, and it is kept so that
	 * `release` can interrupt it.
	 */
	private GpsGetElevation mGpsGetElevation;
	/**
	 * This holds the retry task created after a failure; each retry can hold its own, so `release`
	 * follows the chain.
	 */
	private GpsGetLocation mGpsGetLocation;

	/**
	 * Na podstawie danych pozycji okreœla informacjê geolokalizacyjne o miejscu po którym siê poruszamy. 
	 */
	public GpsGetLocation(MainFragment mainFragment, LocalizationModel localizationModel, WeatherModel weatherModel)
	{
		mFragment = mainFragment;
		mLocalizationModel = localizationModel;
		mWeatherModel = weatherModel;
	}

	private SlidingFragmentActivity getSlidingFragmentActivity()
	{
		return mFragment == null ? null : mFragment.getSlidingFragmentActivity();
	}

	private Context getContext()
	{
		FragmentActivity activity = getActivity();
		return activity == null ? null : activity.getApplicationContext();
	}

	private FragmentActivity getActivity()
	{
		return mFragment == null ? null : mFragment.getActivity();
	}

	@Override
	protected Boolean doInBackground(Location... params)
	{
		if (isCancelled())
		{
			return false;
		}

		// Missing parameters return false, which triggers the delayed retry in `onPostExecute`.
		if (params == null || params.length == 0)
		{
			Log.d("ASDF", "Location FALSE?");
			return false;
		}

		double latitude = params[0].getLatitude();
		double longitude = params[0].getLongitude();

		// The DMS strings come from the coordinates already stored in the model, while the request
		// below uses the passed location.
		mLocalizationModel.mDMSLatitude = ParseDMSLatitude(Location.convert(mLocalizationModel.mLatitude, Location.FORMAT_SECONDS));
		mLocalizationModel.mDMSLongitude = ParseDMSLongitude(Location.convert(mLocalizationModel.mLongitude, Location.FORMAT_SECONDS));

		try
		{
			String url = "http://maps.google.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&sensor=false" + "&language=" + Settings.getLanguage();
			Logs.appendLog("GpsGetLocation: ");
			Logs.appendLog("Url: " + url);

			JSONObject jsonObject = NetworkService.getJSONFromURL(url);

			if (jsonObject == null)
			{
				Logs.appendLog("Json result: empty");
				return false;
			}

			// Elevation starts once any geocode response arrives, whatever its status, and runs on
			// its own thread.
			mGpsGetElevation = new GpsGetElevation();
			mGpsGetElevation.getElevation(mLocalizationModel);

			String json_result = jsonObject.getString("status");
			Logs.appendLog("Json result: " + json_result);
			Logs.appendLog("Answer: " + jsonObject.toString());

			// A status other than OK, such as ZERO_RESULTS, still returns true after the
			// `Geocoder` fallback, even if that fallback found no address.
			if (!json_result.equals("OK"))
			{
				geocoder();

				if (MainActivity.IS_FIRST_USE)
				{
					long time = System.currentTimeMillis();
					mFragment.initSkin();
					Log.i("ASDF", (System.currentTimeMillis() - time) + " czasu");
				}

				return true;
			}

			// An empty results array throws `JSONException` here, and the catch below returns
			// false.
			Log.d("ASDF", "J\u0119zyk: " + Settings.getLanguage() + " " + ((JSONArray) jsonObject.get("results")).getJSONObject(0).getJSONArray("address_components").toString());

			String mainResponseName = "address_components";
			if (((JSONArray) jsonObject.get("results")).getJSONObject(0).has(mainResponseName))
			{
				JSONObject jsonNameObject;
				int i;
				JSONArray data;

				JSONArray address_components = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getJSONArray("address_components");

				int length = address_components.length();

				// The city is chosen by priority: locality, then route, then administrative levels
				// 3, 2 and 1. Each pass checks only the first type of each component, so a
				// component typed ["political","locality"] never matches.
				for (i = 0; i < length; i++)
				{
					jsonNameObject = address_components.getJSONObject(i);
					if (!jsonNameObject.isNull("types") && !jsonNameObject.getJSONArray("types").isNull(0))
					{
						data = jsonNameObject.getJSONArray("types");
						if (data.get(0).equals("locality"))
						{
							mLocalizationModel.setmCity(jsonNameObject.get("long_name").toString());

							break;
						}
					}
				}

				// The fallback passes run only while the city is still the empty string, so a
				// non-empty city already in the model stops them.
				if (mLocalizationModel.getmCity().equals(""))
				{
					for (i = 0; i < length; i++)
					{
						jsonNameObject = address_components.getJSONObject(i);
						if (!jsonNameObject.isNull("types") && !jsonNameObject.getJSONArray("types").isNull(0))
						{
							data = jsonNameObject.getJSONArray("types");
							if (data.get(0).equals("route"))
							{
								mLocalizationModel.setmCity(jsonNameObject.get("long_name").toString());

								break;
							}
						}
					}
				}

				if (mLocalizationModel.getmCity().equals(""))
				{
					for (i = 0; i < length; i++)
					{
						jsonNameObject = address_components.getJSONObject(i);
						if (!jsonNameObject.isNull("types") && !jsonNameObject.getJSONArray("types").isNull(0))
						{
							data = jsonNameObject.getJSONArray("types");
							if (data.get(0).equals("administrative_area_level_3"))
							{
								mLocalizationModel.setmCity(jsonNameObject.get("long_name").toString());

								break;
							}
						}
					}
				}

				if (mLocalizationModel.getmCity().equals(""))
				{
					for (i = 0; i < length; i++)
					{
						jsonNameObject = address_components.getJSONObject(i);
						if (!jsonNameObject.isNull("types") && !jsonNameObject.getJSONArray("types").isNull(0))
						{
							data = jsonNameObject.getJSONArray("types");
							if (data.get(0).equals("administrative_area_level_2"))
							{
								mLocalizationModel.setmCity(jsonNameObject.get("long_name").toString());

								break;
							}
						}
					}
				}

				if (mLocalizationModel.getmCity().equals(""))
				{
					for (i = 0; i < length; i++)
					{
						jsonNameObject = address_components.getJSONObject(i);
						if (!jsonNameObject.isNull("types") && !jsonNameObject.getJSONArray("types").isNull(0))
						{
							data = jsonNameObject.getJSONArray("types");
							if (data.get(0).equals("administrative_area_level_1"))
							{
								mLocalizationModel.setmCity(jsonNameObject.get("long_name").toString());

								break;
							}
						}
					}
				}

				mLocalizationModel.mCurrentCity = mLocalizationModel.getmCity();

				/************************ ULICA ****************************/
				for (i = 0; i < length; i++)
				{
					jsonNameObject = address_components.getJSONObject(i);
					if (!jsonNameObject.isNull("types") && !jsonNameObject.getJSONArray("types").isNull(0))
					{
						data = jsonNameObject.getJSONArray("types");
						if (data.get(0).equals("route"))
						{
							mLocalizationModel.setmStreet(jsonNameObject.get("long_name").toString());

							break;
						}
					}
				}

				/************************ KRAJ ****************************/
				for (i = 0; i < length; i++)
				{
					jsonNameObject = address_components.getJSONObject(i);
					if (!jsonNameObject.isNull("types") && !jsonNameObject.getJSONArray("types").isNull(0))
					{
						data = jsonNameObject.getJSONArray("types");
						if (data.get(0).equals("country"))
						{
							mLocalizationModel.setmCountry(jsonNameObject.get("long_name").toString());
							mLocalizationModel.setmCountryCode(jsonNameObject.get("short_name").toString());

							break;
						}
					}
				}

				/************************ PROVINCE ****************************/
				for (i = 0; i < length; i++)
				{
					jsonNameObject = address_components.getJSONObject(i);
					if (!jsonNameObject.isNull("types") && !jsonNameObject.getJSONArray("types").isNull(0))
					{
						data = jsonNameObject.getJSONArray("types");
						if (data.get(0).equals("administrative_area_level_1"))
						{
							// An empty default keeps the `equals` call below from throwing when no
							// country code is stored.
							String countryCode = "";
							if (mLocalizationModel.getmCountryCode() != null)
							{
								countryCode = mLocalizationModel.getmCountryCode();
							}

							if (countryCode.equals("US"))
							{
								mLocalizationModel.setmCountry(jsonNameObject.get("short_name").toString());
								mLocalizationModel.setmCountryCode(jsonNameObject.get("short_name").toString());
							}
							mLocalizationModel.mProvince = jsonNameObject.get("long_name").toString();

							break;
						}
					}
				}

				Log.d("ASDF", "LOCATION LISTENER - Wczytalem miasto: " + mLocalizationModel.getmCity());

				// On first use the skin is prepared here, after the model is filled, so
				// `onPostExecute` can finish startup with it.
				if (MainActivity.IS_FIRST_USE)
				{
					long time = System.currentTimeMillis();
					mFragment.initSkin();
					Log.i("ASDF", (System.currentTimeMillis() - time) + " czasu");
				}

			}
			else
			{
				// A first result without `address_components` counts as failure and leads to a
				// retry.
				return false;
			}

		}
		catch (JSONException e)
		{
			Log.d("ASDF", "Upss geocoder nie odczytal, Blad: " + e.toString());
			return false;
		}

		return true;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		if (isCancelled())
		{
			return;
		}

		if (result)
		{
			// The listener's queue flag is cleared only on success, so failures keep it set while
			// retries run.
			GpsLocationListener.mIsQueque = false;

			if (mFragment.mSkinsManager != null)
			{
				if (MainActivity.IS_FIRST_USE)
				{
					// The flag is cleared here so that every later success reloads the skin
					// instead of repeating startup.
					MainActivity.IS_FIRST_USE = false;
					mFragment.mSkinsManager.initTouchSkins();
					mFragment.mLoadingStartScreen.end(getContext());
					
					mFragment.mFacebookService.checkCreateSessionOpen();
				}
				else
				{
					mFragment.mSkinsManager.reloadSkin();
				}
			}
		}
		else
		{
			Activity activity = getActivity();
			if (activity != null)
			{
				// `onPostExecute` runs on the UI thread, so this `Handler` posts the retry to that
				// thread's looper.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// A `release` during the one-second delay cancels this task, and the retry
						// is then dropped.
						if (isCancelled())
						{
							return;
						}

						// The retry uses the model's stored coordinates, not the original
						// parameter, under an empty provider name.
						Location loca = new Location("");
						loca.setLatitude(mLocalizationModel.mLatitude);
						loca.setLongitude(mLocalizationModel.mLongitude);

						// AsyncTask instances run only once, so each retry needs a new object.
						mGpsGetLocation = new GpsGetLocation(mFragment, mLocalizationModel, mWeatherModel);
						mGpsGetLocation.execute(loca);
					}
				}, 1000);
			}
		}
	}

	/**
	 * Zamienia zapis z Location.convert na stopnie, minuty i sekundy z oznaczeniem N/S.
	 */
	private String ParseDMSLatitude(String DMS)
	{
		// The fractional part of the seconds is cut off and a double-quote mark follows the
		// whole seconds, and the degree and minute separators become the degree sign and an
		// apostrophe.
		boolean negative = DMS.startsWith("-");
		// Example: 52.2297 converts to "52:13:46.92"; the fraction ".92" is removed, giving
		// 52°13'46"N. A comma decimal separator is removed the same way.
		DMS = DMS.replaceFirst("^-", "").replaceFirst("[^:\\p{Nd}][^:]*$", "");
		DMS = DMS.replaceFirst(":", "\u00b0");
		DMS = DMS.replaceFirst(":", "'");
		String temp = DMS + "\"";

		// The sign of the degrees chooses the hemisphere letter, and the minus sign is dropped
		// from the output.
		if (negative)
			temp += "S";
		else
			temp += "N";

		return temp;
	}

	/**
	 * Zamienia zapis z Location.convert na stopnie, minuty i sekundy z oznaczeniem W/E.
	 */
	private String ParseDMSLongitude(String DMS)
	{
		// Same steps as for latitude. Example: -21.0122 converts to "-21:0:43.92" and becomes
		// 21°0'43"W.
		boolean negative = DMS.startsWith("-");
		DMS = DMS.replaceFirst("^-", "").replaceFirst("[^:\\p{Nd}][^:]*$", "");
		DMS = DMS.replaceFirst(":", "\u00b0");
		DMS = DMS.replaceFirst(":", "'");
		String temp = DMS + "\"";

		if (negative)
			temp += "W";
		else
			temp += "E";

		return temp;
	}

	/**
	 * Metoda która wyciaga informacje o miejscu z geocodera w przypadku nie u¿ywalno¿ci GMapsWeb.
	 */
	private void geocoder()
	{
		Logs.appendLog("Geocoder: Start service");
		Geocoder geocoder = new Geocoder(getContext());
		try
		{
			// At most one address is requested, and only the first one is read.
			List<Address> addresses = geocoder.getFromLocation(mLocalizationModel.mLatitude, mLocalizationModel.mLongitude, 1);

			Address address = null;
			if (addresses != null && addresses.size() != 0)
			{
				address = addresses.get(0);
			}

			if (address != null)
			{
				// Locality is preferred over thoroughfare for the city; if both are null, the city
				// keeps its previous value.
				if (address.getLocality() != null)
				{
					mLocalizationModel.setmCity(address.getLocality());
				}
				else if (address.getThoroughfare() != null)
				{
					mLocalizationModel.setmCity(address.getThoroughfare());
				}

				if (address.getCountryName() != null)
				{
					mLocalizationModel.setmCountry(address.getCountryName());
				}
				if (address.getCountryCode() != null)
				{
					mLocalizationModel.setmCountryCode(address.getCountryCode());
				}

				if (address.getThoroughfare() != null)
				{
					mLocalizationModel.setmStreet(address.getThoroughfare());
				}

				if (address.getAdminArea() != null)
				{
					mLocalizationModel.mProvince = address.getAdminArea();
				}

				// `mCurrentCity` follows the city from either source, as in the web-service path.
				mLocalizationModel.mCurrentCity = mLocalizationModel.getmCity();

				Log.d("ASDF", address.getCountryName() + " " + address.getCountryCode() + " " + address.getAdminArea() + " " + address.getAddressLine(0) + "  " + address.getLocality() + " " + address.getFeatureName() + " " + address.getThoroughfare());

				Logs.appendLog("Geocoder: Download Success");
			}

			else
			{

				Logs.appendLog("Geocoder: 0 address");
			}

		}
		catch (IOException e)
		{

			// A failed lookup is only logged, and `doInBackground` still returns true after it.
			Logs.appendLog("Geocoder: Can not Download: " + e.getMessage());
		}
	}
	
	@Override
	public void release()
	{
		// Release order: cancel this task, then the retry chain it started, then its elevation
		// thread.
		if (!isCancelled())
		{
			cancel(true);
		}

		if (mGpsGetLocation != null)
		{
			mGpsGetLocation.release();
			mGpsGetLocation = null;
		}

		if (mGpsGetElevation != null)
		{
			mGpsGetElevation.release();
			mGpsGetElevation = null;
		}
	}
}
