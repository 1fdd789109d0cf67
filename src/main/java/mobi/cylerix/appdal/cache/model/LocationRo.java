/*
 * Persists an Android Location in Realm as provider, time, latitude, longitude and accuracy, and
 * converts in both directions. from() copies a Location into a new unmanaged object, and
 * toLocation() builds a fresh Location from the stored fields.
 */
package mobi.cylerix.appdal.cache.model;

import android.location.Location;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

@RealmClass
public class LocationRo implements RealmModel {

    /**
     * A null Location yields null rather than an empty object.
     */
    public static LocationRo from(Location location) {
        return location == null ? null : new LocationRo(location.getProvider(), location.getTime(), location.getLatitude(), location.getLongitude(), location.getAccuracy());
    }

    private String provider;

    private long time;

    private double latitude;

    private double longitude;

    private float accuracy;

    /**
     * Realm requires a public no-argument constructor to instantiate model objects.
     */
    public LocationRo() {
    }

    public LocationRo(String provider, long time, double latitude, double longitude, float accuracy) {
        this.provider = provider;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }

    /**
     * Only these five attributes are carried over. Altitude, speed, bearing and the like are not
     * stored, so they stay at the new Location's defaults.
     */
    public Location toLocation() {
        Location location = new Location(getProvider());
        location.setTime(getTime());
        location.setLatitude(getLatitude());
        location.setLongitude(getLongitude());
        location.setAccuracy(getAccuracy());
        return location;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Copies time, accuracy and coordinates but leaves the provider unchanged, so the target keeps
     * its own provider. A null argument throws NullPointerException.
     */
    public void set(LocationRo locationRo) {
        setTime(locationRo.getTime());
        setAccuracy(locationRo.getAccuracy());
        setLatitude(locationRo.getLatitude());
        setLongitude(locationRo.getLongitude());
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        // Builds a one-line description of all five fields.
        return "LocationRo{" +
                "provider='" + provider + '\'' +
                ", time=" + time +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", accuracy=" + accuracy +
                '}';
    }
}
