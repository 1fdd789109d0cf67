/*
 * A full-screen fragment dialog that shows optional editors for temperature, weather icon, primary
 * and secondary location, text and emoji, each turned on by a boolean in the "data" argument
 * bundle. onCreate stores that bundle in dataBundle, and onCreateView builds the sections and
 * launches IO coroutines to fill the location and text fields. Location picking goes through
 * requestLocationAndShowPicker, which may first ask for permission or fall back to another picker
 * dialog. deliverResult then takes values back from the pickers by request code. binding exists
 * only between onCreateView and onDestroyView, so the callbacks here check it for null.
 */
package app.location

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.location.Address
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.R
import app.address.AddressComponent
import app.core.CallbackDispatcher
import request.DialogPlaceEditBinding
import app.dialog.LocationPickerDialogFragment
import app.dialog.ResultListener
import app.host.HostActivity
import app.lastlocation.LastKnownLocation
import app.log.Logger2
import app.map.TouchListener
import app.media2.WhatsNewViewModel
import app.model.UserLocationEntity
import app.network.ActionHandler
import app.network.PlaceRecord
import app.permissionhelper.PermissionHelper
import app.parcel.creators.PermissionCallbacks
import app.parcel.creators.PermissionDialog
import app.parcel.creators.PermissionRequestAction
import app.place.PlaceItem
import app.place.WeatherIconAdapter
import app.place.WeatherOption
import app.repository.FragmentStackProvider
import app.repository.UserPlaceRepository
import app.result.ResultLauncher
import app.share.LocationPickerFragment
import app.store.Session
import app.store.SessionStore
import app.store.WeatherRepository
import app.text.CapitalizationMode
import location.LocationTracker
import app.ui.FocusChangeListener
import app.user.LoadUserPlacesBlock
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mobi.cylerix.commonandroid.widget.NonFilteredAutoCompleteTextView

// Dialog for editing optional place details: temperature, weather,
// primary and secondary location, text and emoji.
class PlaceEditorDialog : InjectableBaseFragment(), PermissionCallbacks, ResultListener {

    /**
     * Scoped to the host activity through activityViewModels, so it is shared with the activity's
     * other fragments; suggestAddresses reads address lookups from it.
     */
    val viewModel: WhatsNewViewModel by activityViewModels()
    /**
     * Set in onCreateView and cleared in onDestroyView; null whenever no view exists.
     */
    var binding: DialogPlaceEditBinding? = null
    var weatherAdapter: WeatherIconAdapter? = null
    var emojiAdapter: ArrayAdapter<*>? = null
    var resultLauncher: ResultLauncher? = null
    var dataBundle: Bundle? = null
    /**
     * Set from the "latLng" extra when deliverResult handles request code 4862.
     */
    var pickedLocation: LatLng? = null
    /**
     * Set from the "latLng" extra when deliverResult handles request code 2684, even if the view
     * is gone.
     */
    var secondaryLocation: LatLng? = null
    /**
     * These lateinit fields must be assigned before use; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var myLocationManager: LocationTracker
    lateinit var userPlaceRepository: UserPlaceRepository
    lateinit var lastKnownLocation: LastKnownLocation
    /**
     * requestLocationAndShowPicker casts this to SessionStore, so any other Session type would
     * throw ClassCastException there.
     */
    lateinit var session: Session
    lateinit var repository: WeatherRepository

    companion object

    // Address parts of the accepted types, one per name, listed after the saved user places
    suspend fun suggestAddresses(text: String): List<PlaceItem> {
        // A null LiveData value becomes an empty list; the cast is unchecked, so element types are
        // not verified here.
        val addresses: List<AddressComponent> = (viewModel.observeRequest(text).value as List<AddressComponent>?) ?: emptyList()
        val arrayList: ArrayList<AddressComponent> = ArrayList()
        var it: Iterator<AddressComponent> = addresses.iterator()
        while (it.hasNext()) {
            val address: AddressComponent = it.next()
            val type = address.type
            // Components whose type is null or not in this list are dropped.
            if (type != null) when (type) {
                "thoroughfare", "locality", "countryName", "adminArea", "subLocality", "subAdminArea", "feature" -> arrayList.add(address)
                else -> {}
            }
        }
        // HashSet.add returns false for a name already seen, so only the first component per name
        // is kept; for example a "locality" and a "feature" both named Paris leave only the
        // locality.
        val hashSet: HashSet<String?> = HashSet()
        val arrayList2: ArrayList<AddressComponent> = ArrayList()
        it = arrayList.iterator()
        while (it.hasNext()) {
            val element: AddressComponent = it.next()
            if (hashSet.add(element.name)) {
                arrayList2.add(element)
            }
        }
        val arrayList3: ArrayList<PlaceItem> = ArrayList()
        // Saved user places are loaded on the IO dispatcher, and their names go first in the
        // result, in repository order.
        val list: List<UserLocationEntity> = withContext(Dispatchers.IO, LoadUserPlacesBlock(userPlaceRepository))
        val entities: Iterator<UserLocationEntity> = list.iterator()
        while (entities.hasNext()) {
            arrayList3.add(PlaceItem(entities.next().name))
        }
        if (!arrayList2.isEmpty()) {
            val iterator: Iterator<AddressComponent> = arrayList2.iterator()
            while (iterator.hasNext()) {
                val address3: AddressComponent = iterator.next()
                val placeItem = PlaceItem(address3.name)
                // contains uses PlaceItem equality, so whether an address name that matches a
                // saved place is skipped depends on how PlaceItem compares items.
                if (!arrayList3.contains(placeItem)) {
                    arrayList3.add(placeItem)
                }
            }
        }
        return arrayList3
    }

    override fun isFullscreen(): Boolean {
        return true
    }

    /**
     * Returns false when there is no data bundle or when the key is missing.
     */
    fun getBooleanArgument(str: String): Boolean {
        var z = false
        val bundle: Bundle? = dataBundle
        if (bundle != null) {
            z = bundle.getBoolean(str)
        }
        return z
    }

    /**
     * onCreateView calls this for the emoji field, which gets focus and touch listeners built with
     * this fragment and the same code.
     */
    fun attachFieldListeners(autoCompleteTextView: AutoCompleteTextView) {
        autoCompleteTextView.setOnFocusChangeListener(FocusChangeListener(this, 4))
        autoCompleteTextView.setOnTouchListener(TouchListener(this, 4))
    }

    /**
     * Does nothing once the fragment is detached or its state is saved, since showing a fragment
     * after state saving throws IllegalStateException. i becomes the request_code of the map
     * picker.
     */
    fun requestLocationAndShowPicker(context: Context, i: Int) {
        if (isAdded() && !isStateSaved()) {
            // Permission is requested only when neither fine nor coarse location is held; coarse
            // alone is enough to reach the picker.
            if (!Logger2.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION") && !Logger2.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
                val permissions: Array<String> = arrayOf("android.permission.ACCESS_FINE_LOCATION")
                val permissionHelper: PermissionHelper = PermissionHelper(this, 1)
                val r1: String? = permissionHelper.getContext().getString(2131952553)
                // The second string is used only when the first lookup gives null.
                val string: String = if (r1 != null) r1 else permissionHelper.getContext().getString(2131952610)
                val okText: String = permissionHelper.getContext().getString(android.R.string.ok)
                val string2: String = permissionHelper.getContext().getString(android.R.string.cancel)
                // Returns right after the request, so no picker opens until the user acts on the
                // permission prompt.
                Logger2.perform(PermissionRequestAction(permissionHelper, permissions, 1167, string, okText, string2, 2132017588))
                return
            } else if (!myLocationManager.isAvailable) {
                val locationPickerDialogFragment: LocationPickerDialogFragment = LocationPickerDialogFragment()
                val bundle: Bundle = Bundle()
                bundle.putInt("request_code", 0)
                locationPickerDialogFragment.setArguments(bundle)
                locationPickerDialogFragment.show(getParentFragmentManager(), LocationPickerDialogFragment::class.java.getName())
                return
            } else {
                var latLng: LatLng? = null
                // A location the user set in the session takes priority over the device's best
                // last fix.
                if ((session as SessionStore).isLocationFromUser()) {
                    val latitude: Double = (session as SessionStore).getSessionLatitude()
                    val longitude: Double = (session as SessionStore).getSessionLongitude()
                    latLng = LatLng(latitude, longitude)
                } else {
                    val location: Location? = myLocationManager.getBestLastLocation()
                    if (location != null) {
                        latLng = LatLng(location.latitude, location.longitude)
                    }
                }
                val locationPickerFragment: LocationPickerFragment = LocationPickerFragment()
                val bundle2: Bundle = Bundle()
                bundle2.putInt("request_code", i)
                // With neither source available, the picker opens with no startingLocation key.
                if (latLng != null) {
                    bundle2.putParcelable("startingLocation", latLng)
                }
                locationPickerFragment.setArguments(bundle2)
                locationPickerFragment.show(getParentFragmentManager(), LocationPickerFragment::class.java.getName())
                return
            }
        } else {
            return
        }
    }

    /**
     * Shows at most one dialog: it skips permissions for which
     * shouldShowRequestPermissionRationale returns true and breaks after the first remaining one.
     * getContext()!! throws if the fragment is detached.
     */
    override fun onPermissionsDenied(i: Int, list: List<String>) {
        System.out.println()
        for (permission in list) {
            if (shouldShowRequestPermissionRationale(permission)) {
                continue
            }
            val context: Context = getContext()!!
            var string: String = context.getString(2131952558)
            var string2: String = context.getString(2131952554)
            var string3: String = context.getString(android.R.string.cancel)
            var string4: String = context.getString(2131952652)
            // Each empty string is replaced with a fallback before the dialog is built.
            if (TextUtils.isEmpty(string2)) {
                string2 = context.getString(2131952611)
            }
            if (TextUtils.isEmpty(string)) {
                string = context.getString(2131952812)
            }
            if (TextUtils.isEmpty(string4)) {
                string4 = context.getString(android.R.string.ok)
            }
            if (TextUtils.isEmpty(string3)) {
                string3 = context.getString(android.R.string.cancel)
            }
            val permissionDialog: PermissionDialog = PermissionDialog(this, string2, string, string4, string3, 16061)
            permissionDialog.show()
            break
        }
    }

    override fun onPermissionsGranted(i: Int, arrayList: ArrayList<String>) {
        System.out.println()
    }

    /**
     * The three request codes are checked by separate ifs; each needs resultCode -1, which is
     * Activity.RESULT_OK, and a non-null bundle.
     */
    override fun deliverResult(i: Int, i2: Int, bundle: Bundle?) {
        if (i == 8367 && i2 == -1 && bundle != null) {
            val c: DialogPlaceEditBinding? = binding
            if (c != null) {
                // A missing "progress" extra shows as 0.
                c.temperatureText.setText(bundle.getInt("progress", 0).toString())
            }
        }
        if (i == 4862 && i2 == -1 && bundle != null) {
            pickedLocation = bundle.getParcelable<LatLng>("latLng")
            val address: Address? = bundle.getParcelable<Address>("address")
            // The address part is the first address line, or an empty string when no Address was
            // returned.
            val placeRecord: PlaceRecord = PlaceRecord(14, bundle.getString("name"), if (address != null) address.getAddressLine(0) else "")
            val userPlace: FragmentStackProvider = FragmentStackProvider(placeRecord, 29)
            // The save runs on IO in lifecycleScope, so it is cancelled when the fragment's
            // lifecycle is destroyed.
            lifecycleScope.launch(Dispatchers.IO, block = PickedPlaceCoroutine(this, userPlace))
        }
        if (i == 2684 && i2 == -1 && bundle != null) {
            secondaryLocation = bundle.getParcelable<LatLng>("latLng")
            val c2: DialogPlaceEditBinding? = binding
            if (c2 != null) {
                // The picked name is shown only when a view exists.
                c2.secondaryLocationInput.setText(bundle.getString("name"))
            }
        }
    }

    /**
     * requireArguments throws when no arguments were set. When the "data" key is absent dataBundle
     * is null, every getBooleanArgument returns false, and all sections are hidden.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setStyle(0, 2132017177)
        dataBundle = requireArguments().getBundle("data")
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(bundle)
        val window: Window? = dialog.getWindow()
        if (window != null) {
            val attributes: WindowManager.LayoutParams? = window.getAttributes()
            if (attributes != null) {
                // Window animations are set only when both the window and its attributes exist.
                attributes.windowAnimations = 2132017678
            }
        }
        return dialog
    }

    /**
     * Each optional section is shown or hidden by its flag; visibility 8 is View.GONE.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val c: DialogPlaceEditBinding = DialogPlaceEditBinding.inflate(layoutInflater, viewGroup, false)
        binding = c
        val toolbar: Toolbar = c.toolbar
        toolbar.setTitle(CapitalizationMode.FIRST_CHAR_UPPER_CASE.format(getString(2131952795)))
        toolbar.setNavigationOnClickListener(ActionClickListener(this, 3))
        val drawable: Drawable? = ContextCompat.getDrawable(toolbar.getContext(), android.R.drawable.ic_menu_close_clear_cancel)
        if (drawable != null) {
            // mutate gives this toolbar its own drawable state, so the tint does not change other
            // users of the same system drawable.
            val mutated: Drawable = drawable.mutate()
            mutated.setTint(ContextCompat.getColor(toolbar.getContext(), 2131100752))
            toolbar.setNavigationIcon(mutated)
        }
        toolbar.inflateMenu(2131689488)
        val findItem: MenuItem? = toolbar.getMenu().findItem(R.id.action_forward_back)
        if (findItem != null) {
            findItem.setVisible(false)
        }
        toolbar.setOnMenuItemClickListener(CallbackDispatcher(this, 18))
        if (getBooleanArgument("hasTemperature")) {
            // A temperature saved by onSaveInstanceState wins over the argument; if the argument
            // lacks the key, the Int.MAX_VALUE default is shown as its digits.
            if (bundle != null && bundle.containsKey("temperature")) {
                c.temperatureText.setText(bundle.getInt("temperature").toString())
            } else {
                c.temperatureText.setText(dataBundle?.getInt("temperature", Int.MAX_VALUE).toString())
            }
            c.temperatureText.setOnClickListener(ActionClickListener(this, 0))
        } else {
            c.temperatureLayout.setVisibility(8)
        }
        if (getBooleanArgument("hasWeather")) {
            val iconSets: String? = dataBundle?.getString("iconSet")
            val context: Context? = getContext()
            // The option list follows HashMap iteration order, which need not match the order of
            // the stored icon set.
            val weatherIcons = HashMap(repository.iconSets.get(iconSets) as Map<*, *>)
            val arrayList: ArrayList<WeatherOption> = ArrayList()
            val iter: Iterator<*> = weatherIcons.values.iterator()
            while (iter.hasNext()) {
                val weather: String = iter.next() as String
                val weatherOption: WeatherOption = WeatherOption()
                weatherOption.iconSet = iconSets
                weatherOption.weather = weather
                arrayList.add(weatherOption)
            }
            // The context is cast to HostActivity, so this section needs that host.
            val weatherIconAdapter: WeatherIconAdapter = WeatherIconAdapter(context as HostActivity, arrayList, repository)
            weatherAdapter = weatherIconAdapter
            val spinner: Spinner = c.weatherSpinner
            spinner.setAdapter(weatherIconAdapter)
            val selectedWeatherIcon: String? = dataBundle?.getString("weather")
            val adapter: WeatherIconAdapter? = weatherAdapter
            var index: Int? = null
            if (adapter != null) {
                // Linear search for the option matching the stored weather; with no match the
                // spinner keeps its default selection.
                for (i in 0 until adapter.options.size) {
                    if (adapter.options.get(i).weather.equals(selectedWeatherIcon)) {
                        index = i
                        break
                    }
                }
            }
            if (index != null) {
                spinner.setSelection(index)
            }
        } else {
            c.weatherLayout.setVisibility(8)
        }
        val z2: Boolean = getBooleanArgument("hasLocation")
        val z: Boolean = getBooleanArgument("hasSecondaryLocation")
        // One coroutine fills both location fields, receiving both flags, and it is launched when
        // at least one of them is set.
        val userLocationCoroutine: LoadListsCoroutine = LoadListsCoroutine(this, z2, c, z)
        if (z2 || z) {
            lifecycleScope.launch(Dispatchers.IO, CoroutineStart.DEFAULT, userLocationCoroutine)
        }
        if (!z2) {
            c.locationLayout.setVisibility(8)
        }
        if (!z) {
            c.secondaryLocationLayout.setVisibility(8)
        }
        if (getBooleanArgument("hasText")) {
            val textsCoroutine: LoadTextsCoroutine = LoadTextsCoroutine(this, c)
            // Saved texts load on IO and are applied to the binding by the coroutine.
            lifecycleScope.launch(Dispatchers.IO, block = textsCoroutine)
        } else {
            c.textLayout.setVisibility(8)
        }
        if (getBooleanArgument("emoji_component")) {
            val handler: ActionHandler = ActionHandler(getContext())
            val requireContext: Context = requireContext()
            // The adapter lists the emoji map's values, in the map's iteration order.
            val arrayList2 = ArrayList(handler.emojis.values)
            emojiAdapter = ArrayAdapter(requireContext, 2131558682, arrayList2)
            val actvEmoji: NonFilteredAutoCompleteTextView = c.emojiInput
            attachFieldListeners(actvEmoji)
            // If the font resource is missing, the error is printed and the field keeps its
            // default typeface.
            try {
                actvEmoji.setTypeface(ResourcesCompat.getFont(requireContext(), 2131296266))
            } catch (e: Resources.NotFoundException) {
                e.printStackTrace()
            }
            actvEmoji.setText(dataBundle?.getString("emoji_text"))
            actvEmoji.setAdapter(emojiAdapter)
        } else {
            c.emojiLayout.setVisibility(8)
        }
        // Both pick buttons get listeners whatever the flags are.
        c.pickLocationButton.setOnClickListener(ActionClickListener(this, 1))
        c.pickSecondaryLocationButton.setOnClickListener(ActionClickListener(this, 2))
        return c.root
    }

    /**
     * Removing the menu listener and nulling binding stops the toolbar and the views from being
     * held after the view is destroyed; onCreateView builds a fresh binding next time.
     */
    override fun onDestroyView() {
        val toolbar: Toolbar? = binding?.toolbar
        if (toolbar != null) {
            toolbar.setOnMenuItemClickListener(null)
        }
        binding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        // The saved value is read back in onCreateView when restoring, so a rotation keeps the
        // typed temperature instead of reverting to the argument. Nothing is saved when the text
        // does not parse as an Int or the binding is null.
        val temperature: Int? = binding?.temperatureText?.getText()?.toString()?.toIntOrNull()
        if (temperature != null) {
            bundle.putInt("temperature", temperature)
        }
    }
}
