/*
 * Caches geocoding JSON in Realm keyed by location. Each save adds one row holding the
 * coordinates, a creation time, an expiry seven days later and the serialized, gzipped JSON.
 * request() walks every row to find the one nearest the given point and passes its restored JSON
 * to the callback. deleteExpired() and clear() prune the table synchronously on the Realm's
 * thread.
 */
package mobi.cylerix.appdal.cache.dao;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.ByteArrayInputStream;
import java.util.Date;

import mobi.cylerix.appdal.cache.base.OfflineDatabase;
import mobi.cylerix.appdal.cache.model.GeocodingRo;
import mobi.cylerix.appdal.common.model.LatLng;
import mobi.cylerix.commonandroid.helper.LocationHelper;
import mobi.cylerix.commonandroid.logger.Logcat;
import mobi.cylerix.commonjava.tools.GZIPTools;
import mobi.cylerix.commonjava.tools.SerializationTools;

import org.apache.commons.lang3.time.DateUtils;

public class OfflineGeocodingDao extends OfflineDatabase {

    public interface Callback {
        void onReceiveGeocodingJson(String json);
    }

    private static OfflineGeocodingDao instance;

    private Callback callback;

    /**
     * Lazy singleton: the Realm from the first call is kept for the life of the process, and later
     * arguments are ignored.
     */
    public static OfflineGeocodingDao getInstance(Realm realm) {
        if (instance == null) {
            instance = new OfflineGeocodingDao(realm);
        }
        return instance;
    }

    private OfflineGeocodingDao(Realm realm) {
        super(realm);
    }

    public void request(LatLng location) {
        Logcat.INFO.log(this, "request");

        GeocodingRo geocodingRo = null;

        RealmResults<GeocodingRo> geocoderRos = getRealm().where(GeocodingRo.class).findAll();

        // pick the cached entry closest to the given location
        for (GeocodingRo ro : geocoderRos) {
            // The nearest row wins no matter how far away it is or whether it has expired.
            // Example: with rows 50 m and 50 m away, the first stays selected because 50 > 50 is
            // false.
            if ((geocodingRo == null) || (LocationHelper.INSTANCE.distanceBetween(location.getLat(), location.getLng(), geocodingRo.getLatitude(), geocodingRo.getLongitude())
                    > LocationHelper.INSTANCE.distanceBetween(location.getLat(), location.getLng(), ro.getLatitude(), ro.getLongitude()))) {
                geocodingRo = ro;
            }
        }

        if (geocodingRo != null) {
            Logcat.INFO.log(this, "found");

            // Reverse of save(): gunzip, then deserialize into a String. Changing either side
            // alone would make stored rows unreadable.
            byte[] uncompressedJson = GZIPTools.decompress(new ByteArrayInputStream(geocodingRo.getCompressedJson()));
            String json = SerializationTools.deserialize(new ByteArrayInputStream(uncompressedJson), String.class);

            if (callback != null) {
                callback.onReceiveGeocodingJson(json);
            }
        } else {
            // No rows stored: only a warning is logged and the callback is skipped.
            Logcat.WARN.log(this, "nothing found");
        }
    }

    public void save(final LatLng location, final String json) {
        // The anonymous transaction captures location and json and runs later on a Realm worker
        // thread, adding a fresh row on each call.
        getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                GeocodingRo geocodingRo = realm.createObject(GeocodingRo.class);

                geocodingRo.setLatitude(location.getLat());
                geocodingRo.setLongitude(location.getLng());
                geocodingRo.setCreated(new Date());
                // The expiry is computed from its own new Date(), a moment after created, so the
                // two can differ by a few milliseconds.
                geocodingRo.setExpired(DateUtils.addDays(new Date(), TIME_TO_EXPIRED));

                byte[] jsonBytes = SerializationTools.serialize(json);
                geocodingRo.setCompressedJson(GZIPTools.compress(new ByteArrayInputStream(jsonBytes)));

                Logcat.INFO.log(OfflineGeocodingDao.class, "save()");
            }
        });
    }

    /**
     * Deletes the whole geocoding table in a blocking transaction; it must be called on the thread
     * that owns this Realm.
     */
    public void clear() {
        getRealm().beginTransaction();
        getRealm().delete(GeocodingRo.class);
        getRealm().commitTransaction();
    }

    @Override
    public void deleteExpired() {
        super.deleteExpired();

        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Removes only rows whose expiry is strictly before now; fresher rows and the rows
                // of other tables are untouched.
                realm.where(GeocodingRo.class).lessThan("expired", new Date()).findAll().deleteAllFromRealm();
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
