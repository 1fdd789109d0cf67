/*
 * Declaration order defines how IPlace.PROVIDER_COMPARATOR sorts places, so reordering these
 * constants changes that sort.
 */
package mobi.cylerix.appdal.model;

public enum PlaceProviderType {
    GOOGLE_PLACE_SEARCH, GOOGLE_GEOCODING, FOURSQUARE_PLACE_SEARCH, GEOCODER, PLACE_LIKELIHOOD
}
