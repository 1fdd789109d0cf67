/*
 * Fetches the "default" and "secondary" address suggestions in the calling coroutine, then passes
 * both lists and the flags to showLocationAdapter on the main thread.
 */
package app.location

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import request.DialogPlaceEditBinding

suspend fun loadLists(
    fragment: PlaceEditorDialog,
    isAccessPerm: Boolean,
    temperatureInput: DialogPlaceEditBinding,
    isChecked: Boolean,
) {
    val addresses = fragment.suggestAddresses("default")
    val places   = fragment.suggestAddresses("secondary")
    // This is launched rather than awaited, so loadLists can return before the adapter is shown.
    fragment.lifecycleScope.launch(Dispatchers.Main) {
        showLocationAdapter(fragment,
            addresses,
            isAccessPerm,
            temperatureInput,
            isChecked,
            places,
        )
    }
}
