/*
 * Adds the places to the adapter and wires it into the location field, which suggests after one
 * typed character, shows the selected location and gets focus, touch and selection listeners.
 */
package app.dialog

import input.FocusChangeListener
import app.map.TouchListener

fun DateTimePickerDialog.setup(places: List<String>) {
    placesAdapter.addAll(places)
    locationTextView.apply {
        val adapter = placesAdapter
        setAdapter(adapter)
        threshold = 1
        setText(selectedLocation)

        onFocusChangeListener = FocusChangeListener(this, 3)

        setOnTouchListener(TouchListener(this, 3))

        onItemSelectedListener = LocationSelectedListener(adapter, this@setup)
    }
}
