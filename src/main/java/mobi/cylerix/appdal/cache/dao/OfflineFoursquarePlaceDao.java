/*
 * Caches Foursquare search JSON in Realm, one row per save, each tagged with the request's
 * latitude and longitude. save() serializes and then gzips the string inside a background
 * transaction. request() scans every row, picks the one nearest the query point, and reverses
 * those steps before handing the JSON to the registered callback. Rows here get no expiry and the
 * inherited deleteExpired does nothing, so they stay until clear().
 */
package mobi.cylerix.appdal.cache.dao;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.ByteArrayInputStream;
import java.util.Date;

import mobi.cylerix.appdal.cache.base.OfflineDatabase;
import mobi.cylerix.appdal.cache.model.FoursquareRo;
import mobi.cylerix.appdal.common.model.LatLng;
import mobi.cylerix.commonandroid.helper.LocationHelper;
import mobi.cylerix.commonandroid.logger.Logcat;
import mobi.cylerix.commonjava.tools.GZIPTools;
import mobi.cylerix.commonjava.tools.SerializationTools;

public class OfflineFoursquarePlaceDao extends OfflineDatabase {

    public interface Callback {
        void onReceiveFoursquareJson(String json);
    }

    private static OfflineFoursquarePlaceDao instance;

    private Callback callback;

    /**
     * The Realm argument matters only on the first call; afterwards the existing instance is
     * returned and the argument is ignored.
     */
    public static OfflineFoursquarePlaceDao getInstance(Realm realm) {
        if (instance == null) {
            instance = new OfflineFoursquarePlaceDao(realm);
        }
        return instance;
    }

    private OfflineFoursquarePlaceDao(Realm realm) {
        super(realm);
    }

    public void request(LatLng location) {
        Logcat.INFO.log(this, "request");

        FoursquareRo foursquareRo = null;

        RealmResults<FoursquareRo> foursquareRos = getRealm().where(FoursquareRo.class).findAll();

        // pick the cached entry closest to the given location
        for (FoursquareRo ro : foursquareRos) {
            // This is a linear scan that recomputes both distances on each step, and strict >
            // keeps the earlier row on ties. For example, with rows 300 m and then 120 m away, the
            // first is taken because nothing is chosen yet, and the second replaces it since 300 >
            // 120. There is no distance limit, so a far-off row is still returned.
            if ((foursquareRo == null) || (LocationHelper.INSTANCE.distanceBetween(location.getLat(), location.getLng(), foursquareRo.getLatitude(), foursquareRo.getLongitude())
                    > LocationHelper.INSTANCE.distanceBetween(location.getLat(), location.getLng(), ro.getLatitude(), ro.getLongitude()))) {
                foursquareRo = ro;
            }
        }

        if (foursquareRo != null) {
            Logcat.INFO.log(this, "found");

            // Undo save() in reverse order: gunzip first, then deserialize the bytes back into a
            // String.
            byte[] uncompressedJson = GZIPTools.decompress(new ByteArrayInputStream(foursquareRo.getCompressedJson()));
            String json = SerializationTools.deserialize(new ByteArrayInputStream(uncompressedJson), String.class);

            if (callback != null) {
                callback.onReceiveFoursquareJson(json);
            }
        } else {
            // An empty table ends here, and the callback is not called.
            Logcat.WARN.log(this, "nothing found");
        }
    }

    public void save(final LatLng location, final String json) {
        // Queued on Realm's background thread and returns at once. Every call adds a new row, even
        // for a location already stored.
        getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                FoursquareRo foursquareRo = realm.createObject(FoursquareRo.class);

                foursquareRo.setLatitude(location.getLat());
                foursquareRo.setLongitude(location.getLng());
                foursquareRo.setCreated(new Date());

                byte[] jsonBytes = SerializationTools.serialize(json);
                foursquareRo.setCompressedJson(GZIPTools.compress(new ByteArrayInputStream(jsonBytes)));

                Logcat.INFO.log(OfflineFoursquarePlaceDao.class, "save()");
            }
        });
    }

    /**
     * Synchronous transaction on this DAO's Realm, so it must run on the thread that Realm was
     * opened on.
     */
    public void clear() {
        getRealm().beginTransaction();
        getRealm().delete(FoursquareRo.class);
        getRealm().commitTransaction();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
