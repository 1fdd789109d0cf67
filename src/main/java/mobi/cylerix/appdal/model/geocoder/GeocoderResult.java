package mobi.cylerix.appdal.model.geocoder;

import mobi.cylerix.appdal.model.IPlace;
import mobi.cylerix.appdal.model.PlaceImpl;
import mobi.cylerix.appdal.model.PlaceProviderType;
import mobi.cylerix.appdal.model.Places;

/**
 * One address from the platform Geocoder. Its parts are offered as places of the GEOCODER source.
 */
public class GeocoderResult implements Places {

    private final String adminArea;
    private final String locality;
    private final String countryCode;
    private final String countryName;
    private final String street;

    /**
     * The order is adminArea, locality, countryCode, countryName, street; all are Strings, so a
     * swapped argument still compiles.
     */
    public GeocoderResult(String adminArea, String locality, String countryCode, String countryName, String street) {
        this.adminArea = adminArea;
        this.locality = locality;
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.street = street;
    }

    /**
     * @return the administrative area (province, state)
     */
    public String getProvince() {
        return adminArea;
    }

    /**
     * @return the locality
     */
    public String getCity() {
        return locality;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getStreet() {
        return street;
    }

    /**
     * The street, city, province and country, in that order, typed by what they are.
     */
    @Override
    public IPlace[] getPlaces() {
        // Same order and type names as GeocodingResult's places; here a part given as null stays
        // null, since the constructor stores what it gets.
        return new IPlace[]{
                new PlaceImpl(street, "street", PlaceProviderType.GEOCODER),
                new PlaceImpl(locality, "city", PlaceProviderType.GEOCODER),
                new PlaceImpl(adminArea, "province", PlaceProviderType.GEOCODER),
                new PlaceImpl(countryName, "country", PlaceProviderType.GEOCODER)};
    }

    @Override
    public String toString() {
        return "GeocoderResult{street='" + street + "', city='" + locality + "', province='" + adminArea
                + "', country='" + countryName + "', countryCode='" + countryCode + "'}";
    }
}
