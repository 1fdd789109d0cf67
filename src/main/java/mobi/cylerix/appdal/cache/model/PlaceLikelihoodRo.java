/*
 * Realm row backing OfflinePlaceLikelihoodDao. It holds the position the likelihood data was
 * cached for, its creation and expiry dates, and the gzip-compressed serialized JSON string that
 * save() writes and request() decodes.
 */
package mobi.cylerix.appdal.cache.model;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import java.util.Date;

@RealmClass
public class PlaceLikelihoodRo implements RealmModel {

    private Date created;

    /**
     * OfflinePlaceLikelihoodDao.deleteExpired() filters on this field by the string name
     * "expired", so renaming it silently breaks expiry cleanup.
     */
    private Date expired;

    private double latitude;

    private double longitude;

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
