package mobi.cylerix.instaplace.service;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import mobi.cylerix.instaplace.drawer.GoogleListFragment;
import mobi.cylerix.instaplace.interfaces.IReleaseable;
import mobi.cylerix.instaplace.model.GoogleVenuesModel;
import mobi.cylerix.instaplace.model.ModelFacade;
import mobi.cylerix.instaplace.settings.Settings;

import org.json.JSONObject;

/**
 * Task that searches Google Places autocomplete and adds the results to the
 * GoogleListFragment.
 * 
 */
public class GoogleVenuesService extends AsyncTask<Void, Void, Boolean> implements IReleaseable {

	private Context mContext;
	private GoogleListFragment mGoogleListFragment;
	private String mSearchItem;

	/**
	 * The Constructor.
	 * 
	 * @param context
	 *            the context
	 * @param googleListFragment
	 *            the google list fragment
	 * @param searchItem
	 *            the search string
	 */
	public GoogleVenuesService(Context context, GoogleListFragment googleListFragment, String searchItem) {
		super();
		this.mContext = context;
		this.mGoogleListFragment = googleListFragment;
		try {
			// The search text is URL encoded because it is put directly into the query string; if
			// encoding fails, mSearchItem stays null.
			this.mSearchItem = URLEncoder.encode(searchItem, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Boolean doInBackground(Void... params) {
		// get async json
		final JSONObject json = NetworkService.getJSONFromURL("https://maps.googleapis.com/maps/api/place/autocomplete/json?types=geocode&sensor=true&input=" + mSearchItem + "&language="
				+ Settings.getLanguage() + "&key=YOUR_GOOGLE_API_KEY", true, "maps.googleapis.com/maps/api/place/autocomplete", true, -1);

		// no response
		if (json == null) {
			// No response is reported as a failure, which shows the timeout toast in
			// onPostExecute.
			return false;
		}

		// go through json
		return ModelFacade.initializeGoogleVenuesModel(json);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(Result)
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		// Read before the cancel check, and used only when result is true.
		GoogleVenuesModel gvm = ModelFacade.getGoogleVenuesModel();
		// if task not canceled
		if (!isCancelled()) {
			// display items
			if (result) {
				if (mGoogleListFragment != null) {
					mGoogleListFragment.addItems(gvm.getDescription());
				}
			} else {
				// request failed
				Toast.makeText(mContext, mContext.getString(R.string.error_google_venues_timeout), Toast.LENGTH_LONG).show();
			}
			// release
			mContext = null;
			// References are dropped only when the task was not cancelled; release() clears them
			// in the cancelled case.
			mGoogleListFragment = null;
			mSearchItem = null;
		}
	}

	@Override
	public void release() {
		// cancel task
		if (!isCancelled()) {
			// Cancelling keeps onPostExecute from showing results or a toast after release.
			cancel(true);
		}
		mContext = null;
		mGoogleListFragment = null;
		mSearchItem = null;
	}
}
