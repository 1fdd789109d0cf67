// Stand-in for the old Google Places API's PlacesOptions (see Places): options of a Places client; the program
// passes none.
package com.google.android.gms.location.places;

public final class PlacesOptions {
    private PlacesOptions() {
    }
}
