/*
 * Shows a full-screen dialog with the stored details of one saved picture, which it finds by the
 * file path passed in its arguments: the scaled image, date and time, coordinates, an optional
 * place name from the Geocoder, tag chips and a static map preview. onActivityCreated reads the
 * path, fills the views and wires the toolbar menu, which can reopen the picture in the editor,
 * share the file or delete it. The lifecycle callbacks forward each step to the embedded MapView.
 * onStart schedules a share prompt two seconds later, and onStop cancels it if it has not run yet.
 * A share started here comes back through onActivityResult, which then triggers an Apptentive
 * engagement.
 */
package mobi.cylerix.photoplace.features.social

import android.content.Intent
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders

import com.apptentive.android.sdk.Apptentive
import com.bumptech.glide.Glide
import com.google.android.material.chip.ChipGroup
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.io.IOException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

import mobi.cylerix.commonandroid.control.FrequencyCapsManager
import mobi.cylerix.commonjava.graphics.Color
import mobi.cylerix.commonjava.tools.IOTools
import mobi.cylerix.commonjava.util.AndroidUtil
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.analytics.AnalyticsCenter
import mobi.cylerix.photoplace.analytics.AnalyticsCenterProvider
import mobi.cylerix.photoplace.application.DataViewModel
import mobi.cylerix.photoplace.application.PhotoPlaceApplication
import mobi.cylerix.photoplace.billing.BillingProvider
import mobi.cylerix.photoplace.data.imageinfo.impl.PictureDetailsRepository
import mobi.cylerix.photoplace.data.repository.Session
import mobi.cylerix.photoplace.events.SelectPageRequestEvent
import mobi.cylerix.photoplace.events.UpdatePictureDetailsRepositoryEvent
import mobi.cylerix.photoplace.fragments.EditorMiddlePanelFragment
import mobi.cylerix.photoplace.navigation.Navigation
import mobi.cylerix.photoplace.presentation.ui.dialogs.AbstractDialogFragment
import mobi.cylerix.photoplace.util.DimmedPromptBackground
import mobi.cylerix.photoplace.util.SharingFiles

import org.greenrobot.eventbus.EventBus

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt

/**
 * Open so that a subclass can override mediaType and share its files under a different type.
 */
open class ImageInfoDialog : AbstractDialogFragment() {

    companion object {
        private const val KEY_PATH = "path"

        /**
         * Stores the request code under KEY_REQUEST_CODE and the file path under KEY_PATH.
         * onActivityCreated reads the path back and throws if it is absent, so the dialog must be
         * created through this factory or given the same arguments.
         */
        fun newInstance(requestCode: Int, path: String): ImageInfoDialog {
            val fragment = ImageInfoDialog()
            val args = Bundle()
            args.putInt(KEY_REQUEST_CODE, requestCode)
            args.putString(KEY_PATH, path)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This field and the others declared lateinit below are assigned in onActivityCreated. Reading
     * any of them before that throws UninitializedPropertyAccessException.
     */
    private lateinit var frequencyCapsManager: FrequencyCapsManager
    lateinit var navigation: Navigation

    private lateinit var analyticsCenter: AnalyticsCenter
    private lateinit var session: Session
    private lateinit var dataViewModel: DataViewModel

    /**
     * Taken from the arguments in onActivityCreated. The edit, share and remove menu actions all
     * act on this path.
     */
    lateinit var path: String

    /**
     * The menu actions use this instance, while the details shown on screen are read through a
     * separate instance created inside onActivityCreated.
     */
    val imageInfoRepo = PictureDetailsRepository()

    /**
     * Created in onStart and removed in onStop. Because onStop always follows onStart, the
     * property is assigned before it is removed.
     */
    private lateinit var shareHintTask: Runnable

    /**
     * The type the file is shared as.
     */
    protected open val mediaType = "image/*"
    /**
     * Bound to the looper of the thread that creates the fragment, so shareHintTask runs on that
     * thread.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is built, for the full-screen theme to
        // take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppThemeNew)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflates without attaching to the container, because DialogFragment places the view in
        // its own dialog.
        return inflater.inflate(R.layout.dialog_picture_details, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Assumes the application class is PhotoPlaceApplication and, further down, that it
        // implements AnalyticsCenterProvider. Otherwise the cast throws ClassCastException.
        session = (requireContext().applicationContext as PhotoPlaceApplication).session
        frequencyCapsManager = (requireContext().applicationContext as PhotoPlaceApplication).frequencyCapsManager
        dataViewModel = ViewModelProviders.of(requireActivity()).get(DataViewModel::class.java)
        navigation = Navigation(this)
        analyticsCenter = (requireContext().applicationContext as AnalyticsCenterProvider).analyticsCenter

        path = requireArguments().getString(KEY_PATH)
                ?: throw IllegalAccessException("missing '$KEY_PATH' argument")

        var arrowDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_back_black_24dp)
        // Mutates the drawable so that tinting it does not change the shared state of other
        // drawables loaded from the same resource.
        arrowDrawable = arrowDrawable?.mutate()
        if (arrowDrawable != null) {
            val color = ContextCompat.getColor(requireContext(), R.color.newColorTextPrimary)
            DrawableCompat.setTint(arrowDrawable, color)

            requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon = arrowDrawable
        }

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { dismiss() }

        // If no record exists for the path, none of the detail views are filled. The toolbar, its
        // menu and the MapView lifecycle are still set up below.
        val r = PictureDetailsRepository()
        val details = r.findOneByPath(path)

        if (details != null) {
            var layoutParams = requireView().findViewById<ImageView>(R.id.image_view).layoutParams
            layoutParams.width = resources.displayMetrics.widthPixels
            // Keeps the picture's aspect ratio at full screen width. For example, a 1080px screen
            // and a 4000x3000 picture give 1080*3000/4000 = 810px. The multiplication comes first
            // so that integer division does not drop the fraction early.
            layoutParams.height = layoutParams.width * details.height / details.width
            requireView().findViewById<ImageView>(R.id.image_view).layoutParams = layoutParams
            Glide.with(requireView().findViewById<ImageView>(R.id.image_view))
                    .load(details.path)
                    .into(requireView().findViewById<ImageView>(R.id.image_view))

            // One formatter is reused. The first pattern gives the month name, day and year, and
            // applyPattern then switches it to the weekday and 24-hour time for the second line.
            val dateFormat = SimpleDateFormat("MMMM d, yyyy", Locale.getDefault())
            requireView().findViewById<TextView>(R.id.date_text1).text = dateFormat.format(details.timestamp)
            dateFormat.applyPattern("EEEE H:mm")
            requireView().findViewById<TextView>(R.id.date_text2).text = dateFormat.format(details.timestamp)

            // Shows at most three decimals and drops trailing zeros, using the default locale's
            // separators. For example, 48.858844 becomes "48.859" and 2.5 stays "2.5".
            val numberFormat = DecimalFormat.getInstance()
            numberFormat.minimumFractionDigits = 0
            numberFormat.maximumFractionDigits = 3
            val text = numberFormat.format(details.latitude) + ", " + numberFormat.format(details.longitude)
            requireView().findViewById<TextView>(R.id.lat_lng).text = text

            try {
                // When no geocoder backend is present, or the lookup finds no address, the place
                // text keeps its value from the layout. A maxAddressLineIndex of -1 means the
                // address has no lines.
                if (Geocoder.isPresent()) {
                    val geocoder = Geocoder(requireContext())
                    val addresses = geocoder.getFromLocation(details.latitude, details.longitude, 1)
                    val addressFirst = addresses.firstOrNull()
                    if ((addressFirst != null)
                            && (addressFirst.maxAddressLineIndex > -1)) {
                        requireView().findViewById<TextView>(R.id.display_place).text = addressFirst.getAddressLine(0)
                    }
                }
            } catch (e: IOException) {
                // the place name is optional, the coordinates are already shown
            }

            requireView().findViewById<ChipGroup>(R.id.chip_group).setChipSpacing(chipSpacing)
            // Converts dp to pixels for the current density. At density 2.0, the 12dp horizontal
            // padding becomes 24px and the 8dp vertical padding becomes 16px.
            val horizontalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
            val verticalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()

            for (tag in details.tags) {
                // Each tag is added as a plain TextView styled with the tag background, in the
                // order the record lists the tags.
                val chip = TextView(requireView().findViewById<ChipGroup>(R.id.chip_group).context)
                chip.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                chip.setBackgroundResource(R.drawable.bg_tag)
                chip.setTextColor(android.graphics.Color.BLACK)
                chip.text = tag.name
                requireView().findViewById<ChipGroup>(R.id.chip_group).addView(chip)
            }

            val position = LatLng(details.latitude, details.longitude)
            // The callback runs once the map is ready. It centres the map at zoom 16 with a
            // marker, and it disables the map toolbar and all gestures so the map acts as a still
            // preview. Taps are handled by the map_view_rect view instead.
            requireView().findViewById<MapView>(R.id.mapView).getMapAsync(OnMapReadyCallback { googleMap ->
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16f))
                googleMap.addMarker(MarkerOptions()
                        .position(position)
                        .title("I'M HERE"))
                googleMap.uiSettings.isMapToolbarEnabled = false
                googleMap.uiSettings.setAllGesturesEnabled(false)
            })

            requireView().findViewById<View>(R.id.map_view_rect).setOnClickListener {
                // Builds a map search URL with the latitude and longitude joined by a comma as the
                // query, then hands it to showMap.
                val gmmIntentUri = Uri.parse("https://www.google.com/maps/search/?api=1&query=" + position.latitude + "," + position.longitude)

                showMap(gmmIntentUri)
            }
        }

        // MapView needs its owner to forward lifecycle calls, starting with onCreate here. The
        // matching onStart, onResume, onPause, onStop and onDestroy calls follow in the callbacks
        // below.
        requireView().findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)

        requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.menu_image_info)
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            // Returns true for the edit, share and remove items and false for any other item.
            override fun onMenuItemClick(item: MenuItem): Boolean  {
                var result = true
                when (item.itemId) {
                    R.id.edit -> {
                        // Looks the record up again at click time rather than reusing the one
                        // displayed.
                        val details = imageInfoRepo.findOneByPath(this@ImageInfoDialog.path)
                        if (details != null) {
                            val openInApp = details.originalImageUri
                            val collectionId = details.collectionId
                            val overlayId = details.overlayId

                            // All three values are needed to restore the picture in the editor. If
                            // any one is null, only a toast is shown.
                            if (openInApp != null
                                    && collectionId != null
                                    && overlayId != null) {
                                val uri = Uri.parse(openInApp)
                                // Replaces any image bytes extra on the activity intent with the
                                // image URI extra.
                                requireActivity().intent.removeExtra(resources.getString(R.string.image_bytes))
                                requireActivity().intent.putExtra(resources.getString(R.string.image_uri), uri)

                                val editorFragment = parentFragmentManager
                                        .findFragmentByTag(EditorMiddlePanelFragment::class.java.name)
                                                as? EditorMiddlePanelFragment

                                // If the editor is already showing, the back stack is popped to
                                // the "editor" entry and that entry is kept because the flags are
                                // 0. The existing fragment is then given the URI and overlay and
                                // reloaded.
                                if ((editorFragment != null)
                                        && editorFragment.isVisible) {
                                    parentFragmentManager.popBackStack("editor", 0)

                                    editorFragment.onImageUriSelected(uri.toString())
                                    editorFragment.onOverlaySelected(collectionId, overlayId)
                                    editorFragment.reloadContent()
                                } else {
                                    navigation.navigateToEditor()
                                    // Runs the pending navigation at once so that the new editor
                                    // fragment can be found by its tag on the next line.
                                    parentFragmentManager.executePendingTransactions()

                                    // refresh same fragment
                                    val middlePanelFragment = parentFragmentManager
                                            .findFragmentByTag(EditorMiddlePanelFragment::class.java.name)
                                                    as? EditorMiddlePanelFragment
                                    if (middlePanelFragment != null) {
                                        middlePanelFragment.onImageUriSelected(uri.toString())
                                    }
                                    if (middlePanelFragment != null) {
                                        middlePanelFragment.onOverlaySelected(collectionId, overlayId)
                                    }
                                }

                                dismiss()
                                // Dismisses this dialog and then posts page 0 as a request to any
                                // EventBus subscribers.
                                EventBus.getDefault().post(SelectPageRequestEvent(0))
                            } else {
                                Toast.makeText(requireContext(), "not enough information about image", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                    R.id.share -> {
                        // The normalized rc_share id acts as the request code, and
                        // onActivityResult compares against the same normalized id.
                        SharingFiles.share(requireActivity(), mediaType, path, "", AndroidUtil.normalizeId(R.id.rc_share))
                    }

                    R.id.remove -> {
                        // Runs the deletion off the main thread. The file is deleted only if the
                        // repository reports that the record was removed. The dismiss and the
                        // toast are switched back to the main thread because they touch the UI.
                        GlobalScope.launch {
                            val deletion = imageInfoRepo.delete(path)
                            if (deletion) {
                                IOTools.delete(path)

                                GlobalScope.launch(Dispatchers.Main) {
                                    dismiss()
                                    EventBus.getDefault().post(UpdatePictureDetailsRepositoryEvent())
                                }
                            } else {
                                GlobalScope.launch(Dispatchers.Main) {
                                    Toast.makeText(requireContext(), R.string.error_image_delete_fail, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }

                    else -> {
                        result = false
                    }
                }
                return result
            }
        })

        // If no analytics is registered under that name, the safe call skips the event.
        val analytics = analyticsCenter.getAnalytics("firebase")
        analytics?.logEvent("image_info_dialog_show", null)
    }

    override fun onStart() {
        super.onStart()

       requireView().findViewById<MapView>(R.id.mapView).onStart()

        // A new runnable is built on every onStart, so each visible period can schedule at most
        // one prompt.
        shareHintTask = object : Runnable {
            override fun run() {
                // FrequencyCapsManager decides whether the share prompt may show this time.
                // onAllowed shows it and then saves the cap state, and onRefused leaves
                // the screen as it is.
                frequencyCapsManager.request(R.id.rc_share_prompt, object : FrequencyCapsManager.Callback {
                    override fun onAllowed() {
                        val shareView = requireView().findViewById<Toolbar>(R.id.toolbar).findViewById<View>(R.id.share)
                        MaterialTapTargetPrompt.Builder(this@ImageInfoDialog)
                                .setTarget(shareView)
                                .setCaptureTouchEventOnFocal(true)
                                .setCaptureTouchEventOutsidePrompt(true)
                                .setPromptBackground(DimmedPromptBackground())
                                .setPrimaryTextColour(ContextCompat.getColor(requireContext(), R.color.white))
                                .setSecondaryTextColour(ContextCompat.getColor(requireContext(), R.color.white))
                                .setBackgroundColour(Color.applyAlpha(ContextCompat.getColor(requireContext(), R.color.colorAccent), 0.95f))
                                .setFocalColour(Color.applyAlpha(ContextCompat.getColor(requireContext(), R.color.white), 1f))
                                .setAutoDismiss(false)
                                .setPrimaryText(getString(R.string.share_prompt_title))
                                .setSecondaryText(getString(R.string.share_prompt_message))
                                .show()

                        // Saves the cap state off the main thread, after the prompt is shown.
                        GlobalScope.launch {
                            frequencyCapsManager.save()
                        }
                    }

                    override fun onRefused() {
                        // do nothing
                    }
                })
            }
        }

        // Delays the prompt by 2000 ms so the dialog settles first. onStop removes it if the
        // dialog stops sooner.
        handler.postDelayed(shareHintTask, 2000)
    }


    override fun onResume() {
        super.onResume()

        requireView().findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only results from the share started by the share menu item reach the engagement call.
        if (requestCode == AndroidUtil.normalizeId(R.id.rc_share)) {
            // after user shares get apptentive notification
            Apptentive.addCustomDeviceData("subscriber", (requireActivity() as BillingProvider).isSubscriber())
            Apptentive.engage(requireContext(), "engage_love_dialog")
        }
    }

    override fun onPause() {
        super.onPause()

        requireView().findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onStop() {
        super.onStop()

        requireView().findViewById<MapView>(R.id.mapView).onStop()

        // Stops a pending prompt from running after the dialog is no longer visible.
        handler.removeCallbacks(shareHintTask)
    }

    override fun onDestroyView() {
        // Uses view?. because the view may be missing here, and requireView() would
        // throw then.
        view?.findViewById<MapView>(R.id.mapView)?.onDestroy()

        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()

        // Forwards the low-memory signal only while a view exists.
        view?.findViewById<MapView>(R.id.mapView)?.onLowMemory()
    }

    /**
     * Recomputed on every read as 8dp in pixels, for example 16px at density 2.0.
     */
    private val chipSpacing: Int
        get() {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        }

    internal fun showMap(geoLocation: Uri) {
        var intent = Intent(Intent.ACTION_VIEW)
        intent.setData(geoLocation)

        // If no installed app can handle the intent, the tap does nothing and no message is shown.
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(intent)
        }
    }
}
