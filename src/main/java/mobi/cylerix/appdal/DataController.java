/*
 * Sits between the network DAOs, the Realm caches and the app. Each cloud response with a
 * non-empty body is written to the matching offline cache, keyed by the request's location, then
 * parsed and handed to the single registered Callback. Cache hits arrive through the
 * onReceive...Json methods and take the same parse-and-notify path without being stored again.
 * Location fixes are only persisted and never forwarded. The app must call setCallback before
 * results come in, or they are discarded without being parsed.
 */
package mobi.cylerix.appdal;

import android.location.Location;

import io.realm.Realm;

import mobi.cylerix.appdal.cache.dao.OfflineFoursquarePlaceDao;
import mobi.cylerix.appdal.cache.dao.OfflineGeocoderDao;
import mobi.cylerix.appdal.cache.dao.OfflineGeocodingDao;
import mobi.cylerix.appdal.cache.dao.OfflineLocationDao;
import mobi.cylerix.appdal.cache.dao.OfflinePlaceLikelihoodDao;
import mobi.cylerix.appdal.cache.dao.OfflinePlaceSearchDao;
import mobi.cylerix.appdal.cloud.dao.FoursquarePlaceDao;
import mobi.cylerix.appdal.cloud.dao.GeocoderDao;
import mobi.cylerix.appdal.cloud.dao.GeocodingDao;
import mobi.cylerix.appdal.cloud.dao.PlaceLikelihoodDao;
import mobi.cylerix.appdal.cloud.dao.PlaceSearchDao;
import mobi.cylerix.appdal.model.FoursquarePlaceSearchResult;
import mobi.cylerix.appdal.model.GeocodingResult;
import mobi.cylerix.appdal.model.geocoder.GeocoderResult;
import mobi.cylerix.appdal.model.googleplacesapi.PlaceSearchResponse;
import mobi.cylerix.appdal.model.places.PlaceLikelihoodResult;
import mobi.cylerix.appdal.parsers.FoursquareJsonParser;
import mobi.cylerix.appdal.parsers.GeocoderJsonParser;
import mobi.cylerix.appdal.parsers.GeocodingJsonParser;
import mobi.cylerix.appdal.parsers.PlaceLikelihoodJsonParser;
import mobi.cylerix.appdal.parsers.PlaceSearchJsonParser;
import mobi.cylerix.commonandroid.manager.MyLocationManager;

public class DataController implements GeocodingDao.Callback, PlaceSearchDao.Callback, FoursquarePlaceDao.Callback,
        OfflineGeocodingDao.Callback, OfflinePlaceSearchDao.Callback, OfflineFoursquarePlaceDao.Callback,
        MyLocationManager.LocationCallback, GeocoderDao.Callback, OfflineGeocoderDao.Callback,
        PlaceLikelihoodDao.Callback, OfflinePlaceLikelihoodDao.Callback {

    /**
     * The listener gets one method per data source, called on whichever thread delivered the raw
     * response or cache hit, because parsing and notifying run inside that call.
     */
    public interface Callback {
        void onGeocodingResult(GeocodingResult[] result);
        void onPlaceSearchResult(PlaceSearchResponse response);
        void onFoursquareResult(FoursquarePlaceSearchResult[] result);
        void onGeocoderResult(GeocoderResult result);
        void onPlaceLikelihoodResult(PlaceLikelihoodResult result);
    }

    /**
     * Created lazily on the first getInstance call, with no locking. The constructor is public, so
     * separate instances can exist. Each one re-registers itself on the shared offline DAOs, and
     * the last one built receives their cache hits.
     */
    private static DataController instance;

    private OfflineGeocodingDao offlineGeocodingDao;
    private OfflinePlaceSearchDao offlinePlaceSearchDao;
    private OfflineFoursquarePlaceDao offlineFoursquarePlaceDao;
    private OfflineLocationDao offlineLocationDao;
    private OfflineGeocoderDao offlineGeocoderDao;
    private OfflinePlaceLikelihoodDao offlinePlaceLikelihoodDao;

    private GeocodingJsonParser geocodingJsonParser;
    private PlaceSearchJsonParser placeSearchJsonParser;
    private FoursquareJsonParser foursquareJsonParser;
    private GeocoderJsonParser geocoderJsonParser;
    private PlaceLikelihoodJsonParser placeLikelihoodJsonParser;

    private Callback callback;

    public static DataController getInstance() {
        if (instance == null) {
            instance = new DataController();
        }
        return instance;
    }

    public DataController() {
        // Each offline DAO is a singleton, so the Realm passed here is kept only on the very first
        // construction. Later calls return the existing DAO and ignore the new Realm.
        offlineGeocodingDao = OfflineGeocodingDao.getInstance(Realm.getDefaultInstance());
        offlineGeocodingDao.setCallback(this);
        offlinePlaceSearchDao = OfflinePlaceSearchDao.getInstance(Realm.getDefaultInstance());
        offlinePlaceSearchDao.setCallback(this);
        offlineFoursquarePlaceDao = OfflineFoursquarePlaceDao.getInstance(Realm.getDefaultInstance());
        offlineFoursquarePlaceDao.setCallback(this);
        // No callback is registered for the location DAO, so in this class it only stores fixes
        // from onLocationChanged.
        offlineLocationDao = OfflineLocationDao.getInstance(Realm.getDefaultInstance());
        offlineGeocoderDao = OfflineGeocoderDao.getInstance(Realm.getDefaultInstance());
        offlineGeocoderDao.setCallback(this);
        offlinePlaceLikelihoodDao = OfflinePlaceLikelihoodDao.getInstance(Realm.getDefaultInstance());
        offlinePlaceLikelihoodDao.setCallback(this);


        // Each parser is created once and reused for every response of its kind.
        geocodingJsonParser = new GeocodingJsonParser();
        placeSearchJsonParser = new PlaceSearchJsonParser();
        foursquareJsonParser = new FoursquareJsonParser();
        geocoderJsonParser = new GeocoderJsonParser();
        placeLikelihoodJsonParser = new PlaceLikelihoodJsonParser();
    }

    @Override
    public void onReceive(GeocodingDao.ResponseInfo responseInfo) {
        String json = responseInfo.getResponse().body();

        // A null or empty body is dropped entirely: nothing is cached and the app callback is not
        // called, so the app hears nothing for that request.
        if (json != null && !json.isEmpty()) {
            // The DAO writes asynchronously, so parsing and notifying below do not wait for the
            // row to be stored.
            offlineGeocodingDao.save(responseInfo.getRequest().getLocation(), json);
            notifyGeocodingCallback(json);
        }
    }

    @Override
    public void onReceive(PlaceSearchDao.ResponseInfo responseInfo) {
        String json = responseInfo.getResponse().body();

        if (json != null && !json.isEmpty()) {
            offlinePlaceSearchDao.save(responseInfo.getRequest().getLocation(), json);
            notifyPlaceSearchCallback(json);
        }
    }

    @Override
    public void onReceive(FoursquarePlaceDao.ResponseInfo responseInfo) {
        String json = responseInfo.getResponse().body();

        if (json != null && !json.isEmpty()) {
            offlineFoursquarePlaceDao.save(responseInfo.getRequest().getLocation(), json);
            notifyFoursquareCallback(json);
        }
    }

    @Override
    public void onReceive(GeocoderDao.ResponseInfo responseInfo) {
        String response = responseInfo.getResponse();

        if (response != null && !response.isEmpty()) {
            offlineGeocoderDao.save(responseInfo.getRequest().getLocation(), response);
            notifyGeocoderCallback(response);
        }
    }

    @Override
    public void onReceive(PlaceLikelihoodDao.ResponseInfo responseInfo) {
        String response = responseInfo.getResponse();

        // This source is forwarded only; this method writes nothing to the offline cache.
        if (response != null && !response.isEmpty()) {
            notifyPlaceLikelihoodCallback(response);
        }
    }

    /**
     * Called from the offline DAO's request() with the JSON of the nearest cached row. It goes
     * straight to the parser and is not saved a second time.
     */
    @Override
    public void onReceiveGeocodingJson(final String json) {
        notifyGeocodingCallback(json);
    }

    @Override
    public void onReceivePlaceSearchJson(final String json) {
        notifyPlaceSearchCallback(json);
    }

    @Override
    public void onReceiveFoursquareJson(final String json) {
        notifyFoursquareCallback(json);
    }

    @Override
    public void onReceiveGeocoderJson(String json) {
        notifyGeocoderCallback(json);
    }

    @Override
    public void onReceivePlaceLikelihoodJson(String json) {
        notifyPlaceLikelihoodCallback(json);
    }

    /**
     * Connectivity events from the location manager are not acted on.
     */
    @Override
    public void onAvailable() {
    }

    @Override
    public void onLosing() {
    }

    /**
     * Each fix overwrites the single stored location row; the app callback is not told.
     */
    @Override
    public void onLocationChanged(final Location location) {
        offlineLocationDao.save(location);
    }

    /**
     * Replaces any earlier listener; passing null stops all notifications.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Parsing happens only when a listener is set, so results arriving before setCallback are lost
     * rather than queued.
     */
    private void notifyGeocodingCallback(String json) {
        if (callback != null) {
            callback.onGeocodingResult(geocodingJsonParser.apply(json));
        }
    }

    private void notifyPlaceSearchCallback(String json) {
        if (callback != null) {
            callback.onPlaceSearchResult(placeSearchJsonParser.apply(json));
        }
    }

    private void notifyFoursquareCallback(String json) {
        if (callback != null) {
            callback.onFoursquareResult(foursquareJsonParser.apply(json));
        }
    }

    private void notifyGeocoderCallback(String json) {
        if (callback != null) {
            callback.onGeocoderResult(geocoderJsonParser.apply(json));
        }
    }

    private void notifyPlaceLikelihoodCallback(String json) {
        if (callback != null) {
            callback.onPlaceLikelihoodResult(placeLikelihoodJsonParser.apply(json));
        }
    }
}
