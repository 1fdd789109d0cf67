/*
 * Fetches current weather conditions for a coordinate pair off the UI thread and feeds them to the
 * skin. doInBackground builds the request from the stored latitude and longitude, fetches JSON
 * through NetworkService, and writes temperature, description and icon into the shared
 * WeatherModel. onPostExecute then runs on the UI thread and either asks the fragment's skins
 * manager to reload the skin once the model is filled, or shows a connectivity toast. release()
 * cancels the task, and both phases return early once it is cancelled.
 */
package mobi.cylerix.instaplace.service;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import mobi.cylerix.instaplace.fragments.MainFragment;
import mobi.cylerix.instaplace.interfaces.IReleaseable;
import mobi.cylerix.instaplace.model.WeatherModel;
import mobi.cylerix.instaplace.utils.ResourcesUtils;

import org.json.JSONException;
import org.json.JSONObject;

// Pobranie pogody do skinu ze strony wunderground.com
public class WeatherGoogle extends AsyncTask<Void, Void, Boolean> implements IReleaseable {

	private MainFragment mFragment;
	private WeatherModel mWeatherModel;

	private double mLatitude;
	private double mLongitude;

	private SlidingFragmentActivity getSlidingFragmentActivity() {
		return mFragment == null ? null : mFragment.getSlidingFragmentActivity();
	}
	private Context getContext() {
		FragmentActivity activity = getActivity();
		return activity == null ? null : activity.getApplicationContext();
	}
	private FragmentActivity getActivity() {
		return mFragment == null ? null : mFragment.getActivity();
	}

	public WeatherGoogle(MainFragment fragment,
			double latitude, double longitude, WeatherModel weatherModel) {
		mFragment = fragment;
		mLatitude = latitude;
		mLongitude = longitude;
		mWeatherModel = weatherModel;
	}

	/**
	 * Only the &auml; entity is turned into its character; any other entity in the description
	 * stays as text.
	 */
	private String weatherSpecialCharParser(String weather) {

		weather = weather.replace("&auml;", "ä");
		return weather;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		
		if(isCancelled()) {
			return false;
		}
		
		// The coordinates are joined with a comma, so 52.23 and 21.01 give "52.23,21.01", which
		// becomes the query path of the request.
		String location = Double.toString(mLatitude) + "," + Double.toString(mLongitude);
		
		// Pobranie pogody do skinu
		String request = "http://api.wunderground.com/api/"
				+ "YOUR_WUNDERGROUND_API_KEY" + "/conditions//q/" + location + ".json";

		JSONObject json = NetworkService.getJSONFromURL(request);

		if (json == null)
			return false;

		try {
			JSONObject weatherInfo = json.getJSONObject("current_observation");
			if (weatherInfo == null)
				return false;
			// The model is written from the background thread; a field set before a later getter
			// throws stays set even though the task then returns false.
			mWeatherModel.setmTeperatureGoogle(weatherInfo.getInt("temp_c"));
			mWeatherModel.setmWeatherGoogle(weatherSpecialCharParser(weatherInfo
					.getString("weather")));
			mWeatherModel.setmWeatherIconGoogle(weatherInfo
					.getString("icon"));
		} catch (JSONException e) {
			Log.d("ASDF", "Ups poszlo cos nie tak z pogoda - conditions");
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		
		if(isCancelled()) {
			return;
		}
		
		if(result == true) {
			mFragment.mSkinsManager.reloadSkin();
		}
		else {

			// Any failure, including a JSON parse error, shows the internet-connection message. If
			// the fragment is gone, getContext() is null and no toast is shown.
			if (getContext() != null)
				Toast.makeText(getContext(), ResourcesUtils.getString(R.string.please_check_your_internet_connection_weather_forecast_cannot_be_obtained_without_internet_connection),
						Toast.LENGTH_SHORT).show();

		}
		
	}

	@Override
	public void release() {
		// cancel(true) may interrupt the background thread during the network call; the guard
		// skips a second cancel.
		if(isCancelled() == false) {
			cancel(true);
		}
	}
}
