/*
 * Parses a JSON array of place-likelihood pairs into a PlaceLikelihoodResult using the shared Gson
 * from Defaults.
 */
package mobi.cylerix.appdal.parsers;

import java.util.ArrayList;
import java.util.Arrays;

import mobi.cylerix.appdal.common.util.Defaults;
import mobi.cylerix.appdal.model.places.MyPlaceLikelihood;
import mobi.cylerix.appdal.model.places.PlaceLikelihoodResult;
import mobi.cylerix.commonjava.base.Function;

public class PlaceLikelihoodJsonParser implements Function<String, PlaceLikelihoodResult> {

    @Override
    public PlaceLikelihoodResult apply(String from) {

        MyPlaceLikelihood[] myPlaceLikelihoods = Defaults.getGson().fromJson(
                from,
                MyPlaceLikelihood[].class);

        PlaceLikelihoodResult placeLikelihoodResult = new PlaceLikelihoodResult();
        // The array is copied into an ArrayList because Arrays.asList is fixed-size; pairs without
        // a place are kept here and only skipped later by getPlaces.
        placeLikelihoodResult.setData(new ArrayList<>(Arrays.asList(myPlaceLikelihoods)));

        return placeLikelihoodResult;
    }
}
