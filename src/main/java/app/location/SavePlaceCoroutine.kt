/*
 * Saves the chosen holder's name as a place and refetches the "default" address suggestions, then
 * launches clearAdapter with them on the main thread through the fragment's lifecycle scope.
 */
package app.location

import androidx.lifecycle.lifecycleScope
import app.place.FragmentStackProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun savePlace(fragment: PlaceEditorDialog, singleChoice: FragmentStackProvider) {
    fragment.userPlaceRepository.savePlace(singleChoice.holder.name)
    val addresses = fragment.suggestAddresses("default")
    fragment.lifecycleScope.launch(Dispatchers.Main) {
        clearAdapter(fragment, addresses, singleChoice)
    }
}
