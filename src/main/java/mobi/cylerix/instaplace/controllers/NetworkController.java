/*
 * Keeps all location and geocoding state in static fields, so the app shares one controller, and
 * initializeWithContext must run before getLocation or any geocoding call because those hand the
 * stored context to the objects they create. A single GPS listener, created on first use, writes
 * each new fix into the localization model, tells the NetworkListener, and then starts a geocode
 * task for that fix. Only one geocode task and one place-details task are tracked at a time, and
 * starting a new one releases the previous one if it has not completed. onPause, onResume and
 * release switch the GPS listener, the speed tracker and the geocode task on or off.
 */
package mobi.cylerix.instaplace.controllers;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import mobi.cylerix.instaplace.data.google.GoogleURLRequest;
import mobi.cylerix.instaplace.model.ModelFacade;
import mobi.cylerix.instaplace.service.GPSGetSpeed;
import mobi.cylerix.instaplace.service.GPSLocationListener;
import mobi.cylerix.instaplace.service.NetworkService;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.tasks.AbstractTask;
import mobi.cylerix.instaplace.tasks.GetDetailsForGooglePlaceTask;
import mobi.cylerix.instaplace.tasks.GetGeocodeFromLocationTask;

import org.json.JSONObject;

/**
 * Static entry point for location updates, GPS speed and geocoding requests.
 */
public final class NetworkController {

	private static Context mContext;

	private static GPSLocationListener mGPSLocationListener;
	private static GPSGetSpeed mGPSGetSpeed;

	static GetGeocodeFromLocationTask mGetGeocodeFromLocationTask;
	
	private static GetDetailsForGooglePlaceTask mGetDetailsForGooglePlaceTask;

	static NetworkListener mListener;

	/**
	 * When false, the GPS callbacks in getLocation drop every event without touching the model or
	 * the listener.
	 */
	static boolean mIsGPSEnabled = true;

	/**
	 * Set by release and cleared by initializeWithContext; within this class only isReleased reads
	 * it.
	 */
	private static boolean mIsReleased = false;

	/**
	 * Set to true by the first non-null fix and never reset in this class.
	 */
	static boolean mHasLocation = false;

	public static boolean isReleased() {
		return mIsReleased;
	}

	public static boolean hasLocation() {
		return mHasLocation;
	}

	public static void setIsGPSEnabled(boolean isEnabled) {
		mIsGPSEnabled = isEnabled;
	}

	private NetworkController() {
		// static access only, no instances
	}

	public static void setListener(NetworkListener listener) {
		NetworkController.mListener = listener;
	}

	/**
	 * Stops GPS delivery and releases the speed tracker; onResume turns GPS back on and restarts
	 * speed only for one skin setting.
	 */
	public static void onPause() {
		if (mGPSLocationListener != null) {
			mGPSLocationListener.onGpsDisabled();
		}
		onReleaseGPSGetSpeed();
	}

	public static void onResume() {
		if (mGPSLocationListener != null) {
			mGPSLocationListener.onGpsEnabled();
			// After resuming, a forced refresh is requested only when no fix has been obtained
			// yet.
			if (!mGPSLocationListener.hasLocation()) {
				mGPSLocationListener.refresh(true);
			}
		} 
		// skin set 9 needs the GPS speed
		if (Settings.getLastSkinSet() == 9){
			onStartGPSGetSpeed();
		}
	}

	public static void forceRefresh() {
		if (mGPSLocationListener != null) {
			mGPSLocationListener.refresh(true);
		}
	}
	
	public static void onStartGPSGetSpeed(){
		// Releasing before starting restarts a tracker that may already be running instead of
		// starting it a second time; nothing happens until initializeWithContext has created it.
		if (mGPSGetSpeed != null){
			mGPSGetSpeed.release();
			mGPSGetSpeed.start();
		}
	}
	
	public static void onReleaseGPSGetSpeed(){
		if (mGPSGetSpeed != null){
			mGPSGetSpeed.release();
		}
	}

	public static void initializeWithContext(final Context context) {
		mIsReleased = false;
		mContext = context;

		mGPSGetSpeed = new GPSGetSpeed(mContext);

	}

	/**
	 * The first call creates the listener; later calls ask for a non-forced refresh and call
	 * onLocationRefresh only when refresh returns true.
	 */
	public static void getLocation() {
		if (mGPSLocationListener == null) {
			mGPSLocationListener = new GPSLocationListener(mContext, new GPSLocationListener.LocationProviderListener() {
				
				@Override
				public void onLocationStarted(){
					if (mIsGPSEnabled){
						mListener.onLocationStarted();
					}
				}

				@Override
				public void onLocationChanged(final boolean isQuery, final Location location) {
					if (mIsGPSEnabled) {
						// A null location still reaches onLocationComplete as unsuccessful, but it
						// leaves the model and geocoding untouched.
						if (location != null) {
							mHasLocation = true;

							ModelFacade.getLocalizationModel().setLatitude(location.getLatitude());
							ModelFacade.getLocalizationModel().setLongitude(location.getLongitude());
						}

						mListener.onLocationComplete(isQuery, (location == null) ? false : true);

						if (location != null) {
							getGeocodeFromLocation(location);
						}
					}
				}
				
			});
		} else if (mGPSLocationListener.refresh(false)) {
			mListener.onLocationRefresh();
		}
	}

	/**
	 * Stores the location and starts geocoding it; retries after a second on failure.
	 * 
	 * @param location
	 */
	public static void getGeocodeFromLocation(final Location location) {

		ModelFacade.getLocalizationModel().setLatitude(location.getLatitude());
		ModelFacade.getLocalizationModel().setLongitude(location.getLongitude());

		// Only a task that has not completed is released; the field is then overwritten by the new
		// task either way.
		if (mGetGeocodeFromLocationTask != null && !mGetGeocodeFromLocationTask.isComplete()) {
			mGetGeocodeFromLocationTask.release();
		}

		// Held as a final local so the delayed retry can later check whether this exact task is
		// still the one stored in the field.
		final GetGeocodeFromLocationTask task = new GetGeocodeFromLocationTask(mContext, location, false);
		mGetGeocodeFromLocationTask = task;
		mGetGeocodeFromLocationTask.setOnTaskListenerListener(new AbstractTask.onTaskListener<Boolean>() {

			@Override
			public void onStart() {
				if (mListener != null) {
					mListener.onGeocodeStarted();
				}
			}

			@Override
			public void onBackground() {
			}

			@Override
			public void onComplete(Boolean result) {
				if (mListener != null) {
					mListener.onGeocodeComplete(result);
				}

				if (!result) {

					// new Handler() binds to the looper of the thread running onComplete, so the
					// retry runs there. For example, a failed result at t=0 geocodes the same
					// location again at t=1s, and this repeats each second until a result is true
					// or a newer task replaces this one.
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Retries only while the failed task is still the newest one and
							// has not been cancelled.
							if (mGetGeocodeFromLocationTask == task && !task.isCancelled()) {
								getGeocodeFromLocation(location);
							}
						}
					}, 1000);
				}
			}

			@Override
			public void onException(Exception e) {
				e.printStackTrace();
			}
		});
		mGetGeocodeFromLocationTask.runInParallel();
	}

	/**
	 * Follows the same flow as the overload above but first calls onLocationStarted, passes true
	 * to the task, calls the listener without null checks and does not retry after a false result.
	 */
	public static void getGeocodeFromLocation(final Location location, int bssRequestId, int requestType, int tileNum,
			int zoomLevel) {
		mListener.onLocationStarted();
		ModelFacade.getLocalizationModel().setLatitude(location.getLatitude());
		ModelFacade.getLocalizationModel().setLongitude(location.getLongitude());

		if (mGetGeocodeFromLocationTask != null && !mGetGeocodeFromLocationTask.isComplete()) {
			mGetGeocodeFromLocationTask.release();
		}

		mGetGeocodeFromLocationTask = new GetGeocodeFromLocationTask(mContext, location, true);
		mGetGeocodeFromLocationTask.setOnTaskListenerListener(new AbstractTask.onTaskListener<Boolean>() {

			@Override
			public void onStart() {
				mListener.onGeocodeStarted();
			}

			@Override
			public void onBackground() {
			}

			@Override
			public void onComplete(Boolean result) {
				mListener.onGeocodeComplete(result);
			}

			@Override
			public void onException(Exception e) {
				e.printStackTrace();
			}
		});
		mGetGeocodeFromLocationTask.runInParallel();
	}
	
	/**
	 * Replaces any unfinished details task with one for the given reference and reports only its
	 * completion result.
	 */
	public static void getDetailsForPlace(final String reference){
		if (mGetDetailsForGooglePlaceTask != null && !mGetDetailsForGooglePlaceTask.isComplete()) {
			mGetDetailsForGooglePlaceTask.release();
		}
		mGetDetailsForGooglePlaceTask = new GetDetailsForGooglePlaceTask(mContext, reference);
		mGetDetailsForGooglePlaceTask.setOnTaskListenerListener(new AbstractTask.onTaskListener<Boolean>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onBackground() {
			}

			@Override
			public void onComplete(Boolean result) {
				mListener.onGetDetailsForPlaceComplete(result);
			}

			@Override
			public void onException(Exception e) {
				e.printStackTrace();
			}
		});
		mGetDetailsForGooglePlaceTask.runInParallel();
	}

	/**
	 * Loads geocode and elevation for the last saved location, synchronously.
	 */
	public static void initFastLoadDataOnStart() {
		Location location = Settings.getLastLatLng();

		if (location != null) {
			// A saved position of exactly 0,0 counts as no saved position, so no request is made.
			if (location.getLongitude() == 0 && location.getLatitude() == 0) {
				location = null;
			}
		}

		// Initialize from last lat, long:
		if (location != null) {
			JSONObject json;
			double x = location.getLatitude();
			double y = location.getLongitude();

			String mLang = Settings.getLanguage();
			String google_geoc = GoogleURLRequest.getGoogleMapsGeocode(x, y, mLang);

			// The geocode result is applied whenever a JSON object came back, while the elevation
			// result below must also pass isValidResponse.
			json = NetworkService.getJSONFromURL(google_geoc, x, y, "maps.google.com/maps/api/geocode/", true, false,
					true, -1, -1);

			if (json != null) {
				ModelFacade.initializeLocationWithGoogle(json);
			}

			// init elevation
			json = NetworkService.getJSONFromURL(GoogleURLRequest.getGoogleMapsElevation(x, y, mLang), x, y,
					"maps.google.com/maps/api/elevation/", true, false, true, -1, -1);
			if (NetworkService.isValidResponse("maps.google.com/maps/api/elevation/", json)) {
				ModelFacade.getLocalizationModel().initializeWithGoogleMapsElevation(json);
			}
		}

	}

	/** End the service: */
	public static void release() {
		// Marks the controller released and releases the current geocode task, if there is one.
		mIsReleased = true;
		if (mGetGeocodeFromLocationTask != null) {
			mGetGeocodeFromLocationTask.release();
		}
	}

	/**
	 * Fetches the reverse geocode for float coordinates on the calling thread and returns the JSON
	 * to the caller instead of storing it in the model.
	 */
	public static JSONObject getJsonFromLocationGoogle(float latitude, float longitude) {
		String mLang = Settings.getLanguage();
		String url = GoogleURLRequest.getGoogleMapsGeocode(latitude, longitude, mLang);
		JSONObject json = NetworkService.getJSONFromURL(url, latitude, longitude,
				"maps.google.com/maps/api/geocode/", false, true, true, -1, -1);
		return json;
	}

	/**
	 * Set through setListener before calling getLocation; only getGeocodeFromLocation(Location)
	 * checks the listener for null before using it.
	 */
	public interface NetworkListener {
		
		public void onLocationStarted();
		
		public void onLocationComplete(final boolean isQuery, final boolean isSuccessful);

		public void onLocationRefresh();

		public void onGeocodeStarted();

		public void onGeocodeComplete(final boolean isSuccessful);

		public void onGetDetailsForPlaceComplete(boolean b);

	}

}
