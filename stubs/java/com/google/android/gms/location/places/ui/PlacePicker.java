// Stand-in for the old Google Places API's PlacePicker (see com.google.android.gms.location.places.Places), a
// screen of Google Play services that isn't rebuilt: the intent names the picker and the bounds to show, and no
// activity here answers it. A result intent carries the picked place as the Bundle extra "selected_place" (keys
// "name", "address", "latitude", "longitude").
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Collections;
import java.util.List;

public class PlacePicker {
    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    static final String EXTRA_PLACE = "selected_place";

    private PlacePicker() {
    }

    /** The place in a picker's result intent, or null if it holds none. */
    public static Place getPlace(Context context, Intent intent) {
        Bundle place = intent == null ? null : intent.getBundleExtra(EXTRA_PLACE);
        if (place == null) return null;
        String name = place.getString("name", "");
        String address = place.getString("address", "");
        LatLng latLng = new LatLng(place.getDouble("latitude"), place.getDouble("longitude"));
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public CharSequence getAddress() {
                return address;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }

            @Override
            public List<Integer> getPlaceTypes() {
                return Collections.emptyList();
            }
        };
    }

    public static class IntentBuilder {
        private LatLngBounds bounds;

        public IntentBuilder setLatLngBounds(LatLngBounds latLngBounds) {
            this.bounds = latLngBounds;
            return this;
        }

        /**
         * Never throws here, unlike the real builder, which throws when Google Play services is
         * missing or needs an update.
         */
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(ACTION_PICK_PLACE);
            if (bounds != null) intent.putExtra("latlng_bounds", bounds);
            return intent;
        }
    }
}
