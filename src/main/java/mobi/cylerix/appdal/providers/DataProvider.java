/*
 * Collects results from the data layer and spreads them over per-source providers. DataController
 * calls the single instance through its Callback methods. Each method hands the result to the
 * matching provider's model and, for results that carry places, merges those places into the
 * shared PlaceProvider list. Google place search entries and place-likelihood entries exclude each
 * other: whichever arrives last replaces the other, and an empty result of either kind clears
 * both. Callers reach the providers through the getters, usually via DataProviderHelper.bind.
 */
package mobi.cylerix.appdal.providers;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.appdal.DataController;
import mobi.cylerix.appdal.model.FoursquarePlaceSearchResult;
import mobi.cylerix.appdal.model.GeocodingResult;
import mobi.cylerix.appdal.model.IPlace;
import mobi.cylerix.appdal.model.PlaceImpl;
import mobi.cylerix.appdal.model.PlaceProviderType;
import mobi.cylerix.appdal.model.geocoder.GeocoderResult;
import mobi.cylerix.appdal.model.googleplacesapi.PlaceSearchResponse;
import mobi.cylerix.appdal.model.googleplacesapi.Result;
import mobi.cylerix.appdal.model.places.PlaceLikelihoodResult;

public class DataProvider implements DataController.Callback {
    /**
     * Set by the first getInstance call and kept in this static field afterwards.
     */
    private static DataProvider instance = null;
    /**
     * Holds the merged place list fed by geocoding, geocoder, search and likelihood results; the
     * other fields each hold one source's latest model.
     */
    private PlaceProvider placeProvider = new PlaceProvider();
    private GeocodingProvider geocodingProvider = new GeocodingProvider();
    private PlaceSearchProvider placeSearchProvider = new PlaceSearchProvider();
    private FoursquareProvider foursquareProvider = new FoursquareProvider();
    private GeocoderProvider geocoderProvider = new GeocoderProvider();
    private PlaceLikelihoodProvider placeLikelihoodProvider = new PlaceLikelihoodProvider();

    public static DataProvider getInstance() {
        if (instance == null) {
            instance = new DataProvider();
            // The hub receives the data layer's results from its creation on.
            DataController.getInstance().setCallback(instance);
        }
        return instance;
    }

    private DataProvider() {
    }

    @Override
    public void onGeocodingResult(GeocodingResult[] results) {
        // Null or empty arrays are ignored and the previous model stays. Only the first result is
        // used, and its places replace earlier ones of the same provider type inside addPlaces.
        if (results != null && results.length > 0) {
            this.geocodingProvider.updateModel(results[0]);
            this.placeProvider.addPlaces(results[0].getPlaces());
        }
    }

    @Override
    public void onPlaceSearchResult(PlaceSearchResponse placeSearchResponse) {
        // A missing or empty search drops both search and likelihood places, so the list never
        // keeps a stale set from either source.
        if (placeSearchResponse == null
                || placeSearchResponse.getResults() == null
                || placeSearchResponse.getResults().size() <= 0) {
            this.placeProvider.deleteAll(PlaceProviderType.GOOGLE_PLACE_SEARCH);
            this.placeProvider.deleteAll(PlaceProviderType.PLACE_LIKELIHOOD);
            return;
        }
        this.placeSearchProvider.updateModel(placeSearchResponse);
        List<IPlace> list = new ArrayList<>();
        for (Result result : placeSearchResponse.getResults()) {
            // Each result needs at least one type, and the first becomes the place's type; e.g. a
            // result typed [cafe, food] becomes a search place of type cafe.
            list.add(new PlaceImpl(result.getName(), result.getTypes().get(0), PlaceProviderType.GOOGLE_PLACE_SEARCH));
        }
        // Likelihood places are removed here; addPlaces then drops the old search places itself,
        // because the first new place is a search place.
        this.placeProvider.deleteAll(PlaceProviderType.PLACE_LIKELIHOOD);
        this.placeProvider.addPlaces(list.toArray(new IPlace[list.size()]));
    }

    @Override
    public void onFoursquareResult(FoursquarePlaceSearchResult[] results) {
        if (results == null || results.length <= 0) {
            return;
        }
        // Foursquare results only update their own model and never enter the shared place list.
        this.foursquareProvider.updateModel(results);
    }

    @Override
    public void onGeocoderResult(GeocoderResult geocoderResult) {
        if (geocoderResult == null) {
            return;
        }
        this.geocoderProvider.updateModel(geocoderResult);
        this.placeProvider.addPlaces(geocoderResult.getPlaces());
    }

    @Override
    public void onPlaceLikelihoodResult(PlaceLikelihoodResult placeLikelihoodResult) {
        if (placeLikelihoodResult == null) {
            this.placeProvider.deleteAll(PlaceProviderType.PLACE_LIKELIHOOD);
            this.placeProvider.deleteAll(PlaceProviderType.GOOGLE_PLACE_SEARCH);
        } else {
            this.placeLikelihoodProvider.updateModel(placeLikelihoodResult);
            IPlace[] places = placeLikelihoodResult.getPlaces();
            // An empty likelihood list clears both sources, as a null result does; a non-empty one
            // replaces the search places.
            if (places.length > 0) {
                this.placeProvider.deleteAll(PlaceProviderType.GOOGLE_PLACE_SEARCH);
                this.placeProvider.addPlaces(places);
            } else {
                this.placeProvider.deleteAll(PlaceProviderType.PLACE_LIKELIHOOD);
                this.placeProvider.deleteAll(PlaceProviderType.GOOGLE_PLACE_SEARCH);
            }
        }
    }

    public PlaceProvider getPlaceProvider() {
        return this.placeProvider;
    }

    public GeocodingProvider getGeocodingProvider() {
        return this.geocodingProvider;
    }

    public FoursquareProvider getFoursquareProvider() {
        return this.foursquareProvider;
    }

    public GeocoderProvider getGeocoderProvider() {
        return this.geocoderProvider;
    }

    public PlaceLikelihoodProvider getPlaceLikelihoodProvider() {
        return this.placeLikelihoodProvider;
    }
}
