/*
 * Hands a coordinate to the request method of the OfflineFoursquarePlaceDao instance obtained for
 * the caller's Realm.
 */
package mobi.cylerix.photoplace.helpers;

import io.realm.Realm;

import mobi.cylerix.appdal.cache.dao.OfflineFoursquarePlaceDao;
import mobi.cylerix.appdal.common.model.LatLng;

public class OfflineRequestHelper {

    public static void requestLocalWeather(Realm realm, LatLng latLng) {
        OfflineFoursquarePlaceDao.getInstance(realm).request(latLng);
    }
}
