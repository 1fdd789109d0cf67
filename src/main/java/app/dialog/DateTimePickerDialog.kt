/*
 * Builds a non-cancelable dialog for choosing a date, a time and a place, keeping the chosen date
 * in epoch milliseconds and the place in an autocomplete field. Place suggestions come from
 * loadAddresses, run in the lifecycle scope. The date and time buttons show formatted values and
 * get PickerClickListener handlers. A place chosen elsewhere comes back through deliverResult,
 * which writes its coordinates into the metadata and shows its name in the field. The date,
 * location text and metadata survive recreation through onSaveInstanceState and are read back
 * first in onCreateDialog.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.location.Address
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.AutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.data.UserPlaceRepository
import app.map.DialogClickHandler
import app.media.StorageMetadata
import app.places.PlaceItem
import app.ui.AlertDialogBuilder
import app.ui.ResultLauncher
import com.google.android.gms.maps.model.LatLng
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import location.LocationTracker
import app.media2.WhatsNewViewModel
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint
class DateTimePickerDialog(
) : HiltDialogFragment(), ResultListener {
    companion object {
        const val KEY_DATETIME = "selectedDate"
        private const val KEY_LOCATION = "selectedLocation"
        private const val KEY_METADATA = "metadata"
    }

    private var selectedDate = 0L
    private var selectedLocation = ""
    private var addressField: AutoCompleteTextView? = null
    private var progressDialog: ResultLauncher? = null
    private var metadata: StorageMetadata? = null

    private var locationPicked = false
    private val viewModel by activityViewModels<WhatsNewViewModel>()

    @Inject
    lateinit var addressRepository: LocationTracker

    @Inject
    lateinit var userLocationRepository: UserPlaceRepository

    /**
     * Lists the user's saved places first, then default prefetched addresses of the allowed types,
     * deduplicated by name so that two defaults with the same name keep only the first. Each
     * default gets a Location holding its latitude and longitude, and it is skipped when an equal
     * PlaceItem is already in the list, saved places included.
     */
    suspend fun loadAddresses(): ArrayList<PlaceItem> {
        val allowedTypes = listOf(
            "thoroughfare",
            "locality",
            "countryName",
            "adminArea", "subLocality", "subAdminArea"
        )

        val defaultAddresses = viewModel.prefetchRequest("default").value ?: emptyList()


        val items = ArrayList<PlaceItem>().apply {
            fetchUserLocations(userLocationRepository).forEach { add(PlaceItem(it.name)) }
            defaultAddresses.filter { it.type in allowedTypes }
                .distinctBy { it.name }
                .forEach { address ->
                    val place = PlaceItem(address.name)
                    val location = Location("mock")
                    location.latitude = address.latitude
                    location.longitude = address.longitude
                    place.location = location
                    if (this.contains(place).not()) {
                        add(place)
                    }
                }
        }
        return items
    }


    @SuppressLint("DefaultLocale")
    private fun formatDate(year: Int, month: Int, day: Int): String {
        // Calendar months start at 0, hence month + 1: month 0 and day 5 become "01" and "05"
        // after the unpadded year.
        return String.format(Locale.getDefault(), "%d-%02d-%02d", year, month + 1, day)
    }

    @SuppressLint("DefaultLocale")
    private fun formatTime(hour: Int, minute: Int): String {
        // Pads both parts to two digits, so hour 9 and minute 5 give "09:05".
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute)
    }

    override fun deliverResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Acts only on this request code with RESULT_OK and a non-null bundle; anything else is
        // ignored.
        if (requestCode == 4862 && resultCode == Activity.RESULT_OK && data != null) {
            val locationName = data.getString("name")
            val fullAddress = data.getParcelable<Address>("address")?.getAddressLine(0) ?: ""
            // With no address the text ends in empty parentheses, and a missing name prints as
            // "null".
            val displayText = { "$locationName ($fullAddress)" }
            val showAddress = { field: AutoCompleteTextView -> field.setText(displayText(), false) }
            metadata?.run {
                data.getParcelable<LatLng>("latLng")?.let {
                    latitude = it.latitude
                    longitude = it.longitude
                    locationPicked = true
                }
            }
            // Passing false to setText stops the field from filtering and opening its suggestion
            // list.
            lifecycleScope.launch { addressField?.let(showAddress) }
        }
    }

    @SuppressLint("DefaultLocale")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Bundle.getLong gives 0 for a missing key, so the current time is used only when there
        // are no arguments at all.
        selectedDate = savedInstanceState?.getLong(KEY_DATETIME)
            ?: arguments?.getLong(KEY_DATETIME)
                    ?: System.currentTimeMillis()
        selectedLocation = savedInstanceState?.getString(KEY_LOCATION, "") ?: ""
        metadata = savedInstanceState?.getParcelable(KEY_METADATA)
            ?: arguments?.getParcelable(KEY_METADATA)

        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_timepicker, null, false)

        val alertDialogBuilder = AlertDialogBuilder(requireContext())
        addressField = dialogView.findViewById(R.id.locationField)

        progressDialog = ResultLauncher(requireContext())
        // Suggestions load asynchronously, so the field offers none until loadAddresses returns.
        lifecycleScope.launch { AdVideoView(loadAddresses(), addressField, R.layout.simple_spinner_dropdown_item) }


        val manageButton = dialogView.findViewById<AppCompatButton>(R.id.manageButton)
        manageButton?.setOnClickListener {
            findNavController().navigate(R.id.CustomPlacesActivity)
        }

        // The calendar starts at selectedDate in the default time zone, so both buttons show the
        // restored or passed-in moment.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = selectedDate

        val dateTimeText = dialogView.findViewById<AppCompatButton>(R.id.dateTimeBtn)
        dateTimeText!!.text = formatDate(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        dateTimeText.setOnClickListener(
            PickerClickListener(
                this, dateTimeText,
                1
            )
        )

        val dateTimeText2 = dialogView.findViewById<AppCompatButton>(R.id.timeBtn)
        dateTimeText2!!.text = formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
        dateTimeText2.setOnClickListener(PickerClickListener(this, dateTimeText2, 0))

        alertDialogBuilder.setView(dialogView)
        alertDialogBuilder.cancelable(false)

        // One DialogClickHandler instance serves both the OK and the Cancel button.
        val dialogClickHandler = DialogClickHandler(this, 16)
        alertDialogBuilder.setPositiveButton(android.R.string.ok, dialogClickHandler)
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, dialogClickHandler)
        return alertDialogBuilder.create()
    }


    override fun onSaveInstanceState(outState: Bundle) {

        outState.run {
            putLong(KEY_DATETIME, selectedDate)
            putString(KEY_LOCATION, selectedLocation)
            putParcelable(KEY_METADATA, metadata)
        }
        super.onSaveInstanceState(outState)
    }
}
