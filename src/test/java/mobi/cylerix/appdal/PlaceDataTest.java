/*
 * Tests for the place-data layer: reverse geocoding and web JSON parsed into result objects,
 * Foursquare venues feeding an adapter, the merged and delayed place list, and Realm-backed
 * offline caches. Each test starts by clearing the static singletons so it builds them again. Work
 * posted to the main looper is flushed with idle or idleFor before the checks. Callbacks record
 * replies in lists so that the tests can assert both their order and their count.
 */
package mobi.cylerix.appdal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.DataSetObserver;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.realm.Realm;

import mobi.cylerix.appdal.cache.dao.OfflineFoursquarePlaceDao;
import mobi.cylerix.appdal.cache.dao.OfflineGeocoderDao;
import mobi.cylerix.appdal.cache.dao.OfflineLocationDao;
import mobi.cylerix.appdal.cache.model.GeocoderRo;
import mobi.cylerix.appdal.cloud.dao.GeocoderDao;
import mobi.cylerix.appdal.common.model.LatLng;
import mobi.cylerix.appdal.model.FoursquarePlaceSearchResult;
import mobi.cylerix.appdal.model.GeocodingResult;
import mobi.cylerix.appdal.model.IPlace;
import mobi.cylerix.appdal.model.PlaceImpl;
import mobi.cylerix.appdal.model.PlaceProviderType;
import mobi.cylerix.appdal.model.geocoder.GeocoderResult;
import mobi.cylerix.appdal.parsers.FoursquareJsonParser;
import mobi.cylerix.appdal.parsers.GeocoderJsonParser;
import mobi.cylerix.appdal.parsers.GeocodingJsonParser;
import mobi.cylerix.appdal.parsers.PlaceSearchJsonParser;
import mobi.cylerix.appdal.providers.DataProvider;
import mobi.cylerix.appdal.providers.DataProviderHelper;
import mobi.cylerix.appdal.providers.FoursquareProvider;
import mobi.cylerix.appdal.providers.PlaceProvider;
import mobi.cylerix.photoplace.application.MyApplication;
import mobi.cylerix.photoplace.presentation.ui.adapters.FacebookPlacesAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Place data for the overlays: the geocoder and web replies parsed, and the merged place list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaceDataTest {
    /** The caches and the data layer are process-wide singletons: each test gets them on its own Realm. */
    @Before
    public void forgetCachedDaos() {
        // Each class is reached by reflection through a static field named instance, so renaming
        // that field in any of them breaks this setup.
        for (Class<?> dao : new Class<?>[] {OfflineGeocoderDao.class, OfflineLocationDao.class, OfflineFoursquarePlaceDao.class,
                mobi.cylerix.appdal.DataController.class, mobi.cylerix.appdal.providers.DataProvider.class}) {
            ReflectionHelpers.setStaticField(dao, "instance", null);
        }
    }


    @Test
    public void geocoderAddressGoesThroughTheDaoAndParserIntoAResult() {
        Application app = RuntimeEnvironment.getApplication();
        Address address = new Address(Locale.US);
        address.setAdminArea("Mazowieckie");
        address.setLocality("Warsaw");
        address.setCountryCode("PL");
        address.setCountryName("Poland");
        // No thoroughfare: the street falls back to the sub-locality.
        address.setSubLocality("Mokotow");
        List<String> replies = new ArrayList<>();
        GeocoderDao dao = new GeocoderDao(app);
        // The dao's private geocoder is fetched so its shadow can be given the address to return.
        Geocoder geocoder = ReflectionHelpers.getField(dao, "geocoder");
        shadowOf(geocoder).setFromLocation(List.of(address));
        dao.setCallback(info -> replies.add(info.getResponse()));
        // No looper idle follows, so the reply reaches the callback before reverseGeocode returns;
        // otherwise get(0) below would fail.
        dao.reverseGeocode(new LatLng(52.2, 21.0));

        // The dao's JSON reply is parsed back, so this checks the round trip, including the
        // street's fallback.
        GeocoderResult result = new GeocoderJsonParser().apply(replies.get(0));
        assertEquals("Warsaw", result.getCity());
        assertEquals("Mazowieckie", result.getProvince());
        assertEquals("PL", result.getCountryCode());
        assertEquals("Poland", result.getCountryName());
        assertEquals("Mokotow", result.getStreet());
    }

    @Test
    public void geocodingReplyFallsBackToWiderAreasAndStopsAtBadJson() {
        String json = "{\"results\":[{\"address_components\":["
                + "{\"long_name\":\"Gmina X\",\"short_name\":\"GX\",\"types\":[\"administrative_area_level_3\",\"political\"]},"
                + "{\"long_name\":\"Mazowieckie\",\"short_name\":\"MZ\",\"types\":[\"administrative_area_level_1\"]},"
                + "{\"long_name\":\"Poland\",\"short_name\":\"PL\",\"types\":[\"country\",\"political\"]}]},"
                + "{\"no_components\":true}]}";
        GeocodingResult[] results = new GeocodingJsonParser().apply(json);
        // The second result lacks its components: parsing ends there, keeping the first.
        assertEquals(1, results.length);
        // There is no locality component, so city and street both take the level-3 area's long
        // name.
        assertEquals("Gmina X", results[0].getCity());
        assertEquals("Gmina X", results[0].getStreet());
        assertEquals("Mazowieckie", results[0].getProvince());
        // The country code comes from short_name and the country from long_name of the same
        // component.
        assertEquals("PL", results[0].getCountryCode());
        assertEquals("Poland", results[0].getCountry());
        // Input that is not JSON gives an empty array, not null.
        assertEquals(0, new GeocodingJsonParser().apply("not json").length);
    }

    @Test
    public void foursquareAndPlaceSearchRepliesAreRead() {
        String json = "{\"response\":{\"venues\":[{\"name\":\"Cafe\",\"location\":{\"distance\":42},"
                + "\"categories\":[{\"name\":\"Coffee Shop\"},{\"name\":\"Bakery\"}]},{\"location\":{}}]}}";
        FoursquarePlaceSearchResult[] venues = new FoursquareJsonParser().apply(json);
        // The second venue has no name, distance or categories and is still returned.
        assertEquals(2, venues.length);
        assertEquals("Cafe", venues[0].getName());
        // Of two categories, the first one's name is used.
        assertEquals("Coffee Shop", venues[0].getCategoryName());
        assertEquals(42, venues[0].getDistance());
        assertEquals(PlaceProviderType.FOURSQUARE_PLACE_SEARCH, venues[1].getProvider());

        PlaceSearchJsonParser placeSearch = new PlaceSearchJsonParser();
        assertEquals("point_of_interest", placeSearch.apply(
                "{\"results\":[{\"name\":\"Museum\",\"types\":[\"point_of_interest\",\"museum\"]}]}")
                .getResults().get(0).getTypes().get(0));
        // A results field that is not an array gives null, unlike the geocoding parser's empty
        // array.
        assertNull(placeSearch.apply("{\"results\":7}"));
    }

    @Test
    @Config(application = MyApplication.class)
    public void theNearbyPlacesListIsToldWhenFoursquareClearsItsVenues() {
        FacebookPlacesAdapter places = new FacebookPlacesAdapter(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous observer count changes.
        int[] changes = {0};
        places.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // The adapter must follow this DataProvider singleton, since updates here change its
        // count.
        FoursquareProvider venues = DataProvider.getInstance().getFoursquareProvider();
        venues.updateModel(new FoursquareJsonParser().apply("{\"response\":{\"venues\":[{\"name\":\"Cafe\"}]}}"));
        assertEquals(1, places.getCount());

        venues.updateModel(null);
        assertEquals(0, places.getCount());
        // Each updateModel call, including the clearing one, notifies the observer once.
        assertEquals(2, changes[0]);
    }

    @Test
    public void placeListMergesSourcesCleansAndPublishesOnceAfterASecond() {
        PlaceProvider provider = new PlaceProvider();
        List<IPlace[]> published = new ArrayList<>();
        provider.addObserver((observable, places) -> published.add(places));

        // The last, empty argument is the street; the lowercase names come out capitalized with a
        // readable type.
        provider.addPlaces(new GeocoderResult("mazowieckie", "warsaw", "PL", "poland", "").getPlaces());
        provider.addPlaces(new IPlace[]{
                new PlaceImpl("old town", "tourist_attraction", PlaceProviderType.GOOGLE_PLACE_SEARCH)});
        // A new batch from a source replaces that source's places.
        provider.addPlaces(new IPlace[]{
                new PlaceImpl("palace", "point_of_interest", PlaceProviderType.GOOGLE_PLACE_SEARCH)});
        // All three adds happen at the same clock time; at 999 ms nothing has been published yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(0, published.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));

        // Exactly 1000 ms after the adds, a single publish carries the merged result of all three
        // batches.
        assertEquals(1, published.size());
        List<String> names = new ArrayList<>();
        for (IPlace place : published.get(0)) {
            names.add(place.getName() + "/" + place.getType());
        }
        // Search places sort before geocoder ones; the empty street is dropped.
        assertArrayEquals(new String[]{"Palace/Point of interest", "Warsaw/City", "Mazowieckie/Province", "Poland/Country"},
                names.toArray());
    }

    @Test
    public void offlineCacheServesTheNearestStoredReplyUntilItExpiresAndKeepsOneLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Realm must be initialised before getDefaultInstance.
        Realm.init(app);
        Realm realm = Realm.getDefaultInstance();
        OfflineGeocoderDao geocoderCache = OfflineGeocoderDao.getInstance(realm);
        List<String> replies = new ArrayList<>();
        geocoderCache.setCallback(replies::add);
        geocoderCache.save(new LatLng(52.23, 21.01), "warsaw");
        geocoderCache.save(new LatLng(50.06, 19.94), "krakow");
        // The looper is idled so any write posted by the saves finishes before the first request.
        shadowOf(Looper.getMainLooper()).idle();

        // Krakow (50.06, 19.94) differs from the query by 0.04 and 0.06 degrees and Warsaw by 2.13
        // and 1.01, so Krakow is the nearest.
        geocoderCache.request(new LatLng(50.1, 20.0));
        assertEquals(List.of("krakow"), replies);
        // Saved rows last seven days; an expired one is deleted and no longer served.
        realm.beginTransaction();
        for (GeocoderRo row : realm.where(GeocoderRo.class).findAll()) {
            // Only the Krakow row lies below latitude 51; it is set to expire one second ago.
            if (row.getLatitude() < 51) {
                row.setExpired(new Date(System.currentTimeMillis() - 1000));
            }
        }
        realm.commitTransaction();
        geocoderCache.deleteExpired();
        geocoderCache.request(new LatLng(50.1, 20.0));
        // With Krakow gone, the only remaining row is served, although Warsaw is over two degrees
        // away.
        assertEquals(List.of("krakow", "warsaw"), replies);

        OfflineLocationDao locationCache = OfflineLocationDao.getInstance(realm);
        List<Location> locations = new ArrayList<>();
        locationCache.setCallback(locations::add);
        Location first = new Location("gps");
        first.setLatitude(52.0);
        Location second = new Location("network");
        second.setLatitude(53.0);
        locationCache.save(first);
        shadowOf(Looper.getMainLooper()).idle();
        locationCache.save(second);
        shadowOf(Looper.getMainLooper()).idle();
        locationCache.request();
        // Only one fix is delivered, and it is the second one saved, so a new save replaces the
        // stored location.
        assertEquals(53.0, locations.get(0).getLatitude(), 0.0);
        assertEquals("network", locations.get(0).getProvider());
    }

    @Test
    public void boundObserverGetsCachedVenuesThroughTheDataLayerUntilUnbound() {
        Realm.init(RuntimeEnvironment.getApplication());
        OfflineFoursquarePlaceDao cache = OfflineFoursquarePlaceDao.getInstance(Realm.getDefaultInstance());
        List<String> venues = new ArrayList<>();
        FoursquareProvider.Observer observer = (observable, data) -> venues.add(data[0].getName());
        DataProviderHelper.bind(observer);
        cache.save(new LatLng(52.23, 21.01), "{\"response\":{\"venues\":[{\"name\":\"Cafe\"}]}}");
        shadowOf(Looper.getMainLooper()).idle();

        // A request at the saved point sends the stored reply through the data layer, parsed into
        // venues, to the bound observer.
        cache.request(new LatLng(52.23, 21.01));
        assertEquals(List.of("Cafe"), venues);
        DataProviderHelper.unbind(observer);
        cache.request(new LatLng(52.23, 21.01));
        // After unbind the same request reaches no observer, so the list keeps its single entry.
        assertEquals(1, venues.size());
    }
}
