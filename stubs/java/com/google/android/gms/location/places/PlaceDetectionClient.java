// Stand-in for the old Google Places API's PlaceDetectionClient (see Places): the places where the device likely is.
package com.google.android.gms.location.places;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class PlaceDetectionClient {
    PlaceDetectionClient() {
    }

    /** The likely places around the device: none, as the stand-in's place service knows no places. */
    public Task<PlaceLikelihoodBufferResponse> getCurrentPlace(PlaceFilter filter) {
        return Tasks.forResult(new PlaceLikelihoodBufferResponse(new ArrayList<>()));
    }
}
