package mobi.cylerix.instaplace.utils;

import android.location.Location;

public final class MathHelper {

    private MathHelper() {
    }

    /**
     * The distance between two points in whole metres, along the earth's surface.
     */
    public static int calculateDistanceTo(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        float[] results = new float[1];
        Location.distanceBetween(fromLatitude, fromLongitude, toLatitude, toLongitude, results);
        // The cast drops the fraction: 1234.9 m gives 1234. results[0] holds the distance, and one
        // slot is enough when no bearings are wanted.
        return (int) results[0];
    }
}
