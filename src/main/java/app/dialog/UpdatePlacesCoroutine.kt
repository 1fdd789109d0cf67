/*
 * Replaces the adapter's places with the new list and shows the chosen place's name in the
 * location field.
 */
package app.dialog

import app.dispatch3.FragmentStackProvider
import app.network.ObservableHolder

@Suppress("UNCHECKED_CAST")
fun DateTimePickerDialog.updatePlaces(
    places: List<String>,
    result: FragmentStackProvider
) {
    placesAdapter.clear()
    placesAdapter.addAll(places)

    locationTextView.setText((result.payload as ObservableHolder<String>).name)
}
