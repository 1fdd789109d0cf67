// Stand-in for the old Google Places API's PlaceLikelihood (see Places): a place and how likely the device is there.
package com.google.android.gms.location.places;

public interface PlaceLikelihood {
    Place getPlace();

    float getLikelihood();
}
