package mobi.cylerix.instaplace.fragments;

import air.byss.mobi.instaplacefree.R;

import android.widget.Toast;

import mobi.cylerix.instaplace.controllers.NetworkController$NetworkListener;
import mobi.cylerix.instaplace.service.GPSLocationListener;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.utils.ResourcesUtils;

/**
 * Network and location callbacks for the main fragment, which drive the loading messages, the GPS
 * alert and skin reloading.
 */
class MainFragment$11 implements NetworkController$NetworkListener {
    final MainFragment mainFragment;

    MainFragment$11(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onLocationStarted() {
        mainFragment.buttonsOn();
        mainFragment.showLoadingMessage(mainFragment.getString(R.string.looking_for_gps_signal));
    }

    @Override
    public void onLocationRefresh() {
    }

    @Override
    public void onLocationComplete(boolean isTimeoutOccured, boolean hasLocation) {
        // The fragment may already be detached when location finishes, and then nothing in the UI
        // is touched.
        if (mainFragment.getActivity() != null) {
            if (hasLocation) {
                mainFragment.showLoadingMessage(mainFragment.getString(R.string.please_wait));
                // Venue data is fetched only when the location was not changed during an import,
                // so an imported picture keeps its own place.
                if (!Settings.isLocationChangedDuringImport()) {
                    mainFragment.executeFoursquareDataToSkinsService(mainFragment.getLatLng().latitude,
                            mainFragment.getLatLng().longitude, mainFragment.mSkinsManager);
                }
            } else {
                mainFragment.buttonsOn();
                // The GPS alert is shown at most once per fragment instance, because the flag is
                // set before the dialog is built.
                if (!mainFragment.mIsIgnoreFirstTimeRunningApp) {
                    mainFragment.mIsIgnoreFirstTimeRunningApp = true;
                    mainFragment.showGpsAlertDialog(ResourcesUtils.getString(R.string.gps_alert),
                            ResourcesUtils.getString(R.string.error_geolocation_timeout),
                            ResourcesUtils.getString(R.string.settings),
                            new MainFragment$11$1(this),
                            ResourcesUtils.getString(R.string.ignore),
                            new MainFragment$11$2(this),
                            0, false);
                }
            }
        }
    }

    @Override
    public void onGeocodeStarted() {
    }

    @Override
    public void onGeocodeComplete(boolean isLocationReceived) {
        // The fragment handles the result first, and the queue flag is cleared only on success so
        // a failed geocode stays queued.
        mainFragment.onGeocodeCompleteImpl(isLocationReceived);
        if (isLocationReceived) {
            GPSLocationListener.setIsInQueue(false);
        }
    }

    @Override
    public void onGetDetailsForPlaceComplete(boolean hasVenue) {

        // Without a venue, a short toast reports the timeout and the current skin is left
        // unchanged.
        if (hasVenue) {
            if (mainFragment.mSkinsManager != null) {
                mainFragment.mSkinsManager.reloadSkin();
            }
        } else {
            Toast.makeText(mainFragment.getApplicationContext(),
                    ResourcesUtils.getString(R.string.error_google_venues_timeout), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
