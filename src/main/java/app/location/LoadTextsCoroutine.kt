/*
 * Reads saved user texts on the IO dispatcher and adds the dialog's current text if no saved entry
 * has that name, then passes the list to setupAutoComplete on the main thread.
 */
package app.location

import androidx.lifecycle.lifecycleScope
import app.model.UserTextEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import request.DialogPlaceEditBinding
import java.util.Date

suspend fun loadTexts(
    fragment: PlaceEditorDialog,
    temperatureInput: DialogPlaceEditBinding,
) {
    val texts = withContext(Dispatchers.IO) {
        fragment.userTextRepository.fetchTexts()
    }.toMutableList()
    val text = fragment.dataBundle?.getString("text")
    if (text != null) {
        val names = texts.map { it.name }
        if (text !in names) {
            // The new entry goes at index 0 with the current time, so the pending text comes
            // first.
            texts.add(0, UserTextEntity(text, Date()))
        }
    }
    fragment.lifecycleScope.launch(Dispatchers.Main) {
        setupAutoComplete(
            fragment,
            texts,
            temperatureInput,
            text
        )
    }
}
