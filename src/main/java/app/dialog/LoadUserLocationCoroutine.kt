package app.dialog

import androidx.lifecycle.lifecycleScope
import app.dispatch3.FragmentStackProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.network.ObservableHolder

/**
 * Stores the selected place as the user location, then reloads and shows the places.
 *
 * @param result The fragment stack provider containing the selected place.
 */
@Suppress("UNCHECKED_CAST")
suspend fun DateTimePickerDialog.loadUserLocation(
    result: FragmentStackProvider
) {
    // The selection is stored before loadAddresses runs; the payload must be an ObservableHolder.
    userLocationRepository.selectPlace((result.payload as ObservableHolder<String>).name)

    val places = loadAddresses()
    // updatePlaces touches the adapter and views, so it runs on the main dispatcher.
    lifecycleScope.launch(Dispatchers.Main) {
        updatePlaces(places, result)
    }
}
