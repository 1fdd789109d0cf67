/*
 * Immutable pairing of a MyPlace with its likelihood score, built by Gson from JSON arrays in the
 * place parsers.
 */
package mobi.cylerix.appdal.model.places;

public class MyPlaceLikelihood {

    /**
     * Can be null when the JSON entry has no place; PlaceLikelihoodResult and GeocoderJsonParser
     * both skip such pairs.
     */
    private final MyPlace myPlace;
    private final float likelihood;

    public MyPlaceLikelihood(MyPlace myPlace, float likelihood) {
        this.myPlace = myPlace;
        this.likelihood = likelihood;
    }

    public MyPlace getMyPlace() {
        return myPlace;
    }

    public float getLikelihood() {
        return likelihood;
    }

    @Override
    public String toString() {
        return "MyPlaceLikelihood{" +
                "myPlace=" + myPlace +
                ", likelihood=" + likelihood +
                '}';
    }
}
