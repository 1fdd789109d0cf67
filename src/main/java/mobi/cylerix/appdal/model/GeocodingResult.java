/*
 * Carries the parts of one geocoded address as strings filled in through setters, and exposes
 * street, city, province and country as places tagged with the GOOGLE_GEOCODING provider.
 */
package mobi.cylerix.appdal.model;

/**
 * One address of a Google Geocoding reply. Its parts are offered as places of the
 * GOOGLE_GEOCODING source.
 */
public class GeocodingResult implements Places {

    /**
     * Each part starts as an empty string, so getPlaces and toString show "" rather than null for
     * a part never set; a setter given null still stores null.
     */
    private String country = "";
    private String countryCode = "";
    private String city = "";
    private String street = "";
    private String province = "";

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * The street, city, province and country, in that order, typed by what they are.
     */
    @Override
    public IPlace[] getPlaces() {
        // Builds four new PlaceImpl objects on each call and leaves countryCode out, so a caller
        // that changes a returned place does not touch this result.
        return new IPlace[]{
                new PlaceImpl(street, "street", PlaceProviderType.GOOGLE_GEOCODING),
                new PlaceImpl(city, "city", PlaceProviderType.GOOGLE_GEOCODING),
                new PlaceImpl(province, "province", PlaceProviderType.GOOGLE_GEOCODING),
                new PlaceImpl(country, "country", PlaceProviderType.GOOGLE_GEOCODING)};
    }

    @Override
    public String toString() {
        // Includes countryCode, which getPlaces leaves out.
        return "GeocodingResult{street='" + street + "', city='" + city + "', province='" + province
                + "', country='" + country + "', countryCode='" + countryCode + "'}";
    }
}
