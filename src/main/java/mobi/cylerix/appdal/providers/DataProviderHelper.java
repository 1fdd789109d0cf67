/*
 * Connects objects to DataProvider's providers by type: an object implementing one or more
 * provider Observer interfaces is registered with, or removed from, each matching provider.
 * bindRecursive applies this to a whole Android view tree, so views that observe place or
 * geocoding data receive updates.
 */
package mobi.cylerix.appdal.providers;

import android.view.View;
import android.view.ViewGroup;

public class DataProviderHelper {
    /**
     * Walks the tree depth-first: the view itself is bound before its children, and each child
     * that is a ViewGroup is walked in turn. bind passes over views that implement no Observer.
     */
    public static void bindRecursive(View view) {
        bind(view);

        if (view instanceof ViewGroup) {
            ViewGroup node = (ViewGroup) view;
            // The child count is read once, when the loop starts.
            for (int i = 0, j = node.getChildCount(); i < j; i++) {
                bindRecursive(node.getChildAt(i));
            }
        }
    }

    /**
     * Registers the object with each provider of DataProvider whose Observer it implements, so it
     * gets that provider's results; other objects are left alone.
     */
    public static void bind(Object o) {
        // The first call here creates the DataProvider and, as a side effect, registers it with
        // DataController.
        DataProvider dataProvider = DataProvider.getInstance();
        if (o instanceof PlaceProvider.Observer) {
            dataProvider.getPlaceProvider().addObserver((PlaceProvider.Observer) o);
        }
        if (o instanceof GeocodingProvider.Observer) {
            dataProvider.getGeocodingProvider().addObserver((GeocodingProvider.Observer) o);
        }
        if (o instanceof FoursquareProvider.Observer) {
            dataProvider.getFoursquareProvider().addObserver((FoursquareProvider.Observer) o);
        }
        if (o instanceof GeocoderProvider.Observer) {
            dataProvider.getGeocoderProvider().addObserver((GeocoderProvider.Observer) o);
        }
        if (o instanceof PlaceLikelihoodProvider.Observer) {
            dataProvider.getPlaceLikelihoodProvider().addObserver((PlaceLikelihoodProvider.Observer) o);
        }
    }

    /**
     * Undoes bind.
     */
    public static void unbind(Object o) {
        // Runs the same checks as bind, so an object implementing several Observer interfaces is
        // removed from each of those providers.
        DataProvider dataProvider = DataProvider.getInstance();
        if (o instanceof PlaceProvider.Observer) {
            dataProvider.getPlaceProvider().deleteObserver((PlaceProvider.Observer) o);
        }
        if (o instanceof GeocodingProvider.Observer) {
            dataProvider.getGeocodingProvider().deleteObserver((GeocodingProvider.Observer) o);
        }
        if (o instanceof FoursquareProvider.Observer) {
            dataProvider.getFoursquareProvider().deleteObserver((FoursquareProvider.Observer) o);
        }
        if (o instanceof GeocoderProvider.Observer) {
            dataProvider.getGeocoderProvider().deleteObserver((GeocoderProvider.Observer) o);
        }
        if (o instanceof PlaceLikelihoodProvider.Observer) {
            dataProvider.getPlaceLikelihoodProvider().deleteObserver((PlaceLikelihoodProvider.Observer) o);
        }
    }
}
