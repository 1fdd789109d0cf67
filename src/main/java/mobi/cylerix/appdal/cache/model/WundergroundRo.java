/*
 * Caches one weather result as a Realm model, with the same layout as the other weather cache:
 * created and expired dates, a coordinate pair and a compressed JSON byte array. Each public
 * getter and setter delegates to a realmGet$/realmSet$ method. For a stored object, the Realm
 * proxy subclass overrides those methods and goes to the database, while a plain new instance just
 * uses its own fields. Callers must therefore use the public accessors, not the fields, to see
 * persisted values.
 */
package mobi.cylerix.appdal.cache.model;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;
import io.realm.mobi_cylerix_appdal_cache_model_WundergroundRoRealmProxyInterface;

import java.util.Date;

@RealmClass
public class WundergroundRo implements RealmModel, mobi_cylerix_appdal_cache_model_WundergroundRoRealmProxyInterface {

    private Date created;
    private Date expired;
    private double latitude;
    private double longitude;
    private byte[] compressedJson;

    /**
     * The proxy check holds only for Realm-managed subclasses, which need their object context
     * injected before any accessor runs.
     */
    public WundergroundRo() {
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
        // This goes through the overridable setter, like the others, so a managed proxy writes the
        // bytes to the database.
        this.realmSet$compressedJson(compressedJson);
    }

    /**
     * These bodies serve only unmanaged instances; the proxy replaces them.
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
     * No copy is made, so the caller's array and the object share storage while unmanaged.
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
