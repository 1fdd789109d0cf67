/*
 * Persists one cached weather result as a Realm model: creation and expiry dates, the latitude and
 * longitude it belongs to, and a compressed JSON payload as raw bytes. The public getters and
 * setters do not touch the fields directly; each one routes through the matching
 * realmGet$/realmSet$ method. When Realm hands out a managed proxy subclass, that subclass
 * overrides those methods to read and write the database, so the same getter works for both
 * detached and stored objects.
 */
package mobi.cylerix.appdal.cache.model;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;
import io.realm.mobi_cylerix_appdal_cache_model_WorldWeatherOnlineRoRealmProxyInterface;

import java.util.Date;

/**
 * Only fields of Realm-supported types are declared, so each one maps to a stored column.
 */
@RealmClass
public class WorldWeatherOnlineRo implements RealmModel,
        mobi_cylerix_appdal_cache_model_WorldWeatherOnlineRoRealmProxyInterface {

    private Date created;
    private Date expired;
    private double latitude;
    private double longitude;
    private byte[] compressedJson;

    /**
     * Realm's generated proxy extends this class, so the check is true only for managed instances,
     * which must bind their object context before use.
     */
    public WorldWeatherOnlineRo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Date getCreated() {
        return realmGet$created();
    }

    public void setCreated(Date created) {
        realmSet$created(created);
    }

    public Date getExpired() {
        return realmGet$expired();
    }

    public void setExpired(Date expired) {
        realmSet$expired(expired);
    }

    public double getLatitude() {
        return realmGet$latitude();
    }

    public void setLatitude(double latitude) {
        realmSet$latitude(latitude);
    }

    public double getLongitude() {
        return realmGet$longitude();
    }

    public void setLongitude(double longitude) {
        realmSet$longitude(longitude);
    }

    public byte[] getCompressedJson() {
        return realmGet$compressedJson();
    }

    public void setCompressedJson(byte[] compressedJson) {
        realmSet$compressedJson(compressedJson);
    }

    /**
     * These accessors touch the plain fields and are only reached for unmanaged objects, because a
     * proxy overrides all of them.
     */
    @Override
    public byte[] realmGet$compressedJson() {
        return compressedJson;
    }

    @Override
    public Date realmGet$created() {
        return created;
    }

    @Override
    public Date realmGet$expired() {
        return expired;
    }

    @Override
    public double realmGet$latitude() {
        return latitude;
    }

    @Override
    public double realmGet$longitude() {
        return longitude;
    }

    /**
     * The array is stored by reference, so changing it later also changes an unmanaged object.
     */
    @Override
    public void realmSet$compressedJson(byte[] compressedJson) {
        this.compressedJson = compressedJson;
    }

    @Override
    public void realmSet$created(Date created) {
        this.created = created;
    }

    @Override
    public void realmSet$expired(Date expired) {
        this.expired = expired;
    }

    @Override
    public void realmSet$latitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void realmSet$longitude(double longitude) {
        this.longitude = longitude;
    }
}
