/*
 * Looks up a Google Places entry by its stored reference on a background thread and writes its
 * coordinates, vicinity, country and country code into the shared localization model. On success,
 * `onPostExecute` starts a `WeatherGoogle` task with the same coordinates, so the weather lookup
 * only begins after the place details arrive. On failure it shows a short toast. `release` cancels
 * this task and also releases the weather task it started.
 */
package mobi.cylerix.instaplace.service;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.fragments.MainFragment;
import mobi.cylerix.instaplace.interfaces.IReleaseable;
import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.model.WeatherModel;
import mobi.cylerix.instaplace.utils.ResourcesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleVenuesDetailsService extends AsyncTask<Void, Void, Boolean> implements IReleaseable
{
	private MainFragment mFragment;
	private String mReference;
	private LocalizationModel mLocalizationModel;
	private WeatherModel mWeatherModel;
	private WeatherGoogle mWeatherGoogle;
	private Double lat, lng;

	/**
	 * Pobiera dane zwi¹zane z miejscem w google places.
	 * @param mainFragment Fragment na którym nale¿y wykonaæ swoje operacje.
	 * @param ref Reference miejsca w google.
	 */
	public GoogleVenuesDetailsService(MainFragment mainFragment, WeatherModel theCurrentWeatherModel, String ref, LocalizationModel localizationModel)
	{
		this.mFragment = mainFragment;
		this.mWeatherModel = theCurrentWeatherModel;
		this.mReference = ref;
		localizationModel.setGoogleReference(mReference);
		this.mLocalizationModel = localizationModel;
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
	protected Boolean doInBackground(Void... params)
	{
		// A task cancelled before it starts skips the network request.
		if (isCancelled())
		{
			return false;
		}

		String url = "https://maps.googleapis.com/maps/api/place/details/json?" + 
						"reference=" + mReference +
						"&sensor=true" + 
						"&language=" + Settings.getLanguage() + 
						"&key=YOUR_GOOGLE_API_KEY";

		JSONObject googlePlacesJson = NetworkService.getJSONFromURL(url);

		// A null response counts as failure, which makes `onPostExecute` show the timeout toast.
		if (googlePlacesJson == null)
		{
			return false;
		}
		else
		{
			Log.d("ASDF",googlePlacesJson.toString());

			try
			{
				// `lat` and `lng` are kept in fields because `onPostExecute` needs them for the
				// weather task. Any missing key throws `JSONException` and the task ends with
				// false.
				lng =  googlePlacesJson.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").getDouble("lng");
				lat = googlePlacesJson.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").getDouble("lat");
				mLocalizationModel.setGoogleLatitude(lat);mLocalizationModel.setGoogleLongitude(lng);
				// `vicinity` is optional, and without it the Google city in the model keeps its
				// previous value.
				if(googlePlacesJson.getJSONObject("result").has("vicinity"))
					mLocalizationModel.setGoogleCity(googlePlacesJson.getJSONObject("result").getString("vicinity"));
				
				// Country comes from the last address component; with 4 components, index 3 is
				// read. An empty array makes index -1 throw `JSONException`, which also ends with
				// false.
				int lenght = googlePlacesJson.getJSONObject("result").getJSONArray("address_components").length();
				mLocalizationModel.setGoogleCountry(googlePlacesJson.getJSONObject("result").getJSONArray("address_components").getJSONObject(lenght-1).getString("long_name"));
				mLocalizationModel.setGoogleCountryCode(googlePlacesJson.getJSONObject("result").getJSONArray("address_components").getJSONObject(lenght-1).getString("short_name"));
				
				return true;

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		// A task released before its result arrives starts no weather lookup and shows no toast.
		if (isCancelled())
		{
			return;
		}

		if (result)
		{
			Log.d("ASDF", "Wspolrzedne:"+lat+" "+lng);
			// The weather task is stored so that `release` can stop it later.
			mWeatherGoogle = new WeatherGoogle(mFragment,lat,lng,mWeatherModel);
			mWeatherGoogle.execute();
		}
		else
		{
			// The context is null once the fragment has lost its activity, and then the toast is
			// skipped.
			if (getContext() != null)
				Toast.makeText(getContext(), ResourcesUtils.getString(R.string.error_google_venues_timeout), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void release()
	{
		// `cancel(true)` may interrupt the running request, and after it AsyncTask does not call
		// `onPostExecute`.
		if (!isCancelled())
		{
			cancel(true);
		}

		if (mWeatherGoogle != null)
		{
			mWeatherGoogle.release();
			mWeatherGoogle = null;
		}
	}
}
