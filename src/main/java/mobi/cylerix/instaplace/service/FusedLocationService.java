package mobi.cylerix.instaplace.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import mobi.cylerix.instaplace.managers.BroadcastManager;

/**
 * Started by GPSLocationListener while Play Services is available: takes updates from the fused
 * location provider (the GPS provider where the device has no fused one) and broadcasts each fix
 * as "fused.location.received" with the extras "LOCATION" and "TIME".
 */
public class FusedLocationService extends Service implements LocationListener {

	private LocationManager mLocationManager;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs on every start. Registering only while there is no manager keeps
		// this to one listener.
		if (mLocationManager == null) {
			mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			// Devices that don't list the fused provider fall back to GPS.
			String provider = mLocationManager.getAllProviders().contains(LocationManager.FUSED_PROVIDER)
					? LocationManager.FUSED_PROVIDER : LocationManager.GPS_PROVIDER;
			try {
				// There is no minimum time between fixes, but a new fix comes only after a move of
				// 100 metres.
				mLocationManager.requestLocationUpdates(provider, 0, 100, this);
			} catch (Exception e) {
				// Without location permission the request throws. The service then keeps running
				// and broadcasts nothing.
				e.printStackTrace();
			}
		}
		// The service is recreated after being killed. The intent is never read, so a null one
		// does no harm.
		return START_STICKY;
	}

	@Override
	public void onLocationChanged(Location location) {
		Intent intent = new Intent("fused.location.received");
		intent.putExtra("LOCATION", location);
		// TIME is the fix's epoch milliseconds, as text.
		intent.putExtra("TIME", String.valueOf(location.getTime()));
		BroadcastManager.sendBroadcast(intent);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onDestroy() {
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
