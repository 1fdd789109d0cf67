/*
 * Tracks GPS speed for display. Each fix converts metres per second into whole km/h and mph,
 * stores both in GpsSpeedModel and tells one static listener in the unit chosen by Settings. Every
 * fix pushes back an 8-second runnable that sets "NO SIGNAL" when fixes stop arriving. start
 * registers for updates and release unregisters them, both posted to the main looper so they run
 * in call order.
 */
package mobi.cylerix.instaplace.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Releasable;

import java.util.Random;

import mobi.cylerix.instaplace.model.GpsSpeedModel;
import mobi.cylerix.instaplace.settings.Settings;

public class GPSGetSpeed implements LocationListener, Releasable {

	public interface GPSGetSpeedListener {
		public void 	noSignal(String statement);
		public void 	getSpeed(int speed, String unitDistance, boolean hasSpeed);
		public void 	displayText();
	}

	/**
	 * Static, so setListener replaces the listener for every instance, and callbacks go to whoever
	 * set it last.
	 */
	static GPSGetSpeedListener mGPSpeedListener;
	LocationManager mLocationManager;
	/**
	 * The no-argument Handler binds to the constructing thread's looper, so the object must be
	 * built on a thread that has one.
	 */
	private Handler mHandler = new Handler();

	private Runnable mRunnableNoSignal = new Runnable() {

		@Override
		public void run() {
			GpsSpeedModel.setInfoText("NO SIGNAL");
			if (mGPSpeedListener != null) {
				mGPSpeedListener.noSignal("NO SIGNAL");
			}		
		}
	};

	private Random mGenerator = new Random();

	public GPSGetSpeed(Context context) {
		mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// Only the model text is set here. No listener call is made, unlike setStatement.
			GpsSpeedModel.setInfoText("GPS IS NOT ENABLED");
		} 
	}

	public static void setListener(final GPSGetSpeedListener gpsGetSpeedListener)
	{
		mGPSpeedListener = gpsGetSpeedListener;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Casts truncate. For 10 m/s: 36 km/h gives 36, and 36 × 0.621371192 ≈ 22.37 gives 22 mph.
		final float speedkm = location.getSpeed() * 3.6f;
		final int speedMetric = (int) speedkm;
		final int speedImperial = (int) (speedkm * 0.621371192f);
		
		GpsSpeedModel.setSpeedKmh(speedMetric);
		GpsSpeedModel.setSpeedMil(speedImperial);
		GpsSpeedModel.setHasSpeed(location.hasSpeed());
		if (mGPSpeedListener != null) {
			if (Settings.isUnitsMetric()) {
				// The unit string is passed empty. The listener gets only the number and whether
				// the fix reported a speed.
				mGPSpeedListener.getSpeed(speedMetric, "", location.hasSpeed());
			} else {
				mGPSpeedListener.getSpeed(speedImperial, "", location.hasSpeed());
			}
		}
		
		// Posted runnables carry what == 0, so this also drops the pending no-signal check
		mHandler.removeMessages(0);
		// If no fix arrives within 8000 ms, mRunnableNoSignal sets "NO SIGNAL" and notifies the
		// listener.
		mHandler.postDelayed(mRunnableNoSignal, 8000);
	}

	@Override
	public void onStatusChanged(String s, int i, Bundle bundle) {}

	@Override
	public void onProviderEnabled(final String s) {}

	@Override
	public void onProviderDisabled(final String s) {}

	public void start(){
		if (!mLocationManager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
			setStatement("GPS IS NOT ENABLED");
			return;
		} 

		setStatement("NO SIGNAL");
		// Registering from the main looper means location callbacks are delivered on the main
		// thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				try  {
					// A minimum time of 0 and a distance of 0 request every fix the GPS provider
					// produces.
					mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 
						0,
						0.0f,
						GPSGetSpeed.this);
				}
				catch (Exception e) {
					setStatement("GPS IS NOT ENABLED");
				}
			}
		});
	}

	public void setStatement(final String statement) {
		GpsSpeedModel.setInfoText(statement);
		if (mGPSpeedListener != null) {
			mGPSpeedListener.displayText();
		}
	}

	@Override
	public void release() {
		// Both the updates and any pending no-signal check must be removed, or the runnable can
		// still fire after release.
		// Posted to the main looper after any pending registration from start(), so it is removed too.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				mLocationManager.removeUpdates(GPSGetSpeed.this);
				mHandler.removeCallbacks(mRunnableNoSignal);
			}
		});
	}

}
