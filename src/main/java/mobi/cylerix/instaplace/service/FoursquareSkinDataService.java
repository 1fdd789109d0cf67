/*
 * Fetches checkin-intent Foursquare venues within 200 m, limit 20, around the given coordinate. It
 * writes them into the caller's FoursquareModel on the worker thread and notifies the listener on
 * the UI thread only if the task was not cancelled and the response was non-null.
 */
package mobi.cylerix.instaplace.service;

import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import mobi.cylerix.instaplace.model.FoursquareModel;
import mobi.cylerix.instaplace.utils.TimeUtils;

import org.json.JSONObject;

public class FoursquareSkinDataService extends AsyncTask<String, Void, Boolean> {

	public interface FoursquareSkinListener {
		public void onPostExecute();
	}

	private double mLatitude;
	private double mLongitude;
	private String mQuery = "";
	private FoursquareModel mFoursquareModel;
	private FoursquareSkinListener mFoursquareSkinListener;
	
	public FoursquareSkinDataService(double latitude, double longitude, 
		FoursquareModel foursquareModel, 
		final FoursquareSkinListener foursquareSkinListener) {
		mLatitude = latitude;
		mLongitude = longitude;
		mFoursquareModel = foursquareModel;
		mFoursquareSkinListener = foursquareSkinListener;
		try {
			// Always encodes the empty string, so the query parameter is sent empty.
			mQuery = URLEncoder.encode("", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		if (isCancelled()) {
			return false;
		}
		// The date comes from TimeUtils at run time in yyyyMMdd form and is sent as the v
		// parameter.
		String currentDateandTime = TimeUtils.getCurrentFormattedDate("yyyyMMdd");
		String mCoords = String.valueOf(mLatitude) + "," + String.valueOf(mLongitude);
		StringBuilder sb = new StringBuilder();
		
		sb.append("https://api.foursquare.com/v2/venues/search?intent=checkin&ll=");
		sb.append(mCoords);
		sb.append("&client_id=");
		sb.append("YOUR_FOURSQUARE_CLIENT_ID");
		sb.append("&client_secret=");
		sb.append("YOUR_FOURSQUARE_CLIENT_SECRET");
		sb.append("&v=");
		sb.append(currentDateandTime);
		sb.append("&radius=200&limit=20&query=");
		sb.append(mQuery);
		
		JSONObject json = NetworkService.getJSONFromURL(sb.toString(), 
			mLatitude, 
			mLongitude, 
			"api.foursquare.com/v2/venues/search?intent=checkin", 
			true,
			true,
			true,
			200, 
			-1702967296);
		if (json == null) {
			return false;
		}
		
		// Initialize model
		mFoursquareModel.initializeWithJSON(json);
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (isCancelled()) {
			return;
		}
		
		if (!result) {
			return;
		}
		
		mFoursquareSkinListener.onPostExecute();
	}
}
