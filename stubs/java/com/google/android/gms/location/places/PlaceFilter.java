// Stand-in for the old Google Places API's PlaceFilter (see Places): which places a detection may return; the
// program passes none.
package com.google.android.gms.location.places;

public final class PlaceFilter {
    private PlaceFilter() {
    }
}
