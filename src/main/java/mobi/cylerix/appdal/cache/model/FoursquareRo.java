/*
 * Realm-persisted record holding a latitude/longitude, creation and expiry dates, and a byte-array
 * payload, with a plain getter and setter for each field.
 */
package mobi.cylerix.appdal.cache.model;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import java.util.Date;

@RealmClass
public class FoursquareRo implements RealmModel {

    private Date created;

    private Date expired;

    private double latitude;

    private double longitude;

    /**
     * The model stores the array reference as given and does no encoding, decoding or validation
     * of its contents.
     */
    private byte[] compressedJson;

    public Date getCreated() {
        return this.created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getExpired() {
        return this.expired;
    }

    public void setExpired(Date expired) {
        this.expired = expired;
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

    public byte[] getCompressedJson() {
        return compressedJson;
    }

    public void setCompressedJson(byte[] compressedJson) {
        this.compressedJson = compressedJson;
    }
}
