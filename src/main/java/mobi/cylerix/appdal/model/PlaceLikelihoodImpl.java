/*
 * A place that carries a likelihood score and a list of integer type codes.
 */
package mobi.cylerix.appdal.model;

import java.util.List;

public class PlaceLikelihoodImpl extends PlaceImpl {

    /**
     * Likelihood between 0.0 (not likely) and 1.0 (most likely)
     */
    private final float likelihood;

    /**
     * Null until setTypes is called; PlaceLikelihoodResult passes in the MyPlace list reference as
     * it is.
     */
    private List<Integer> types;

    /**
     * Sets only the likelihood; name, type and provider are left to PlaceImpl's no-argument
     * constructor.
     */
    public PlaceLikelihoodImpl(float likelihood) {
        this.likelihood = likelihood;
    }

    public PlaceLikelihoodImpl(String name, String type, PlaceProviderType provider, float likelihood) {
        super(name, type, provider);
        this.likelihood = likelihood;
    }

    public float getLikelihood() {
        return likelihood;
    }

    public List<Integer> getTypes() {
        return types;
    }

    public void setTypes(List<Integer> types) {
        this.types = types;
    }
}
