/*
 * Searches Foursquare venues near a coordinate in the background, with an optional text query. The
 * JSON response is parsed into the shared model held by ModelFacade. On the UI thread, a failure
 * shows a toast, while results go to LocateListFragment as names, distances, categories and icons,
 * but only while its Foursquare switch is on. release cancels the task.
 */
package mobi.cylerix.instaplace.service;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.cylerix.instaplace.drawer.LocateListFragment;
import mobi.cylerix.instaplace.interfaces.IReleaseable;
import mobi.cylerix.instaplace.model.FoursquareModel;
import mobi.cylerix.instaplace.model.ModelFacade;

import org.json.JSONObject;

public class FoursquareService extends AsyncTask<String, Void, Boolean> implements IReleaseable {

	private Context mContext;
	private double mLatitude;
	private double mLongitude;
	private LocateListFragment mLocate;
	/**
	 * Replaced in the constructor by the current date formatted as yyyyMMdd, which is sent as the
	 * v parameter.
	 */
	private String mCurrentDateandTime = "20130819";
	private String mCoords;
	private String mQuery = "";

	public FoursquareService(Context context, double latitude, double longitude, 
			LocateListFragment locate, String query) {
		mContext = context;
		mLatitude = latitude;
		mLongitude = longitude;
		mCoords = Double.toString(latitude) + "," + Double.toString(longitude);
		mLocate = locate;
		// Locale.US keeps the digits ASCII whatever the device locale is.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
		// get current date time with Date()
		Date date = new Date();
		mCurrentDateandTime = sdf.format(date);
		try {
			// If encoding throws, mQuery keeps its empty default and the search runs without a
			// query.
			mQuery = URLEncoder.encode(query, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public double getLatitude() {
		return mLatitude;
	}
	
	public double getLongitude() {
		return mLongitude;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		if (isCancelled()) {
			return false;
		}

		StringBuilder sb = new StringBuilder();

		sb.append("https://api.foursquare.com/v2/venues/search?intent=checkin&ll=");
		sb.append(mCoords);
		sb.append("&client_id=");
		sb.append("YOUR_FOURSQUARE_CLIENT_ID");
		sb.append("&client_secret=");
		sb.append("YOUR_FOURSQUARE_CLIENT_SECRET");
		sb.append("&v=");
		sb.append(mCurrentDateandTime);
		sb.append("&radius=");
		// An empty query searches 500 m, any query 2000 m. For example, "coffee shop" encodes to
		// "coffee+shop" and gets radius 2000.
		if ( mQuery.isEmpty() )
			sb.append(500);
		else
			sb.append(2000);
		sb.append("&limit=");
		sb.append(20);
		sb.append("&query=");
		sb.append(mQuery);
		
		JSONObject json = NetworkService.getJSONFromURL(sb.toString(), 
				true, 
				"api.foursquare.com/v2/venues/search?intent=checkin", 
				true, 
				-1);
		
		// A null response means failure. Otherwise the result is whatever the model initialisation
		// reports.
		return json == null ? false : ModelFacade.initializeFoursquareModel(json);
	}

	@Override
	protected void onPostExecute(final Boolean result) {
		if (isCancelled()) {
			return;
		}
		
		if (!result) {
			final String errorMessage = mContext.getResources().
					getString(R.string.error_foursquare_failed);
			Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
			return;
		}
		final FoursquareModel foursquareModel = ModelFacade.getFoursquareModel();
		// Items are added only if the model has results and the fragment still has Foursquare
		// enabled when the task finishes.
		if (foursquareModel.hasResults() && mLocate.mIsFoursquareOn) {
			mLocate.addItems(foursquareModel.getFoursquareName(), 
				foursquareModel.getFoursquareDistance(), 
				foursquareModel.getFoursquareCategoriesName(), 
				foursquareModel.getFoursquareIcons());
		}
	}

	@Override
	public void release() {
		// cancel(true) may interrupt the background thread. Once cancelled, onPostExecute is not
		// invoked, so no toast or list update follows.
		if (isCancelled() == false) {
			cancel(true);
		}
	}
}
