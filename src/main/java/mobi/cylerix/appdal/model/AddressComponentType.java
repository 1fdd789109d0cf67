/*
 * Address component type strings that GeocodingJsonParser.find compares with the first entry of
 * each component's types array; toString returns the literal string.
 */
package mobi.cylerix.appdal.model;

public enum AddressComponentType {

    ADMINISTRATIVE_AREA_LEVEL_1("administrative_area_level_1"),
    ADMINISTRATIVE_AREA_LEVEL_2("administrative_area_level_2"),
    ADMINISTRATIVE_AREA_LEVEL_3("administrative_area_level_3"),
    COUNTRY("country"),
    LOCALITY("locality"),
    ROUTE("route");

    private final String name;

    private AddressComponentType(String s) {
        name = s;
    }

    public String toString() {
        return name;
    }
}
