/*
 * Shows a dialog for editing a date, time and place name, and sends the result back to a target
 * fragment. `newInstance` puts the starting date, location text and metadata into arguments.
 * `onCreateDialog` reads them back, preferring saved state, and builds a place autocomplete, date
 * and time buttons, and OK/Cancel buttons. The pickers and the place handlers share three fields:
 * they update `selectedDate`, write coordinates into `metadata` and set `positionFromPlacePicker`.
 * The OK listener reads these fields into an `Intent`. `onActivityResult` handles the place-picker
 * result by storing the name and rebuilding the suggestions.
 */
package mobi.cylerix.photoplace.presentation.ui.dialogs

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.location.places.ui.PlacePicker
import io.realm.Realm
import java.util.Calendar
import java.util.Date
import java.util.Locale
import mobi.cylerix.appdal.model.places.MyPlace
import mobi.cylerix.appdal.model.places.MyPlaceLikelihood
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.application.DataViewModel
import mobi.cylerix.photoplace.application.UiPlace
import mobi.cylerix.photoplace.data.repository.user.UserPlaceRepositoryImpl
import mobi.cylerix.photoplace.presentation.ui.adapters.MyPlacesAdapter
import mobi.cylerix.photoplace.util.UriMetadataExtractor.Metadata

class TimeSpaceEditDialogFragment: AbstractDialogFragment() {

    /**
     * Epoch milliseconds. `onCreateDialog` overwrites the default, the date and time pickers
     * change it, and OK sends it back.
     */
    var selectedDate: Long = System.currentTimeMillis()

    /**
     * Set only from saved state or arguments, and used as the starting text of the autocomplete
     * field.
     */
    private var selectedLocation: String = ""
    private var metadata: Metadata? = null
    /**
     * Set to true only when a picked place or a chosen suggestion has written coordinates into
     * non-null metadata. Only then does OK add the location text to the result.
     */
    private var positionFromPlacePicker = false

    /**
     * The repository is built on the default Realm instance as soon as the fragment object is
     * created.
     */
    private val userPlaceRepository = UserPlaceRepositoryImpl(Realm.getDefaultInstance())

    private lateinit var locationTextView: AutoCompleteTextView
    private lateinit var placesAdapter: MyPlacesAdapter

    companion object {
        const val SELECTED_DATE = "selectedDate"
        const val SELECTED_LOCATION = "selectedLocation"
        const val METADATA = "metadata"

    /**
     * By default the date is the current time, the location is empty and there is no metadata.
     */
    fun newInstance(
        initialDate: Date = Date(),
        initialLocation: String = "",
        metadata: Metadata? = null
    ) =
        TimeSpaceEditDialogFragment().apply {
            arguments = Bundle().apply {
                putLong(SELECTED_DATE, initialDate.time)
                putString(SELECTED_LOCATION, initialLocation)
                putParcelable(METADATA, metadata)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_time_space_edit,container,false)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Saved state wins over arguments, so edits made before a configuration change are kept.
        // With neither, the dialog cannot start and throws.
        if(savedInstanceState != null){
            selectedDate = savedInstanceState.getLong(SELECTED_DATE);
            selectedLocation = savedInstanceState.getString(SELECTED_LOCATION, "")
            // On restore the date, location and metadata come from the saved state, so a latLng
            // picked before rotation is carried over.
            metadata = savedInstanceState.getParcelable(METADATA)
        }else if(arguments != null) {
            selectedDate = arguments!!.getLong(SELECTED_DATE);
            selectedLocation = arguments!!.getString(SELECTED_LOCATION, "")
            metadata = arguments!!.getParcelable(METADATA)
        }else {
            throw IllegalArgumentException()
        }
        // The adapter is filled before the field is wired, so suggestions are ready at the first
        // focus.
        placesAdapter = MyPlacesAdapter(requireContext(), true)
        placesAdapter.addAll(prepareItemModelList())

        // Build the dialog
        val builder = AlertDialog.Builder(requireContext())

        // This view is the one passed to the builder, and all the listeners below are attached to
        // its widgets.
        val view = LayoutInflater
            .from(requireContext()).inflate(R.layout.dialog_time_space_edit, null, false)

        locationTextView = view.findViewById(R.id.auto_complete_text_view)
        initializeAutoCompleteTextView(locationTextView, placesAdapter)

        val button: AppCompatButton? = view.findViewById(R.id.locate_yourself_button)
        // The button may be missing from the layout. The click reaches the activity only if the
        // activity implements `DialogFragmentCallback`.
        button?.setOnClickListener {
            if (requireActivity() is DialogFragmentCallback) {
                val data = Bundle()
                data.putInt("layoutPosition", 0)
                val callback: DialogFragmentCallback = requireActivity() as DialogFragmentCallback
                callback.onDialogResult(R.id.rc_locate_via_dialog, DialogFragmentCallback.RESULT_OK, data)
            }
        }

        // This calendar only sets the first button labels. Each picker listener builds its own
        // calendar from `selectedDate`.
        val calValue = Calendar.getInstance()
        calValue.timeInMillis = selectedDate

        val dateButton: AppCompatButton = view.findViewById(R.id.button_date)
        initializeDateButton(dateButton, calValue)

        val timeButton: AppCompatButton = view.findViewById(R.id.button_time)
        initializeTimeButton(timeButton, calValue)

        builder.setView(view)
        // Back presses and outside touches do not close the dialog, so it ends only through OK or
        // Cancel.
        builder.setCancelable(false)

        // One listener serves both buttons, and `which` tells them apart.
        val clickListener =
            DialogInterface.OnClickListener { dialog, which ->
                val resultCode = if (which == DialogInterface.BUTTON_POSITIVE) Activity.RESULT_OK else Activity.RESULT_CANCELED
                this.resultCode = resultCode

                dialog.dismiss()
                // `popBackStackImmediate` throws `IllegalStateException` once state is saved, so
                // it is skipped then.
                if (!parentFragmentManager.isStateSaved) {
                    parentFragmentManager.popBackStackImmediate()
                }

                // A cancel sends a null `Intent`, so the receiver gets no extras.
                val data: Intent? = if (which == DialogInterface.BUTTON_POSITIVE) Intent() else null
                if(data != null) {
                    // Without a picked or chosen place, the result has no `SELECTED_LOCATION`
                    // extra, even if the text was typed.
                    if(positionFromPlacePicker) data.putExtra(SELECTED_LOCATION, locationTextView.text.toString())
                    data.putExtra(SELECTED_DATE, selectedDate)
                    // The metadata timestamp follows the edited date before it is sent. If
                    // `metadata` is null, the `METADATA` extra is null.
                    metadata?.timestamp = selectedDate
                    data.putExtra(METADATA, metadata)
                }

                // Without a target fragment, the result is not delivered anywhere.
                if (targetFragment != null) {
                    targetFragment!!.onActivityResult(targetRequestCode, resultCode, data)
                }
            }

        builder.setPositiveButton(android.R.string.ok, clickListener)
        builder.setNegativeButton(android.R.string.cancel, clickListener)

        // Create the AlertDialog object and return it
        return builder.create()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Place picker request
            45762 -> {
                // Only an OK result changes anything. Coordinates are copied only when `metadata`
                // exists, but the name is always stored and shown.
                if (resultCode == Activity.RESULT_OK) {
                    val place = PlacePicker.getPlace(requireContext(), data)
                    val name = place.name.toString()
                    val address = place.address!!.toString()
                    val myPlaceLikelihood = MyPlaceLikelihood(MyPlace(
                            name,
                            address), 1.0f)
                    metadata?.let {
                        it.latLng = doubleArrayOf(place.latLng.latitude, place.latLng.longitude)
                        positionFromPlacePicker = true
                    }
                    // Storing the name first lets the rebuilt list below include it.
                    userPlaceRepository.add(myPlaceLikelihood.myPlace.name)
                    val list = prepareItemModelList()
                    placesAdapter.clear()
                    placesAdapter.addAll(list)
                    locationTextView.setText(myPlaceLikelihood.myPlace.name)
                }
            }
        }
    }

    /**
     * Stores the values that `onCreateDialog` reads back when restoring.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong(SELECTED_DATE, selectedDate)
        outState.putString(SELECTED_LOCATION, selectedLocation)
        outState.putParcelable(METADATA, metadata)
        super.onSaveInstanceState(outState)
    }

    /**
     * User-stored names come first and have no coordinates. View-model places follow with
     * coordinates, and each is skipped when the list already contains an equal item, as
     * `ItemModel` defines equality.
     */
    private fun prepareItemModelList(): MutableList<MyPlacesAdapter.ItemModel>{
        val places: List<UiPlace> = getPlaces()
        val suggestions: MutableList<MyPlacesAdapter.ItemModel> = mutableListOf()
        userPlaceRepository.get().forEach {
            suggestions.add(MyPlacesAdapter.ItemModel(it))
        }
        if(places.isNotEmpty()){
            for(place: UiPlace in places){
                val itemModel = MyPlacesAdapter.ItemModel(place.name)
                // This `Location` only carries coordinates for the selection handler.
                itemModel.location = Location("mock").also {
                    it.latitude = place.latitude
                    it.longitude = place.longitude }
                if(!suggestions.contains(itemModel)){
                    suggestions.add(itemModel)
                }
            }
        }
        return suggestions
    }

    private fun initializeAutoCompleteTextView(
        autoCompleteTextView: AutoCompleteTextView,
        placesAdapter: MyPlacesAdapter) {

        autoCompleteTextView.setAdapter(placesAdapter)
        // Filtering starts after one typed character.
        autoCompleteTextView.threshold = 1
        autoCompleteTextView.setText(selectedLocation)
        // Focus and touch both open the full dropdown. The `windowToken` check keeps it from
        // opening before the field is attached to a window.
        autoCompleteTextView.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) if (autoCompleteTextView.windowToken != null) autoCompleteTextView.showDropDown()
        }
        autoCompleteTextView.setOnTouchListener { v, event ->
            if (v.isFocused) if (autoCompleteTextView.windowToken != null) autoCompleteTextView.showDropDown()
            // Returning false lets the normal touch handling, such as cursor placement, continue.
            false
        }

        // A suggestion without a location, such as one from the repository, leaves the coordinates
        // and the flag unchanged.
        autoCompleteTextView.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long) {
                // `getItem` may return null, and the safe calls below then do nothing.
                val itemModel = placesAdapter.getItem(position)
                metadata?.let { metadata: Metadata ->
                    itemModel?.location?.let { location: Location ->
                        metadata.latLng = doubleArrayOf(location.latitude, location.longitude)
                        positionFromPlacePicker = true
                    }
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // Clicks in the dropdown arrive as item clicks, so they are sent to the same selection
        // handler.
        autoCompleteTextView.setOnItemClickListener { parent, view, position, id ->
            autoCompleteTextView.onItemSelectedListener?.onItemSelected(parent, view, position, id)
        }
    }

    private fun getPlaces(): List<UiPlace>{
        val whitelistTypes = listOf(
            "thoroughfare",
            "locality",
            "countryName",
            "adminArea",
            "subLocality",
            "subAdminArea"
        )
        // Reads only the current value of the "default" places data. A null value becomes an empty
        // list.
        val places = ViewModelProviders
            .of(requireActivity())
            .get(DataViewModel::class.java)
            .getPlaces("default").value
        // `distinctBy` keeps the first place for each name. For example, "locality" and
        // "subLocality" entries with the same name collapse into one.
        return (places ?: emptyList()).filter {whitelistTypes.contains(it.type)  }.distinctBy {it.name}
    }

    fun getFormattedDate(year: Int, month: Int, day: Int): String {
        // `Calendar` months start at 0, so month 0 with day 5 gives "-01-05" after the year.
        return String.format(Locale.getDefault(), "%d-%02d-%02d", year, month + 1, day)
    }

    fun getFormattedTime(hour: Int, minute: Int): String {
        // Hour 9 and minute 5 give "09:05".
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute)
    }

    private fun initializeDateButton(dateButton: AppCompatButton, calValue: Calendar){
        dateButton.text = getFormattedDate(calValue.get(Calendar.YEAR),calValue.get(Calendar.MONTH),calValue.get(Calendar.DAY_OF_MONTH))

        // Each click starts from the current `selectedDate`, so a time chosen earlier survives a
        // date change.
        dateButton?.setOnClickListener {
            val calValue = Calendar.getInstance()
            calValue.timeInMillis = selectedDate
            val datePickerDialog: DatePickerDialog =
                DatePickerDialog(
                    requireContext(),
                    { view, year, monthOfYear, dayOfMonth ->
                        calValue.set(Calendar.YEAR, year)
                        calValue.set(Calendar.MONTH, monthOfYear)
                        calValue.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        selectedDate = calValue.timeInMillis
                        // The label uses the picker values, which match what was just set on the
                        // calendar.
                        dateButton.text = getFormattedDate(year, monthOfYear, dayOfMonth)
                    },
                    calValue.get(Calendar.YEAR),
                    calValue.get(Calendar.MONTH),
                    calValue.get(Calendar.DAY_OF_MONTH)
                )
            datePickerDialog.show()
        }
    }

    private fun initializeTimeButton(timeButton: AppCompatButton, calValue: Calendar){
        timeButton.text = getFormattedTime(
            calValue.get(Calendar.HOUR_OF_DAY),
            calValue.get(Calendar.MINUTE))

        timeButton?.setOnClickListener {
            // Only hour and minute change. The date, seconds and milliseconds come from
            // `selectedDate`.
            val calValue = Calendar.getInstance()
            calValue.timeInMillis = selectedDate
            val timePickerDialog: TimePickerDialog =
                TimePickerDialog(
                    requireContext(),
                    { view, hourOfDay, minute ->
                        calValue.set(Calendar.HOUR_OF_DAY, hourOfDay)
                        calValue.set(Calendar.MINUTE, minute)
                        selectedDate = calValue.timeInMillis
                        timeButton.text = getFormattedTime(hourOfDay, minute)
                    },
                    calValue.get(Calendar.HOUR_OF_DAY),
                    calValue.get(Calendar.MINUTE),
                    true
                )
            timePickerDialog.show()
        }
    }

}
