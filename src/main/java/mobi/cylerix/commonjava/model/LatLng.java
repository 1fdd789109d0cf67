/*
 * Immutable pair of degree values; the constructor takes any doubles without range checks.
 */
package mobi.cylerix.commonjava.model;

import java.io.Serializable;

/**
 * A latitude and longitude in degrees. (0, 0) is the identity, which stands for no location.
 */
public class LatLng implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Compared exactly: only both values equal to zero (or -0.0) count, so (0, 1e-9) is a real
     * location.
     */
    public boolean isIdentity() {
        return latitude == 0d && longitude == 0d;
    }

    @Override
    public String toString() {
        return latitude + ", " + longitude;
    }
}
