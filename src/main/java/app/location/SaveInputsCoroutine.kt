/*
 * Saves a non-empty text on the IO dispatcher and a non-empty place name in the calling context,
 * and dismisses the dialog on the main thread only after both saves finish.
 */
package app.location

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveInputs(
    text: String,
    fragment: PlaceEditorDialog,
    check: String,
) {
    if (text.isNotEmpty()) {
        withContext(Dispatchers.IO) {
            fragment.userTextRepository.saveText(text)
        }
    }
    if (check.isNotEmpty()) {
        fragment.userPlaceRepository.savePlace(check)
    }
    withContext(Dispatchers.Main) {
        fragment.dismiss()
    }
}
