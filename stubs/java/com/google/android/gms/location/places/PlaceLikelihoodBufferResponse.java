// Stand-in for the old Google Places API's PlaceLikelihoodBufferResponse (see Places): the places a detection found.
package com.google.android.gms.location.places;

import java.util.Iterator;
import java.util.List;

public class PlaceLikelihoodBufferResponse implements Iterable<PlaceLikelihood> {
    private final List<PlaceLikelihood> likelihoods;

    PlaceLikelihoodBufferResponse(List<PlaceLikelihood> likelihoods) {
        this.likelihoods = likelihoods;
    }

    @Override
    public Iterator<PlaceLikelihood> iterator() {
        return likelihoods.iterator();
    }

    /** Frees the buffer; the list here holds no native memory. */
    public void release() {
    }
}
