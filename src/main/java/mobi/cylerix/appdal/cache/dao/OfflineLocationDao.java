/*
 * Keeps the device's last known location as a single Realm row. save() updates that row in a
 * background transaction, or creates it when the table is empty. request() reads the row back as
 * an Android Location and passes it to the callback if one is set.
 */
package mobi.cylerix.appdal.cache.dao;

import android.location.Location;

import io.realm.Realm;

import mobi.cylerix.appdal.cache.base.OfflineDatabase;
import mobi.cylerix.appdal.cache.model.LocationRo;
import mobi.cylerix.commonandroid.logger.Logcat;

public class OfflineLocationDao extends OfflineDatabase {

    public interface Callback {
        void onReceiveLocation(Location location);
    }

    private static OfflineLocationDao instance;

    private Callback callback;

    /**
     * The Realm argument is used only when the instance is first created.
     */
    public static OfflineLocationDao getInstance(Realm realm) {
        if (instance == null) {
            instance = new OfflineLocationDao(realm);
        }
        return instance;
    }

    private OfflineLocationDao(Realm realm) {
        super(realm);
    }

    public void request() {
        Logcat.INFO.log(this, "request");

        // Only one row is ever written by save(), so findFirst is the stored location.
        LocationRo locationRo = getRealm().where(LocationRo.class).findFirst();

        if (locationRo != null) {
            Logcat.INFO.log(this, "found");

            if (callback != null) {
                callback.onReceiveLocation(locationRo.toLocation());
            }
        } else {
            // Nothing has been saved yet; the callback is not called.
            Logcat.WARN.log(this, "nothing found");
        }
    }

    public void save(final Location location) {
        // Asynchronous: the write happens later on Realm's worker thread, so a request() made
        // right after may still see the previous fix.
        getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The lookup runs inside the transaction, which keeps the check-then-create step
                // from adding a second row when saves overlap.
                LocationRo locationRo = realm.where(LocationRo.class).findFirst();

                // already exists
                if (locationRo != null) {
                    // update
                    locationRo.setLatitude(location.getLatitude());
                    locationRo.setLongitude(location.getLongitude());
                    locationRo.setAccuracy(location.getAccuracy());
                    locationRo.setTime(location.getTime());
                    locationRo.setProvider(location.getProvider());

                    Logcat.INFO.log(OfflineLocationDao.class, "update location in realm");
                } else {
                    // new
                    locationRo = realm.createObject(LocationRo.class);
                    locationRo.setLatitude(location.getLatitude());
                    locationRo.setLongitude(location.getLongitude());
                    locationRo.setAccuracy(location.getAccuracy());
                    locationRo.setTime(location.getTime());
                    locationRo.setProvider(location.getProvider());

                    Logcat.INFO.log(OfflineLocationDao.class, "save()");
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
