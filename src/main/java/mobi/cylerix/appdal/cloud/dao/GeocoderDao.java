/*
 * Reverse-geocodes a coordinate with the platform Geocoder on the calling thread and reports a
 * JSON array of place entries through a single callback. reverseGeocode takes the first address
 * returned, turns its administrative area, locality, country code, country name and a best-effort
 * street into MyPlace entries, each with likelihood 1.0, and serializes them with the shared Gson.
 * If there are no addresses or an I/O error occurs, the callback is never invoked.
 */
package mobi.cylerix.appdal.cloud.dao;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.appdal.common.model.LatLng;
import mobi.cylerix.appdal.common.util.Defaults;
import mobi.cylerix.appdal.model.places.MyPlace;
import mobi.cylerix.appdal.model.places.MyPlaceLikelihood;
import mobi.cylerix.commonandroid.logger.Logcat;

public class GeocoderDao {

    private static GeocoderDao instance;
    private final Geocoder geocoder;
    private Callback callback;

    /**
     * The context is used only on the first call, and later calls return the first instance
     * whatever context they pass.
     */
    public static GeocoderDao getInstance(Context context) {
        if (instance == null) {
            instance = new GeocoderDao(context);
        }
        return instance;
    }

    /**
     * The constructor is public, so callers can also create instances outside the singleton.
     */
    public GeocoderDao(Context context) {
        geocoder = new Geocoder(context);
    }

    public void reverseGeocode(final LatLng location) {
        Logcat.INFO.log(this, "fromLocation(" + location + ")");
        try {
            // This call blocks until the lookup finishes, so it must not run on the UI thread. The
            // maximum of 1 means that at most the first match is used.
            List<Address> addresses = geocoder.getFromLocation(location.getLat(), location.getLng(), 1);
            final RequestInfo requestInfo = new RequestInfo(location);
            List<MyPlaceLikelihood> result = new ArrayList<>();
            // For a null or empty result the method returns with no callback and no log of the
            // miss.
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                String locality = address.getLocality();
                // A missing locality is replaced by the admin area, and the separate AdminArea
                // entry is skipped. With a locality, the list has 5 entries starting with
                // AdminArea; without one, it has 4, and Locality holds the admin area.
                if (locality == null) {
                    locality = address.getAdminArea();
                } else {
                    result.add(new MyPlaceLikelihood(new MyPlace(address.getAdminArea(), "AdminArea"), 1.0f));
                }
                result.add(new MyPlaceLikelihood(new MyPlace(locality, "Locality"), 1.0f));
                result.add(new MyPlaceLikelihood(new MyPlace(address.getCountryCode(), "CountryCode"), 1.0f));
                result.add(new MyPlaceLikelihood(new MyPlace(address.getCountryName(), "CountryName"), 1.0f));
                // Falls back from thoroughfare to sub-admin area to sub-locality to locality. The
                // name can still be null if all four are missing, and a null name is passed as is.
                String street = address.getThoroughfare();
                if (street == null) {
                    street = address.getSubAdminArea();
                }
                if (street == null) {
                    street = address.getSubLocality();
                }
                if (street == null) {
                    street = address.getLocality();
                }
                result.add(new MyPlaceLikelihood(new MyPlace(street, "Street"), 1.0f));
                // The list is converted to an array so Gson writes a plain JSON array.
                String response = Defaults.getGson().toJson(result.toArray(new MyPlaceLikelihood[result.size()]));
                if (callback != null) {
                    callback.onReceive(new ResponseInfo(requestInfo, response));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logcat.ERROR.log(this, null, e);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public class ResponseInfo {

        private final RequestInfo requestInfo;
        private final String response;

        public ResponseInfo(RequestInfo requestInfo, String response) {
            this.requestInfo = requestInfo;
            this.response = response;
        }

        public RequestInfo getRequest() {
            return requestInfo;
        }

        public String getResponse() {
            return response;
        }
    }

    public class RequestInfo {

        private final LatLng location;

        public RequestInfo(LatLng location) {
            this.location = location;
        }

        public LatLng getLocation() {
            return location;
        }
    }

    public interface Callback {

        public void onReceive(ResponseInfo responseInfo);
    }
}
