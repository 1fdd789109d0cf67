/*
 * Caches place-likelihood JSON in Realm, each entry tagged with a latitude/longitude, and answers
 * a lookup with the entry nearest a given position. save() serializes and gzip-compresses the
 * string into a new PlaceLikelihoodRo row in a background transaction. request() scans every row,
 * picks the closest, reverses the compression and hands the string to the registered Callback.
 * clear() and deleteExpired() prune rows, the latter by the expiry timestamp that save() sets.
 */
package mobi.cylerix.appdal.cache.dao;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.ByteArrayInputStream;
import java.util.Date;

import mobi.cylerix.appdal.cache.base.OfflineDatabase;
import mobi.cylerix.appdal.cache.model.PlaceLikelihoodRo;
import mobi.cylerix.appdal.common.model.LatLng;
import mobi.cylerix.commonandroid.helper.LocationHelper;
import mobi.cylerix.commonandroid.logger.Logcat;
import mobi.cylerix.commonjava.tools.GZIPTools;
import mobi.cylerix.commonjava.tools.SerializationTools;

import org.apache.commons.lang3.time.DateUtils;

public class OfflinePlaceLikelihoodDao extends OfflineDatabase {

    /**
     * Receives the decoded JSON synchronously from request(), on the thread that called request().
     */
    public interface Callback {
        void onReceivePlaceLikelihoodJson(String json);
    }

    private Callback callback;

    /**
     * Lazily creates one shared instance. Only the Realm passed on the first call is kept, and the
     * argument of every later call is ignored.
     */
    public static OfflinePlaceLikelihoodDao getInstance(Realm realm) {
        if (instance == null) {
            instance = new OfflinePlaceLikelihoodDao(realm);
        }
        return instance;
    }

    private static OfflinePlaceLikelihoodDao instance;

    private OfflinePlaceLikelihoodDao(Realm realm) {
        super(realm);
    }

    /**
     * There is no distance limit, so any cached entry is returned however far away it is. Rows
     * past their expiry still qualify until deleteExpired() removes them.
     */
    public void request(LatLng latLng) {
        Logcat.INFO.log(this, "request");
        PlaceLikelihoodRo nearestPlaceLikelihoodRo = null;

        // Scans all cached entries and keeps the one closest to the requested position.
        for (PlaceLikelihoodRo placeLikelihoodRo : getRealm().where(PlaceLikelihoodRo.class).findAll()) {
                // The strict greater-than keeps the first entry met on a tie. For example, rows at
                // 500 m and then 200 m from latLng end on the 200 m row, and a later row also at
                // 200 m does not replace it.
                if (nearestPlaceLikelihoodRo == null || LocationHelper.INSTANCE.distanceBetween(latLng.getLat(), latLng.getLng(), nearestPlaceLikelihoodRo.getLatitude(), nearestPlaceLikelihoodRo.getLongitude()) >
                        LocationHelper.INSTANCE.distanceBetween(latLng.getLat(), latLng.getLng(), placeLikelihoodRo.getLatitude(), placeLikelihoodRo.getLongitude())) {
                    nearestPlaceLikelihoodRo = placeLikelihoodRo;
                }
        }

        if (nearestPlaceLikelihoodRo != null) {
            Logcat.INFO.log(this, "found");
            // Reverses save(): gunzip the stored bytes, then deserialize them back to the String.
            String json = SerializationTools.deserialize(new ByteArrayInputStream(GZIPTools.decompress(new ByteArrayInputStream(nearestPlaceLikelihoodRo.getCompressedJson()))), String.class);
            // Without a callback the decoded JSON is dropped. When the cache is empty the callback
            // is not called at all.
            if (callback != null) {
                callback.onReceivePlaceLikelihoodJson(json);
            }
        } else {
            Logcat.WARN.log(this, "nothing found");
        }
    }

    public void save(final LatLng latLng, final String json) {
        // The write is asynchronous, so it lands after save() returns and an immediate request()
        // may not see it. Each call adds a new row, so repeated saves at the same position
        // accumulate.
        getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                PlaceLikelihoodRo placeLikelihoodRo = realm.createObject(PlaceLikelihoodRo.class);
                placeLikelihoodRo.setLatitude(latLng.getLat());
                placeLikelihoodRo.setLongitude(latLng.getLng());
                placeLikelihoodRo.setCreated(new Date());
                // Expiry is TIME_TO_EXPIRED days after now, and deleteExpired() compares against
                // this value.
                placeLikelihoodRo.setExpired(DateUtils.addDays(new Date(), TIME_TO_EXPIRED));
                placeLikelihoodRo.setCompressedJson(GZIPTools.compress(new ByteArrayInputStream(SerializationTools.serialize(json))));

                Logcat.INFO.log(OfflinePlaceLikelihoodDao.class, "save()");
            }
        });
    }

    @Override
    public void clear() {
        // Runs a synchronous transaction on the DAO's own Realm and removes every
        // PlaceLikelihoodRo row.
        getRealm().beginTransaction();
        getRealm().delete(PlaceLikelihoodRo.class);
        getRealm().commitTransaction();
    }

    @Override
    public void deleteExpired() {
        // The parent's pruning runs first, before this class's rows are removed.
        super.deleteExpired();
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The field is named by the string "expired", so it must match PlaceLikelihoodRo's
                // field. Rows whose expiry is before the current time are deleted inside this
                // blocking transaction.
                RealmResults<PlaceLikelihoodRo> placeLikelihoodRos = realm.where(PlaceLikelihoodRo.class).lessThan("expired", new Date()).findAll();
                placeLikelihoodRos.deleteAllFromRealm();
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
