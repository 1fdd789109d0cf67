// Stand-in for the old Google Places API for Android (com.google.android.gms.location.places, removed from
// play-services-places after 16.x; none of those versions is served) and its servers, which can't be reached here.
// The stand-in's place service knows no places: detection finds none.
package com.google.android.gms.location.places;

import android.content.Context;

public class Places {
    private Places() {
    }

    public static PlaceDetectionClient getPlaceDetectionClient(Context context, PlacesOptions options) {
        return new PlaceDetectionClient();
    }
}
