/*
 * Obtains a device location and reports it to a LocationProviderListener. The location comes
 * either from FusedLocationService, when Google Play services report success, or from every
 * LocationManager provider. The constructor calls onLocationStarted and then either replays the
 * last known location after one second (when offline with no provider enabled) or runs execute,
 * which arms a delayed fallback to the last known location. On API levels above 10 the first fix
 * only starts the real providers through onGpsEnabled. Later fixes reach the listener once per
 * cycle, and again only after moving more than 100 from the stored localization model.
 */
package mobi.cylerix.instaplace.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.List;

import mobi.cylerix.instaplace.interfaces.IReleaseable;
import mobi.cylerix.instaplace.managers.BroadcastManager;
import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.model.ModelFacade;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.utils.LocationUtils;
import mobi.cylerix.instaplace.utils.MathHelper;
import mobi.cylerix.instaplace.utils.NetworkUtils;

public class GPSLocationListener implements LocationListener, IReleaseable {

    private static final String TAG = GPSLocationListener.class.getSimpleName();
    /**
     * Static, so every instance shares it. It is true once a location has been delivered, and it
     * blocks further deliveries until execute, refresh, onLocationNotFound or setIsInQueue clears
     * it.
     */
    static Boolean mIsQueque = false;
    private Handler mHandler;
    private Toast toast;
    /**
     * True lets the next fix through; it is set again after a move of more than 100 and on every
     * reset.
     */
    private Boolean mIsChangeLoc = true;
    /**
     * While false, the next fix counts as the startup signal and is used only to start the
     * providers.
     */
    Boolean mIsFirstSignalSkipped = false;

    /**
     * Receives broadcasts from the fused service with the fix under the extra "LOCATION". Marking
     * the first signal as skipped makes the fix go straight to delivery instead of calling
     * onGpsEnabled again.
     */
    private BroadcastReceiver mBroadcastReceiverFused = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Location location = null;
            String time = null;
            if (intent.getExtras() != null) {
                location = (Location) intent.getExtras().get("LOCATION");
                time = intent.getExtras().getString("TIME");
            }
            if (location != null) {
                mIsFirstSignalSkipped = true;
                onLocationChanged(location);
            }
        }
    };

    Context mContext;
    private LocationManager mLocationManager;
    private LocationProviderListener mListener;
    /**
     * Passed to the listener on the first delivery only; onLocationNotFound does not clear it, so
     * a later real fix still reports first run.
     */
    private boolean mIsFirstRun = true;
    private boolean mIsOperationPending = false;
    /**
     * True from the first delivery until onLocationNotFound; read by hasLocation.
     */
    private boolean mHasLocation = false;
    Thread mThread;

    public GPSLocationListener(Context context, LocationProviderListener listener) {

        this.mContext = context;
        this.mListener = listener;

        // get the location manager
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        mListener.onLocationStarted();

        // Only when both checks fail; otherwise the providers are started through the normal
        // execute path.
        if (!NetworkUtils.isOnline() && !NetworkUtils.hasLocationProviderEnabled()) {
            final Location lastKnownLocation = LocationUtils.getLastKnownLocation(mContext);

            String loc = "isOnline: " + NetworkUtils.isOnline() + " hasLocProvider: " + NetworkUtils.hasLocationProviderEnabled() + " lastLoc: " + lastKnownLocation;

            if (lastKnownLocation != null) {
                mIsFirstSignalSkipped = true;
                // Created without a Looper argument, so it binds to the constructing thread's
                // Looper.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {

                    public void run() {
                        onLocationChanged(lastKnownLocation);
                    }
                }, 1000);
                // Returning here skips execute, so no fallback timer is armed on this path.
                return;
            } else {
                // A null is reported, then execution still falls through to execute, which arms
                // the fallback timer.
                onLocationNotFound();
            }
        }
        execute();
    }

    /**
     * Clears every gate so the next fix, or the next execute, starts a fresh cycle.
     */
    final void onLocationNotFound() {
        mIsQueque = false;
        mIsChangeLoc = true;
        mIsFirstSignalSkipped = false;
        mIsOperationPending = false;
        mHasLocation = false;

        mListener.onLocationChanged(mIsFirstRun, null);
    }

    @Override
    public void onLocationChanged(final Location location) {

        if (location != null) {
            // Saved even when the fix is then skipped or suppressed below.
            Settings.setLastLatLng((float) location.getLatitude(), (float) location.getLongitude());

            // skip first location but for GB
            if (Build.VERSION.SDK_INT > 10 && !mIsFirstSignalSkipped) {
                mIsFirstSignalSkipped = true;
                onGpsEnabled();
            } else {
                LocalizationModel lm = ModelFacade.getLocalizationModel();
                // A latitude of 0 is taken as "no stored location", so no distance check is made.
                if (lm != null && lm.getLatitude() != 0) {
                    double dist = MathHelper.calculateDistanceTo(lm.getLatitude(), lm.getLongitude(), location.getLatitude(), location.getLongitude());
                    if (dist > 100) {// changedLocations
                        mIsChangeLoc = true;
                    }
                }

                if (!mIsQueque && mIsChangeLoc) {
                    // Captured before clearing, so the listener learns whether this is the first
                    // delivery.
                    final boolean checkFirstRun = mIsFirstRun;
                    if (mIsFirstRun) {
                        mIsFirstRun = false;
                    }
                    mIsChangeLoc = false;
                    // Cancels the pending fallback so a last known location is not delivered after
                    // a real fix.
                    if (mThread != null && mHandler != null && !mThread.isInterrupted()) {
                        mHandler.removeCallbacksAndMessages(null);
                        mThread.interrupt();
                    }
                    mIsOperationPending = false;
                    mIsQueque = true;
                    mHasLocation = true;
                    mListener.onLocationChanged(checkFirstRun, location);

                }
            }
        }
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

    /**
     * Starts FusedLocationService and listens for its broadcast, or registers with every
     * LocationManager provider when Play services are unavailable.
     */
    public void onGpsEnabled() {
        if (mContext != null) {
            if (isAvailableFusedGooglePlayServices()) {
                mContext.startService(new Intent(mContext, FusedLocationService.class));
                BroadcastManager.registerReceiver(mBroadcastReceiverFused, new IntentFilter("fused.location.received"));
            } else {
                runProviders();
            }
        }
    }

    /**
     * Undoes onGpsEnabled and also drops any pending fallback.
     */
    public void onGpsDisabled() {
        if (mContext != null) {
            if (isAvailableFusedGooglePlayServices()) {
                mContext.stopService(new Intent(mContext, FusedLocationService.class));
                BroadcastManager.unregisterReceiver(mBroadcastReceiverFused);
            }
        }
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Does nothing while an operation is pending; otherwise it resets the gates and arms one
     * fallback after Constants.GPS_GET_LAST_LOCATION milliseconds.
     */
    private boolean execute() {
        if (!mIsOperationPending) {
            mIsQueque = false;
            mIsChangeLoc = true;
            mIsFirstSignalSkipped = false;
            mIsOperationPending = true;

            // Removes the earlier fallback so only one is queued at a time.
            if (mHandler != null && mThread != null) {
                mHandler.removeCallbacks(mThread);
            }
            mHandler = new Handler();

            // fall back to the last known location if no fix arrives in time
            mThread = new Thread() {
                @Override
                public void run() {
                    // Falls back only when no signal has arrived and nothing has been delivered.
                    if (!mIsFirstSignalSkipped && !mIsQueque) {
                        Location lastKnownLocation = LocationUtils.getLastKnownLocation(mContext);
                        if (lastKnownLocation != null) {
                            if (!mThread.isInterrupted()) {
                                mIsFirstSignalSkipped = true;
                                onLocationChanged(lastKnownLocation);
                            }
                        } else {
                            onLocationNotFound();
                        }
                    }
                }
            };
            mHandler.postDelayed(mThread, Constants.GPS_GET_LAST_LOCATION);
        }
        return false;
    }

    /**
     * Because the field is static, this reopens or closes delivery for all instances.
     */
    public static void setIsInQueue(boolean value) {
        mIsQueque = value;
    }

    private void runProviders() {
        List<String> providers = mLocationManager.getAllProviders();

        // Each provider registers with minimum time 0 and minimum distance 100; a failure is
        // logged per provider so the remaining ones still register.
        for (int i = 0, size = providers.size(); i < size; i++) {
            try {
                String provider = providers.get(i);
                mLocationManager.requestLocationUpdates(provider, 0, 100, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isAvailableFusedGooglePlayServices() {
        // default: not available
        int isPlayServicesAvailable = ConnectionResult.INTERNAL_ERROR;
        try {
            // try to get status from services
            isPlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        } catch (Exception e) {
        }

        // check OK !!
        return isPlayServicesAvailable == ConnectionResult.SUCCESS;
    }

    /**
     * Restarts the fused service and its receiver to ask for a fresh fix.
     */
    public void forceRequestLocationGooglePlayServices() {

        if (isAvailableFusedGooglePlayServices()) {
            mContext.stopService(new Intent(mContext, FusedLocationService.class));
            BroadcastManager.unregisterReceiver(mBroadcastReceiverFused);

            mContext.startService(new Intent(mContext, FusedLocationService.class));
            BroadcastManager.registerReceiver(mBroadcastReceiverFused, new IntentFilter("fused.location.received"));
        }
    }

    @Override
    public void release() {

        // google play services location provider
        if (mContext != null) {
            mContext.stopService(new Intent(mContext, FusedLocationService.class));
        }
        if (mBroadcastReceiverFused != null) {
            BroadcastManager.unregisterReceiver(mBroadcastReceiverFused);
            // Nulled so a second release does not unregister it again.
            mBroadcastReceiverFused = null;
        }
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        if (mThread != null && mHandler != null && !mThread.isInterrupted()) {
            mHandler.removeCallbacks(mThread);
            mThread.interrupt();
        }
        // After this, onGpsEnabled and onGpsDisabled skip the service calls.
        mContext = null;
    }

    public boolean refresh(boolean forceRefresh) {

        // Clearing the pending flag lets execute arm a new fallback instead of returning early.
        if (forceRefresh) {
            mIsQueque = false;
            mIsChangeLoc = true;
            mIsFirstSignalSkipped = false;
            mIsOperationPending = false;
            forceRequestLocationGooglePlayServices();
        }
        if (execute()) {
            mListener.onLocationStarted();
            return true;
        }
        return false;

    }

    public boolean hasLocation() {
        return mHasLocation;
    }

    /**
     * Location listener interface.
     */
    public interface LocationProviderListener {

        /**
         * On location changed.
         *
         * @param isFirstRun
         *            whether this is the first run
         * @param location
         *            the location, or null if none was found
         */
        public void onLocationChanged(boolean isFirstRun, Location location);

        /**
         * On location started.
         */
        public void onLocationStarted();

    }
}
