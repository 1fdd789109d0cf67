/*
 * Fetches Foursquare venues in background with intent=browse, radius 50 and limit 20 around the
 * given coordinate. It fills the caller's FoursquareModel on the worker thread and calls the
 * listener on the UI thread only on success, so the listener can read the model safely.
 */
package mobi.cylerix.instaplace.service;

import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.cylerix.instaplace.model.FoursquareModel;

import org.json.JSONObject;

public class FoursquareServiceGallery extends AsyncTask<String, Void, Boolean> {

	public interface FoursquareGalleryListener {
		public void onPostExecute();
	}

	private double mLatitude;
	private double mLongitude;
	private FoursquareModel mFoursquareModel;
	private FoursquareGalleryListener mFoursquareGalleryListener;

	public FoursquareServiceGallery(double latitude, double longitude, 
		FoursquareModel foursquareModel, 
		final FoursquareGalleryListener foursquareGalleryListener) {
		mLatitude = latitude;
		mLongitude = longitude;
		mFoursquareModel = foursquareModel;
		mFoursquareGalleryListener = foursquareGalleryListener;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		if (isCancelled()) {
			return false;
		}
		
		StringBuilder sb = new StringBuilder();
		final String coords = new StringBuilder(Double.toString(mLatitude))
			.append(",")
			.append(Double.toString(mLongitude))
			.toString();
		// The date is formatted when the task runs, not when it is constructed.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
		final Date date = new Date();
		final String currentDateandTime = sdf.format(date);

		sb.append("https://api.foursquare.com/v2/venues/search?intent=browse&ll=");
		sb.append(coords);
		sb.append("&client_id=");
		sb.append("YOUR_FOURSQUARE_CLIENT_ID");
		sb.append("&client_secret=");
		sb.append("YOUR_FOURSQUARE_CLIENT_SECRET");
		sb.append("&v=");
		sb.append(currentDateandTime);
		sb.append("&radius=50&limit=20");
		
		JSONObject json = NetworkService.getJSONFromURL(sb.toString(), 
			mLatitude, 
			mLongitude, 
			"api.foursquare.com/v2/venues/search?intent=checkin", 
			true,
			true,
			true,
			5,
			-1702967296);
		if (json == null) {
			return false;
		}

		// Initialize model
		mFoursquareModel.initializeWithJSON(json);
		return true;
	}

	@Override
	protected void onPostExecute(final Boolean result) {
		// A null response leaves the model untouched and the listener is never called. After
		// cancellation AsyncTask skips onPostExecute altogether.
		if (!result) {
			return;
		}
		
		mFoursquareGalleryListener.onPostExecute();
	}
}
