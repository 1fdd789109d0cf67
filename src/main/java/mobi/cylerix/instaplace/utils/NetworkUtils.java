/*
 * Answers connectivity and location-provider questions through a Context stored statically by
 * initializeWithContext, which must run before isOnline(), hasLocationProviderEnabled and
 * ifIsOfflineShowWarningMessage; isOnline(Context) takes its context per call instead.
 */
package mobi.cylerix.instaplace.utils;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.Toast;

public final class NetworkUtils {

    /**
     * Shared by every no-argument check; stays null until initializeWithContext is called.
     */
    private static Context mContext;

    public static void initializeWithContext(Context context) {
        mContext = context;
    }

    public static boolean isOnline() {
        boolean isOnline;
        ConnectivityManager cm =
                (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts a connecting network as online, and counts any exception, a missing service or a
        // missing active network as offline.
        try {
            if(cm != null && cm.getActiveNetworkInfo()!= null
                    && cm.getActiveNetworkInfo().isConnectedOrConnecting() ) {
                isOnline = true;
            } else isOnline = false;
        } catch (Exception e) {
            isOnline = false;
        }
        return isOnline;
    }

    /**
     * Same test as isOnline() but with the caller's context, so it works without initialization.
     */
    public static boolean isOnline(Context context) {
        boolean isOnline;
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            if(cm != null && cm.getActiveNetworkInfo()!= null
                    && cm.getActiveNetworkInfo().isConnectedOrConnecting() ) {
                isOnline = true;
            } else isOnline = false;
        } catch (Exception e) {
            isOnline = false;
        }
        return isOnline;
    }

    public static boolean hasLocationProviderEnabled() {

        boolean gps_enabled = false;
        boolean network_enabled = false;

        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        boolean isEnabled = false;
        if(lm==null) isEnabled = false;
        else {
            // Each provider is checked in its own try, so an exception from one leaves only that
            // flag false; the result is true if GPS or network location is on.
            try {
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
            }
            try {
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }

            if (gps_enabled || network_enabled) isEnabled = true;
        }
        return isEnabled;
    }

    /**
     * Returns true after showing a long toast when offline, and returns false otherwise with
     * nothing shown.
     */
    public static boolean ifIsOfflineShowWarningMessage() {
        boolean isOffline = false;
        if(!NetworkUtils.isOnline()) {
            isOffline = true;
            Toast.makeText(mContext, mContext.getString(R.string.not_available_in_offline_check_your_internet_connection), Toast.LENGTH_LONG).show();
        }
        return isOffline;
    }

}
