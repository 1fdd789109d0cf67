/*
 * Loads addresses, then runs setup with them on the main dispatcher.
 */
package app.dialog

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun DateTimePickerDialog.loadPlaces() {
    val places = loadAddresses()

    lifecycleScope.launch(Dispatchers.Main) {
        setup(places)
    }
}
