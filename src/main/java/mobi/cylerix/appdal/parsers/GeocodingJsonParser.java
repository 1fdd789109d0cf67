/*
 * Turns the JSON body of a reverse-geocoding reply into an array of GeocodingResult, one per entry
 * in results, each with country, country code, city, street and province read from its
 * address_components.
 */
package mobi.cylerix.appdal.parsers;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.appdal.model.AddressComponentKey;
import mobi.cylerix.appdal.model.AddressComponentType;
import mobi.cylerix.appdal.model.GeocodingResult;
import mobi.cylerix.commonjava.base.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocodingJsonParser implements Function<String, GeocodingResult[]> {

    @Override
    public GeocodingResult[] apply(String from) {
        List<GeocodingResult> list = new ArrayList<>();
        try {
            JSONObject jsonObjectRoot = new JSONObject(from);

            if (jsonObjectRoot.has("results")) {
                JSONArray jsonArrayRoot = jsonObjectRoot.getJSONArray("results");
                for (int i = 0; i < jsonArrayRoot.length(); i++) {
                    JSONObject jsonObjectResult = jsonArrayRoot.getJSONObject(i);
                    JSONArray jsonArrayAddressComponents =
                            jsonObjectResult.getJSONArray("address_components");
                    GeocodingResult geocodingResult = new GeocodingResult();

                    geocodingResult.setCountry(findCountry(jsonArrayAddressComponents));
                    geocodingResult.setCountryCode(findCountryCode(jsonArrayAddressComponents));
                    geocodingResult.setCity(findCity(jsonArrayAddressComponents));
                    geocodingResult.setStreet(findStreet(jsonArrayAddressComponents));
                    geocodingResult.setProvince(findProvince(jsonArrayAddressComponents));

                    list.add(geocodingResult);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list.toArray(new GeocodingResult[list.size()]);
    }

    /**
     * Prefers locality and falls back through administrative levels 3, 2 and 1, so a result with
     * no locality still gets a city when a broader area is present.
     */
    protected String findCity(JSONArray jsonArrayAddressComponents) throws JSONException {
        String[] keys = {
                AddressComponentType.LOCALITY.toString(),
                AddressComponentType.ADMINISTRATIVE_AREA_LEVEL_3.toString(),
                AddressComponentType.ADMINISTRATIVE_AREA_LEVEL_2.toString(),
                AddressComponentType.ADMINISTRATIVE_AREA_LEVEL_1.toString()};

        return find(keys, jsonArrayAddressComponents, AddressComponentKey.LONG_NAME);
    }

    /**
     * Prefers the route and falls back to administrative levels 3, 2, 1 and then locality, so
     * street can hold an area name rather than a road.
     */
    protected String findStreet(JSONArray jsonArrayAddressComponents) throws JSONException {
        String[] keys = {
                AddressComponentType.ROUTE.toString(),
                AddressComponentType.ADMINISTRATIVE_AREA_LEVEL_3.toString(),
                AddressComponentType.ADMINISTRATIVE_AREA_LEVEL_2.toString(),
                AddressComponentType.ADMINISTRATIVE_AREA_LEVEL_1.toString(),
                AddressComponentType.LOCALITY.toString()};

        return find(keys, jsonArrayAddressComponents, AddressComponentKey.LONG_NAME);
    }

    /**
     * Country and country code both come from the country component, as its long and short name
     * respectively.
     */
    protected String findCountry(JSONArray jsonArrayAddressComponents) throws JSONException {
        String[] keys = {AddressComponentType.COUNTRY.toString()};

        return find(keys, jsonArrayAddressComponents, AddressComponentKey.LONG_NAME);
    }

    protected String findCountryCode(JSONArray jsonArrayAddressComponents) throws JSONException {
        String[] keys = {AddressComponentType.COUNTRY.toString()};

        return find(keys, jsonArrayAddressComponents, AddressComponentKey.SHORT_NAME);
    }

    protected String findProvince(JSONArray jsonArrayAddressComponents) throws JSONException {
        String[] keys = {AddressComponentType.ADMINISTRATIVE_AREA_LEVEL_1.toString()};

        return find(keys, jsonArrayAddressComponents, AddressComponentKey.LONG_NAME);
    }

    /**
     * Tries the keys in priority order and returns the requested field of the first component
     * whose first type equals the current key, or "" when nothing matches.
     */
    protected String find(
            String keys[],
            JSONArray jsonArrayAddressComponents,
            AddressComponentKey addressComponentKey)
            throws JSONException {

        String result = "";

        // The outer loop stops as soon as result is non-empty; a matched component whose value is
        // "" lets the search go on to the next key.
        for (int i = 0; i < keys.length && result.isEmpty(); i++) {
            for (int j = 0; j < jsonArrayAddressComponents.length(); j++) {
                JSONObject jsonObjectAddressComponent = jsonArrayAddressComponents.getJSONObject(j);

                if (jsonObjectAddressComponent.has(AddressComponentKey.TYPES.toString())) {

                    JSONArray jsonArrayTypes = jsonObjectAddressComponent.getJSONArray(AddressComponentKey.TYPES.toString());
                    if (jsonArrayTypes.length() > 0) {
                        // Only the first entry of types is compared, so a component typed
                        // ["political", "locality"] never matches locality.
                        if (jsonArrayTypes.getString(0).equals(keys[i])) {
                            // For example, with components typed route and locality, findCity
                            // skips the route on key locality and returns the locality's
                            // long_name.
                            result = jsonObjectAddressComponent.getString(addressComponentKey.toString());
                            // Ends the scan of components for this key so the first matching
                            // component wins over later ones.
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

}
