/*
 * Field names inside a geocoding address component; GeocodingJsonParser passes toString to look up
 * those fields.
 */
package mobi.cylerix.appdal.model;

public enum AddressComponentKey {

    LONG_NAME ("long_name"),
    SHORT_NAME ("short_name"),
    TYPES ("types");

    private final String name;

    private AddressComponentKey(String s) {
        name = s;
    }

    public String toString() {
        return name;
    }
}
