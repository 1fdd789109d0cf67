/*
 * Caches place-search JSON in Realm as GooglePlaceRo rows, each tagged with the position it was
 * saved for. request() returns the entry nearest a position to the registered Callback. save()
 * compresses a string and writes it in an asynchronous transaction. clear() and deleteExpired()
 * remove rows. The flow mirrors the place-likelihood cache and uses the same serialize-then-gzip
 * encoding.
 */
package mobi.cylerix.appdal.cache.dao;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.ByteArrayInputStream;
import java.util.Date;

import mobi.cylerix.appdal.cache.base.OfflineDatabase;
import mobi.cylerix.appdal.cache.model.GooglePlaceRo;
import mobi.cylerix.appdal.common.model.LatLng;
import mobi.cylerix.commonandroid.helper.LocationHelper;
import mobi.cylerix.commonandroid.logger.Logcat;
import mobi.cylerix.commonjava.tools.GZIPTools;
import mobi.cylerix.commonjava.tools.SerializationTools;

import org.apache.commons.lang3.time.DateUtils;

public class OfflinePlaceSearchDao extends OfflineDatabase {

    /**
     * Called synchronously from request() with the decompressed JSON string.
     */
    public interface Callback {
        void onReceivePlaceSearchJson(String json);
    }

    private Callback callback;

    /**
     * Lazy singleton: the first caller's Realm is stored, and the Realm given on any later call
     * has no effect.
     */
    public static OfflinePlaceSearchDao getInstance(Realm realm) {
        if (instance == null) {
            instance = new OfflinePlaceSearchDao(realm);
        }
        return instance;
    }

    private static OfflinePlaceSearchDao instance;

    private OfflinePlaceSearchDao(Realm realm) {
        super(realm);
    }

    /**
     * Picks the nearest row with no radius cutoff, so a far-away or expired entry can still be
     * returned if nothing closer exists.
     */
    public void request(LatLng latLng) {
        Logcat.INFO.log(this, "request");
        GooglePlaceRo nearestGooglePlaceRo = null;

        // Scans all cached entries and keeps the one closest to the requested position.
        for (GooglePlaceRo googlePlaceRo : getRealm().where(GooglePlaceRo.class).findAll()) {
            // A replacement happens only when the new row is strictly closer. With rows at 300 m,
            // 100 m and 100 m from latLng, the first 100 m row wins.
            if (nearestGooglePlaceRo == null || LocationHelper.INSTANCE.distanceBetween(latLng.getLat(), latLng.getLng(), nearestGooglePlaceRo.getLatitude(), nearestGooglePlaceRo.getLongitude()) >
                    LocationHelper.INSTANCE.distanceBetween(latLng.getLat(), latLng.getLng(), googlePlaceRo.getLatitude(), googlePlaceRo.getLongitude())) {
                nearestGooglePlaceRo = googlePlaceRo;
            }
        }

        if (nearestGooglePlaceRo != null) {
            Logcat.INFO.log(this, "found");
            // Undoes the encoding from save(): decompress the gzip bytes, then deserialize to
            // String.
            String json = SerializationTools.deserialize(new ByteArrayInputStream(GZIPTools.decompress(new ByteArrayInputStream(nearestGooglePlaceRo.getCompressedJson()))), String.class);
            // If no callback is set, the lookup still runs but its result is discarded. An empty
            // cache only logs a warning.
            if (callback != null) {
                callback.onReceivePlaceSearchJson(json);
            }
        } else {
            Logcat.WARN.log(this, "nothing found");
        }

    }

    public void save(final LatLng latLng, final String json) {
        // The transaction runs in the background, so callers cannot rely on the row existing when
        // save() returns. No existing row is updated; each call inserts another one.
        getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                GooglePlaceRo googlePlaceRo = realm.createObject(GooglePlaceRo.class);
                googlePlaceRo.setLatitude(latLng.getLat());
                googlePlaceRo.setLongitude(latLng.getLng());
                googlePlaceRo.setCreated(new Date());
                // The expiry date is now plus TIME_TO_EXPIRED days, and deleteExpired() filters on
                // it.
                googlePlaceRo.setExpired(DateUtils.addDays(new Date(), TIME_TO_EXPIRED));
                googlePlaceRo.setCompressedJson(GZIPTools.compress(new ByteArrayInputStream(SerializationTools.serialize(json))));

                Logcat.INFO.log(OfflinePlaceSearchDao.class, "save()");
            }
        });
    }

    @Override
    public void clear() {
        // Deletes all GooglePlaceRo rows in one synchronous transaction.
        getRealm().beginTransaction();
        getRealm().delete(GooglePlaceRo.class);
        getRealm().commitTransaction();
    }

    @Override
    public void deleteExpired() {
        // Base-class cleanup runs before this DAO's own expired rows are removed.
        super.deleteExpired();
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The query names the field as "expired", which must stay in step with
                // GooglePlaceRo. Rows whose expiry is earlier than now are removed.
                RealmResults<GooglePlaceRo> googlePlaceRos = realm.where(GooglePlaceRo.class).lessThan("expired", new Date()).findAll();
                googlePlaceRos.deleteAllFromRealm();
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
