/*
 * Drives the places repository end to end. Its geocoder is given fixed addresses through
 * Robolectric's shadow, and fetch turns them into typed PlaceData entries under the key "default".
 * store writes them to disk in the background, and a second repository restores them. Fetching
 * runs a Kotlin suspend function to completion and then idles the main looper, while background
 * disk work is waited for by polling. The English cases check how the locality entry is picked
 * from the address line.
 */
package mobi.cylerix.photoplace.data.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import mobi.cylerix.photoplace.data.places.datasources.DiskDataSource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowGeocoder;

/** Place data for overlays: reverse geocoding into typed places, then the offline cache on disk. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyRepositoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void geocodedPlacesAreKeptOfflineAndRestoredByANewRepository() throws Exception {
        // The first address has a numeric feature name. The expected list takes its feature from
        // the second address, Central Park.
        Address street = address("12-14");
        street.setThoroughfare("Main Street");
        street.setLocality("Springfield");
        street.setAdminArea("Illinois");
        street.setCountryName("United States");
        street.setCountryCode("US");
        MyRepository repository = new MyRepository(context);
        geocoderOf(repository).setFromLocation(Arrays.asList(street, address("Central Park")));
        fetch(repository, 39.8, -89.6);
        // The comparison uses list order and PlaceData equality, so both the types and their order
        // must match.
        List<PlaceData> expected = Arrays.asList(
                new PlaceData("feature", "Central Park"),
                new PlaceData("thoroughfare", "Main Street"),
                new PlaceData("locality", "Springfield"),
                new PlaceData("countryName", "Illinois"),
                new PlaceData("countryCode", "US"),
                new PlaceData("adminArea", "Illinois"));
        assertEquals(expected, repository.getPlaces("default").getValue());
        // Each entry carries the fetched coordinates; here the first entry's latitude is 39.8.
        assertEquals(39.8, repository.getPlaces("default").getValue().get(0).getLatitude(), 1e-9);

        repository.store();
        // The store finishes in the background. If a fresh DiskDataSource reads fewer entries, or
        // throws on a file not yet complete, the loop keeps waiting.
        await(() -> {
            try {
                return new DiskDataSource(context).open().get("default").size() == expected.size();
            } catch (Exception notYetWritten) {
                return false;
            }
        });
        // A new repository starts empty. restore also reads in the background, so the test waits
        // until the key has a value.
        MyRepository restored = new MyRepository(context);
        restored.restore();
        await(() -> restored.getPlaces("default").getValue() != null);
        assertEquals(expected, restored.getPlaces("default").getValue());
    }

    @Test
    public void englishCityComesFromTheAddressLineWithoutItsPostcode() throws Exception {
        Address address = address("Palace");
        address.setAdminArea("England");
        address.setPostalCode("SW1A 1AA");
        address.setAddressLine(0, "Westminster, London SW1A 1AA, UK");
        MyRepository repository = new MyRepository(context);
        geocoderOf(repository).setFromLocation(Arrays.asList(address));
        // With a postcode set, the city is taken from the part of the address line holding it,
        // "London SW1A 1AA", with the postcode cut off. It lands at index 1, after the feature.
        fetch(repository, 51.5, -0.14);
        assertEquals(new PlaceData("locality", "London"), repository.getPlaces("default").getValue().get(1));
    }

    @Test
    public void englishAddressWithoutAPostcodeGivesItsAdminArea() throws Exception {
        Address address = address("Palace");
        address.setAdminArea("England");
        address.setAddressLine(0, "Westminster, London, UK");
        MyRepository repository = new MyRepository(context);
        geocoderOf(repository).setFromLocation(Arrays.asList(address));
        fetch(repository, 51.5, -0.14);
        // With no postcode, the locality falls back to the admin area, England.
        assertEquals(new PlaceData("locality", "England"), repository.getPlaces("default").getValue().get(1));
    }

    private static Address address(String featureName) {
        Address address = new Address(Locale.US);
        address.setFeatureName(featureName);
        address.setLatitude(39.8);
        address.setLongitude(-89.6);
        return address;
    }

    /** The repository's own geocoder, whose answers Robolectric lets a test set. */
    private static ShadowGeocoder geocoderOf(MyRepository repository) throws Exception {
        // Reaches the private remoteDataSource and its geocoder field by reflection, so renaming
        // either field breaks these tests.
        Field source = MyRepository.class.getDeclaredField("remoteDataSource");
        source.setAccessible(true);
        Object remote = source.get(repository);
        Field geocoder = remote.getClass().getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        return shadowOf((Geocoder) geocoder.get(remote));
    }

    private static void fetch(MyRepository repository, double latitude, double longitude) throws Exception {
        // Seen from Java, a Kotlin suspend function takes the continuation as its last argument.
        // runBlocking supplies it and blocks until fetch completes.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> repository.fetch("default", latitude, longitude, continuation));
        // Idling runs what fetch posted to the main thread, so getValue sees the new list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier condition) {
        // Runs up to 250 rounds of idle, check and 20 ms sleep, about five seconds, before
        // failing. The idle lets main-thread callbacks from background work run between checks.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
