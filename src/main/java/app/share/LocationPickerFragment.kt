/*
 * Lets the user pick a location on an embedded map: placeMarker drops a single marker at a given
 * point and starts a background geocode of it. buildAddressMap turns addresses into a
 * name-to-address map, and setupSuggestions puts those names in the search field's dropdown, with
 * a click listener that gets the map and the point. The binding holds the map, the search field
 * and its layout, and exists only between onCreateView and onDestroyView, so every later use is
 * null-safe. Each MapView lifecycle callback is forwarded, and the last picked point is written to
 * the saved state.
 */
package app.share

import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.lifecycleScope
import app.map.MapReadyHandler
import app.places.repo.PlaceRepository
import app.social.GeocoderWrapper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import databinding.ListBinding
import java.util.regex.Pattern
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mobi.cylerix.photoweather.R
import views.ViewLookup

internal class LocationPickerFragment : BaseMapFragment() {

    @Inject
    lateinit var placeListener: PlaceRepository

    @Inject
    lateinit var geocoder: GeocoderWrapper

    private var binding: ListBinding? = null
    /**
     * Last point passed to placeMarker; written to the saved state under "latLng" once set.
     */
    private var selectedLatLng: LatLng? = null
    /**
     * Compiled once from PATTERN and reused for every address part checked in buildAddressMap.
     */
    private val numberPattern = Pattern.compile(PATTERN)

    override fun isCollapsible() = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_location_picker, container, false)
        // missingId always names the view looked up next, so a null lookup makes the exception
        // below report that ID; e.g. a layout without searchAutoComplete stops with missingId =
        // R.id.searchAutoComplete.
        var missingId = R.id.centerGuidelineHorizontal
        // Both guidelines are only checked for presence; they are not kept in the binding.
        if (ViewLookup.findChildView<Guideline>(R.id.centerGuidelineHorizontal, view) != null) {
            missingId = R.id.centerGuidelineVertical
            if (ViewLookup.findChildView<Guideline>(R.id.centerGuidelineVertical, view) != null) {
                missingId = R.id.mapView
                val mapView = ViewLookup.findChildView<MapView>(R.id.mapView, view)
                if (mapView != null) {
                    missingId = R.id.searchAutoComplete
                    val autoCompleteTextView =
                        ViewLookup.findChildView<AutoCompleteTextView>(R.id.searchAutoComplete, view)
                    if (autoCompleteTextView != null) {
                        missingId = R.id.searchLayout
                        val textInputLayout =
                            ViewLookup.findChildView<TextInputLayout>(R.id.searchLayout, view)
                        if (textInputLayout != null) {
                            val root = view as ConstraintLayout
                            binding = ListBinding(root, mapView, autoCompleteTextView, textInputLayout)
                            displayMode = 0
                            textInputLayout.endIconDrawable = null
                            // MapView needs onCreate with the saved state before getMapAsync; its
                            // later lifecycle calls come from the overrides below.
                            mapView.onCreate(savedInstanceState)
                            mapView.getMapAsync(
                                MapReadyHandler(
                                    1,
                                    savedInstanceState,
                                    this
                                )
                            )
                            return root
                        }
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    /**
     * Disables the search field and shows a fetching hint; in this class only setupSuggestions
     * enables the field again. GoogleMap calls here must run on the main thread.
     */
    fun placeMarker(map: GoogleMap, latLng: LatLng) {
        binding?.textInputLayout?.hint = getString(R.string.fetching_address)
        binding?.autoCompleteTextView?.isEnabled = false

        // Clearing first keeps at most one marker on the map, the one for the latest point.
        map.clear()
        val markerOptions = MarkerOptions()
        markerOptions.position(latLng)
        map.addMarker(markerOptions)

        selectedLatLng = latLng

        // Without a geocoder no lookup runs, so the field stays disabled and shows the "address
        // not available" hint.
        if (Geocoder.isPresent()) {
            // Tied to the fragment's lifecycle scope, so the lookup is cancelled when the fragment
            // is destroyed; it runs on IO because geocoding blocks.
            lifecycleScope.launch(
                Dispatchers.IO,
                block = GeocodeCoroutine(this, latLng)
            )
        } else {
            binding?.let { b ->
                val v = b.mapView
                Snackbar.make(v, v.resources.getText(R.string.unable_to_load_places), Snackbar.LENGTH_LONG).show()
            }

            binding?.textInputLayout?.hint = getString(R.string.address_not_available)
        }
    }

    /**
     * Keys are the non-blank, non-numeric parts of each address, each mapped to the address it
     * came from. As a HashMap, a name shared by two addresses keeps the later one: two results
     * with locality "Springfield" leave one entry for the second.
     */
    fun buildAddressMap(addresses: List<Address>) = HashMap<String, Address>().apply {
        for (address in addresses) {
            val addressLines = listOf(
                address.featureName,
                address.thoroughfare,
                address.locality,
                address.subAdminArea,
                address.adminArea,
                address.countryName
            )

            for (addressComponent in addressLines) {
                // Null or blank parts are skipped, and so are parts wholly matched by PATTERN,
                // such as a featureName of "42".
                val isPlace = addressComponent
                    .takeUnless { it.isNullOrBlank() }
                    ?.run { !numberPattern.matcher(this).matches() }
                    ?: false

                if (isPlace) {
                    put(addressComponent, address)
                }
            }
        }
    }

    fun setupSuggestions(
        latLng: LatLng,
        addressesByName: HashMap<String, Address>,
        hasAddNewItem: Boolean
    ) {
        binding?.textInputLayout?.hint = getString(R.string.title_place_picker)
        binding?.let { b ->
            val autoCompleteTextView = b.autoCompleteTextView
            // Detaching the old listener first keeps clicks from reaching the previous listener,
            // which holds an earlier point, while the adapter is swapped.
            autoCompleteTextView.onItemClickListener = null

            // Suggestion order follows the HashMap's key iteration, which is unspecified.
            val addressNamesList = addressesByName.keys.toMutableList()
            // The "add new" entry is appended only when hasAddNewItem is false, and it is not a
            // key in addressesByName.
            if (!hasAddNewItem) {
                addressNamesList.add(getString(R.string.title_add_new))
            }

            autoCompleteTextView.setAdapter(
                ArrayAdapter(
                    autoCompleteTextView.context,
                    R.layout.unit_load_text,
                    addressNamesList.toTypedArray()
                )
            )
            autoCompleteTextView.isEnabled = true
            autoCompleteTextView.onItemClickListener =
                PlaceSuggestionClickListener(
                    hasAddNewItem,
                    addressesByName,
                    this,
                    latLng,
                    autoCompleteTextView
                )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Before any point is picked, the bundle gets no "latLng" entry.
        selectedLatLng?.let { latLng ->
            outState.putParcelable("latLng", latLng)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        binding?.mapView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        binding?.mapView?.onResume()
    }

    override fun onStop() {
        binding?.mapView?.onStop()
        super.onStop()
    }

    override fun onDestroyView() {
        // Destroys the map and drops the binding, so later calls such as setupSuggestions find a
        // null binding and change no views.
        binding?.mapView?.onDestroy()
        binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        binding?.mapView?.onPause()
        super.onPause()
    }

    override fun onLowMemory() {
        binding?.mapView?.onLowMemory()
        super.onLowMemory()
    }

    companion object {

        /**
         * Matches text made of digits, optionally followed by separator characters and more
         * digits: "221" and "12 14" match, "221B" does not.
         */
        private const val PATTERN = "[\\d]+[\\s-/|]*[\\d]*"
    }
}
