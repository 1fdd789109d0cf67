/*
 * Copies the latitude and longitude of the chosen spinner entry into the dialog's metadata and
 * sets locationPicked. If the adapter yields no item, the item has no location, or the metadata is
 * null, nothing changes. Clearing the selection does nothing.
 */
package app.dialog;

import android.location.Location;
import android.view.View;
import android.widget.AdapterView;

import places.PlaceItem;
import app.media.StorageMetadata;
import widgets.ResultLauncher;

public final class LocationSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ResultLauncher adapter;

    public final DateTimePickerDialog fragment;

    public LocationSelectedListener(ResultLauncher adapter, DateTimePickerDialog fragment) {
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View unused, int position, long id) {
        // Whatever getItem returns is cast to PlaceItem. A null result skips the update.
        PlaceItem item = (PlaceItem) this.adapter.getItem(position);
        DateTimePickerDialog fragment = this.fragment;
        StorageMetadata metadata = fragment.metadata;

        if (metadata != null && item != null) {
            Location loc = item.location;
            if (loc != null) {
                if (metadata != null) {
                    double latitude = loc.getLatitude();
                    metadata.latitude = latitude;
                }
                // Metadata is read from the fragment again before the longitude is written.
                StorageMetadata current = fragment.metadata;
                if (current != null) {
                    current.longitude = item.location.getLongitude();
                }
                // Set only after both coordinates have been written from a non-null location.
                fragment.locationPicked = true;
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> unused) {
    }
}
