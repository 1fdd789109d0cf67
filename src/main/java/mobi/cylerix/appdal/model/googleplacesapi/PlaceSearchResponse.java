package mobi.cylerix.appdal.model.googleplacesapi;

import java.util.List;

/**
 * A Google Places nearby search reply, as Gson reads it from the JSON body.
 */
public class PlaceSearchResponse {

    private List<Result> results;

    /**
     * Null when the JSON body has no results field, as Gson then leaves the field unset.
     */
    public List<Result> getResults() {
        return results;
    }
}
