/*
 * Static location helpers: one picks the freshest cached fix across the enabled Android location
 * providers, and the other turns a coordinate string back into a Maps LatLng.
 */
package mobi.cylerix.instaplace.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public final class LocationUtils {

    /**
     * Returns null when context is null, when no provider is enabled, or when no enabled provider
     * has a cached fix.
     */
    public static Location getLastKnownLocation(Context context) {
        Location bestLocation = null;
        if(context != null) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = locationManager.getProviders(true);
            final int numberOfProviders = providers.size();
            if(numberOfProviders > 0) {
                long oldestUpdate = 0;
                String bestProvider = null;
                long currentTime = System.currentTimeMillis();
                // Keeps the provider whose fix is youngest, measured as now minus fix time; e.g.
                // ages of 5000 ms and 2000 ms pick the second, and on a tie the earlier provider
                // stays because the comparison is strict.
                for(int i = 0; i < numberOfProviders; i++) {
                    String provider = providers.get(i);
                    bestLocation = locationManager.getLastKnownLocation(provider);
                    if(bestLocation != null){
                        if(bestProvider == null) {
                            oldestUpdate = currentTime - bestLocation.getTime();
                            bestProvider = provider;
                        } else if(currentTime - bestLocation.getTime() < oldestUpdate) {
                            oldestUpdate = currentTime - bestLocation.getTime();
                            bestProvider = provider;
                        }
                    }
                }
                if(bestProvider != null) {
                    // Re-queries the winner because bestLocation still holds whichever provider
                    // the loop read last.
                    bestLocation = locationManager.getLastKnownLocation(bestProvider);
                }
            }
        }
        return bestLocation;
    }

    /**
     * Expects the LatLng toString shape: e.g. "lat/lng: (1.5,2.5)" splits into "lat/lng: (1.5" and
     * "2.5)", which trim to 1.5 and 2.5.
     */
    public static LatLng convertStringToLatLng(String string) {

        String[] commaSplit = string.split(",");
        // strip everything up to "(" from the first part and the last character from the second part
        if(!commaSplit[0].isEmpty() && !commaSplit[1].isEmpty()) {
            // Without a "(" the first part is kept whole, since indexOf gives -1 and adding one
            // makes the start zero.
            int indexOfOpacityBracket = commaSplit[0].indexOf("(") + 1;
            int indexOfClosingBracket = commaSplit[1].length() - 1;

            commaSplit[0] = commaSplit[0].substring(indexOfOpacityBracket);
            commaSplit[1] = commaSplit[1].substring(0, indexOfClosingBracket);
        }

        return new LatLng(Double.parseDouble(commaSplit[0]), Double.parseDouble(commaSplit[1]));
    }

}
