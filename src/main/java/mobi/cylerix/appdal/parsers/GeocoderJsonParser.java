/*
 * Builds a GeocoderResult from a JSON array of place-likelihood pairs in which each place's
 * address holds a field label and its name holds that field's value.
 */
package mobi.cylerix.appdal.parsers;

import mobi.cylerix.appdal.common.util.Defaults;
import mobi.cylerix.appdal.model.geocoder.GeocoderResult;
import mobi.cylerix.appdal.model.places.MyPlace;
import mobi.cylerix.appdal.model.places.MyPlaceLikelihood;
import mobi.cylerix.commonjava.base.Function;

public class GeocoderJsonParser implements Function<String, GeocoderResult> {

    @Override
    public GeocoderResult apply(String from) {
        // Parsed with the shared Gson from Defaults, the same instance PlaceLikelihoodJsonParser
        // uses.
        MyPlaceLikelihood[] myPlaceLikelihoods = Defaults.getGson().fromJson(
                from,
                MyPlaceLikelihood[].class);

        // Each field is looked up separately; for example, an entry whose place has address
        // "Locality" and name "X" gives locality "X", and labels with no entry give "".
        String locality = find("Locality", myPlaceLikelihoods);
        String countryName = find("CountryName", myPlaceLikelihoods);
        String countryCode = find("CountryCode", myPlaceLikelihoods);
        String adminArea = find("AdminArea", myPlaceLikelihoods);
        String street = find("Street", myPlaceLikelihoods);

        // The constructor takes adminArea, locality, countryCode, countryName, street in that
        // order, which differs from the lookup order above.
        return new GeocoderResult(adminArea, locality, countryCode, countryName, street);

    }

    /**
     * Returns the name of the first place whose address equals the key exactly, or "" when none
     * does.
     */
    private String find(String key, MyPlaceLikelihood[] myPlaceLikelihoods) {

        for (MyPlaceLikelihood iterator : myPlaceLikelihoods) {
            MyPlace myPlace = iterator.getMyPlace();
            // Pairs without a place are skipped; a place without an address still throws.
            if (myPlace != null && myPlace.getAddress().equals(key)) {
                return myPlace.getName();
            }
        }
        return "";
    }
}
