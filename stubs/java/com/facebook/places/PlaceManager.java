// Stand-in for Facebook Places' PlaceManager (com.facebook.android:facebook-places, served, but it needs the real
// Facebook SDK, which has a stand-in here): builds the Graph request for the places around a location.
package com.facebook.places;

import android.location.Location;
import android.os.Bundle;

import com.facebook.GraphRequest;
import com.facebook.places.model.CurrentPlaceRequestParams;

public class PlaceManager {
    private PlaceManager() {
    }

    /** Hands the request to the callback, or a location error when the parameters give no location. */
    public static void newCurrentPlaceRequest(CurrentPlaceRequestParams params, OnRequestReadyCallback callback) {
        Location location = params.getLocation();
        // Facebook Places looks up the device's location when none is given; this stub reports it
        // unknown instead.
        if (location == null) {
            callback.onLocationError(LocationError.LOCATION_UNKNOWN);
            return;
        }
        Bundle parameters = new Bundle();
        parameters.putString("coordinates", location.getLatitude() + "," + location.getLongitude());
        parameters.putInt("limit", params.getLimit());
        parameters.putString("min_confidence_level", params.getMinConfidenceLevel().name().toLowerCase());
        parameters.putString("fields", String.join(",", params.getFields()));
        callback.onRequestReady(new GraphRequest("current_place/results", parameters, null));
    }

    public enum LocationError {
        LOCATION_PERMISSION_DENIED,
        LOCATION_SERVICES_DISABLED,
        LOCATION_TIMEOUT,
        LOCATION_UNKNOWN
    }

    public interface OnRequestReadyCallback {
        void onRequestReady(GraphRequest graphRequest);

        void onLocationError(LocationError error);
    }
}
