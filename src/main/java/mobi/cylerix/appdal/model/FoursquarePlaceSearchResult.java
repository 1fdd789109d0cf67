/*
 * One venue from a Foursquare search, holding a name, a category kept in the inherited type field,
 * and a distance in meters.
 */
package mobi.cylerix.appdal.model;

public class FoursquarePlaceSearchResult extends PlaceImpl {

    /**
     * <em>Meter</em>
     */
    private int distance;

    /**
     * The no-argument form used by FoursquareJsonParser sets only the provider; name, category and
     * distance are filled in later and may stay unset.
     */
    public FoursquarePlaceSearchResult(){
        this.provider = PlaceProviderType.FOURSQUARE_PLACE_SEARCH;
    }

    public FoursquarePlaceSearchResult(String placeName, String categoryName) {
        super(placeName, categoryName, PlaceProviderType.FOURSQUARE_PLACE_SEARCH);
    }


    /**
     * Reads the same type field as getType, so the category name and the place type are always one
     * value.
     */
    public String getCategoryName() {
        return type;
    }

    public void setCategoryName(String placeCategoryName) {
        this.type = placeCategoryName;
    }

    @Override
    public String toString() {
        return "FoursquarePlaceSearchResult{" +
                "name='" + name + '\'' +
                ", categoryName='" + type + '\'' +
                '}';
    }


    public void setDistance(int distance){
        this.distance = distance;
    }

    /**
     * Returns 0 when the venue's JSON had no location.distance, since the parser then never calls
     * setDistance.
     */
    public int getDistance() {
        return distance;
    }
}
