package mobi.cylerix.commonjava.math;

/**
 * A point on a sphere (the Earth), for bounding boxes around a location.
 */
public class GeoLocation {
    private static final double MIN_LAT = Math.toRadians(-90d);
    private static final double MAX_LAT = Math.toRadians(90d);
    private static final double MIN_LON = Math.toRadians(-180d);
    private static final double MAX_LON = Math.toRadians(180d);

    private final double radLat;
    private final double radLon;

    private GeoLocation(double radLat, double radLon) {
        this.radLat = radLat;
        this.radLon = radLon;
    }

    public static GeoLocation fromDegrees(double latitude, double longitude) {
        return new GeoLocation(Math.toRadians(latitude), Math.toRadians(longitude));
    }

    public double getLatitudeInDegrees() {
        return Math.toDegrees(radLat);
    }

    public double getLongitudeInDegrees() {
        return Math.toDegrees(radLon);
    }

    /**
     * Corners of the smallest latitude/longitude box holding every point within the distance.
     *
     * @param distance the distance from this point, in the unit of radius
     * @param radius   the sphere's radius, e.g. 6371.01 km for the Earth
     * @return the south-west corner, then the north-east corner
     */
    public GeoLocation[] boundingCoordinates(double distance, double radius) {
        if (radius < 0d || distance < 0d) {
            throw new IllegalArgumentException();
        }
        // angular distance in radians on a great circle
        double radDist = distance / radius;

        double minLat = radLat - radDist;
        double maxLat = radLat + radDist;

        double minLon;
        double maxLon;
        // Neither pole is reached, so the longitude span stays finite.
        if (minLat > MIN_LAT && maxLat < MAX_LAT) {
            // The span widens toward the poles as the parallels shrink: 1/cos(lat).
            double deltaLon = Math.asin(Math.sin(radDist) / Math.cos(radLat));
            minLon = radLon - deltaLon;
            if (minLon < MIN_LON) {
                // After a wrap minLon is greater than maxLon, which marks a box that crosses the
                // 180th meridian. For example, longitude 179 degrees plus or minus 9 gives 170 to
                // -172.
                minLon += 2d * Math.PI;
            }
            maxLon = radLon + deltaLon;
            if (maxLon > MAX_LON) {
                maxLon -= 2d * Math.PI;
            }
        } else {
            // a pole is within the distance: every longitude is
            minLat = Math.max(minLat, MIN_LAT);
            maxLat = Math.min(maxLat, MAX_LAT);
            minLon = MIN_LON;
            maxLon = MAX_LON;
        }

        return new GeoLocation[]{new GeoLocation(minLat, minLon), new GeoLocation(maxLat, maxLon)};
    }
}
