package mobi.cylerix.appdal.common.model;

import java.io.Serializable;

/**
 * A latitude and longitude in degrees. (0, 0) is the identity, which stands for no location. Its
 * text form "lat,lng" is what the web services take as a location query value.
 */
public class LatLng implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double lat;
    private final double lng;

    public LatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public boolean isIdentity() {
        // Exact comparison: only a point at exactly (0, 0) counts as no location.
        return lat == 0d && lng == 0d;
    }

    @Override
    public String toString() {
        // Uses Double's text form, for example 52.5,13.4, with no rounding and no locale.
        return lat + "," + lng;
    }
}
