/*
 * Caches geocoder responses in Realm, one compressed row per save, tagged with the request's
 * coordinates and an expiry seven days after saving. request() returns the JSON of the nearest
 * stored row through the callback, with no limit on how far that row is. deleteExpired() drops
 * rows whose expiry has passed, and clear() drops all of them. Reads and cleanup run synchronously
 * on the calling thread, while writes run in Realm's background transaction.
 */
package mobi.cylerix.appdal.cache.dao;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.ByteArrayInputStream;
import java.util.Date;

import mobi.cylerix.appdal.cache.base.OfflineDatabase;
import mobi.cylerix.appdal.cache.model.GeocoderRo;
import mobi.cylerix.appdal.common.model.LatLng;
import mobi.cylerix.commonandroid.helper.LocationHelper;
import mobi.cylerix.commonandroid.logger.Logcat;
import mobi.cylerix.commonjava.tools.GZIPTools;
import mobi.cylerix.commonjava.tools.SerializationTools;

import org.apache.commons.lang3.time.DateUtils;

public class OfflineGeocoderDao extends OfflineDatabase {

    public interface Callback {
        void onReceiveGeocoderJson(String json);
    }

    private static OfflineGeocoderDao instance;

    private Callback callback;

    /**
     * Only the first caller's Realm is used; every later call gets the same instance back.
     */
    public static OfflineGeocoderDao getInstance(Realm realm) {
        if (instance == null) {
            instance = new OfflineGeocoderDao(realm);
        }
        return instance;
    }

    private OfflineGeocoderDao(Realm realm) {
        super(realm);
    }

    public void request(LatLng location) {
        Logcat.INFO.log(this, "request");

        GeocoderRo geocoderRo = null;

        RealmResults<GeocoderRo> geocoderRos = getRealm().where(GeocoderRo.class).findAll();

        // pick the cached entry closest to the given location
        for (GeocoderRo ro : geocoderRos) {
            // Keeps the row with the smallest distance so far, and on equal distances the row
            // found first wins. Expired rows are not filtered out here, so they can still be
            // chosen until deleteExpired runs.
            if ((geocoderRo == null) || (LocationHelper.INSTANCE.distanceBetween(location.getLat(), location.getLng(), geocoderRo.getLatitude(), geocoderRo.getLongitude())
                    > LocationHelper.INSTANCE.distanceBetween(location.getLat(), location.getLng(), ro.getLatitude(), ro.getLongitude()))) {
                geocoderRo = ro;
            }
        }

        if (geocoderRo != null) {
            Logcat.INFO.log(this, "found");

            // Must mirror save(): decompress the stored bytes, then deserialize them into the
            // String.
            byte[] uncompressedJson = GZIPTools.decompress(new ByteArrayInputStream(geocoderRo.getCompressedJson()));
            String json = SerializationTools.deserialize(new ByteArrayInputStream(uncompressedJson), String.class);

            if (callback != null) {
                callback.onReceiveGeocoderJson(json);
            }
        } else {
            // Reached when the table is empty; no callback fires.
            Logcat.WARN.log(this, "nothing found");
        }
    }

    public void save(final LatLng location, final String json) {
        // Runs asynchronously and appends a new row each time, so repeated saves for the same spot
        // pile up rather than replace each other.
        getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                GeocoderRo geocoderRo = realm.createObject(GeocoderRo.class);

                geocoderRo.setLatitude(location.getLat());
                geocoderRo.setLongitude(location.getLng());
                geocoderRo.setCreated(new Date());
                // Example: a row saved at time T gets expiry T + 7 days and is removed by the
                // first deleteExpired call made after that moment.
                geocoderRo.setExpired(DateUtils.addDays(new Date(), TIME_TO_EXPIRED));

                byte[] jsonBytes = SerializationTools.serialize(json);
                geocoderRo.setCompressedJson(GZIPTools.compress(new ByteArrayInputStream(jsonBytes)));

                Logcat.INFO.log(OfflineGeocodingDao.class, "save()");
            }
        });
    }

    /**
     * Removes every geocoder row in one synchronous transaction on the Realm's own thread.
     */
    public void clear() {
        getRealm().beginTransaction();
        getRealm().delete(GeocoderRo.class);
        getRealm().commitTransaction();
    }

    @Override
    public void deleteExpired() {
        super.deleteExpired();

        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Strictly-less comparison: a row whose expiry equals the current instant survives
                // this pass.
                realm.where(GeocoderRo.class).lessThan("expired", new Date()).findAll().deleteAllFromRealm();
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
