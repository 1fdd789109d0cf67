/*
 * Read-only view of a geocoded location: country name, country code, city, street, province and
 * places.
 */
package mobi.cylerix.photoplace.storage.adapter;

import mobi.cylerix.appdal.model.IPlace;

public interface GeocodingData {
    String getCountry();

    String getCountryCode();

    String getCity();

    String getStreet();

    String getProvince();

    IPlace[] getPlaces();
}
