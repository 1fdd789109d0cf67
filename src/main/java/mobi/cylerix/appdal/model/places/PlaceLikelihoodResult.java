/*
 * Holds the place-likelihood pairs parsed by PlaceLikelihoodJsonParser and turns them into IPlace
 * values for callers that work through the Places interface.
 */
package mobi.cylerix.appdal.model.places;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.appdal.model.IPlace;
import mobi.cylerix.appdal.model.PlaceLikelihoodImpl;
import mobi.cylerix.appdal.model.PlaceProviderType;
import mobi.cylerix.appdal.model.Places;

public class PlaceLikelihoodResult implements Places {

    /**
     * Starts as an empty list, so getPlaces on a fresh instance returns an empty array.
     */
    private List<MyPlaceLikelihood> data = new ArrayList<>();

    public List<MyPlaceLikelihood> getData() {
        return data;
    }

    public void setData(List<MyPlaceLikelihood> data) {
        this.data = data;
    }

    @Override
    public IPlace[] getPlaces() {
        List<IPlace> places = new ArrayList<>();

        for (MyPlaceLikelihood myPlaceLikelihood : data) {
            // Pairs without a place have no name to copy and are dropped rather than turned into
            // empty places.
            if (myPlaceLikelihood.getMyPlace() == null) {
                continue;
            }
            PlaceLikelihoodImpl placeLikelihood = new PlaceLikelihoodImpl(
                    myPlaceLikelihood.getMyPlace().getName(),
                    "place",
                    PlaceProviderType.PLACE_LIKELIHOOD,
                    myPlaceLikelihood.getLikelihood());
            placeLikelihood.setTypes(myPlaceLikelihood.getMyPlace().getTypes());
            places.add(placeLikelihood);
        }

        return places.toArray(new IPlace[places.size()]);
    }
}
