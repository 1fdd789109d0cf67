/*
 * Fetches a JSON document in the background and stores its "basic" and "advanced" strings through
 * Settings. getHashtag starts the task, and release cancels it.
 */
package mobi.cylerix.instaplace.service;

import android.content.Context;
import android.os.AsyncTask;

import mobi.cylerix.instaplace.interfaces.IReleaseable;
import mobi.cylerix.instaplace.settings.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class HashtagService. Gets hashtags.
 */
public class HashtagService implements IReleaseable {

	/** The async task. */
	private AsyncTask<Void, Void, Void> mAsyncTask;

	/**
	 * Fetches hashtags and stores them in Settings.
	 * 
	 * @param context
	 *            the context
	 */
	public void getHashtag(Context context) {

		// get hashtag
		mAsyncTask = new AsyncTask<Void, Void, Void>() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see android.os.AsyncTask#doInBackground(Params[])
			 */
			@Override
			protected Void doInBackground(Void... params) {
				final JSONObject json = NetworkService.getJSONFromURL("http://cdn.example/hashtags/instaweather.json", false, "", true, -1);
				// The cancellation check stops a released task from writing settings.
				if (json != null && !isCancelled()) {
					try {
						// A missing key makes getString throw, and the catch then skips any
						// setting not yet written.
						Settings.setHashtagBasic(json.getString("basic") == null ? "" : json.getString("basic"));
						Settings.setHashtagAdvanced(json.getString("advanced") == null ? "" : json.getString("advanced"));
					} catch (JSONException e) {
					}
				}
				return null;
			}
		};
		// Runs on the shared thread pool, so it does not wait behind other serial AsyncTasks.
		mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see mobi.cylerix.instaplace.interfaces.IReleaseable#release()
	 */
	@Override
	public void release() {
		if (mAsyncTask != null) {
			// Interrupts the background thread if it is running; it has no effect once the task
			// has finished.
			mAsyncTask.cancel(true);
		}
	}
}
