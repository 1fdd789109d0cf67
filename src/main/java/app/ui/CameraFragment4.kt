/*
 * Runs the camera screen: it binds views from fragment_camera, wires their clicks through
 * debounced handlers, and observes media type and ready state on the activity-scoped camera
 * settings. Gallery and picker results carry StorageMetadata, which updates the session date and
 * location, triggers WhatsNewViewModel requests for that point, and fills PhotoEditorViewModel
 * before an EditorOpenEvent is handed on. The status TextView is reached only through viewHolder,
 * which exists between onCreateView and onDestroyView. Location and network callbacks live from
 * onResume to onPause, and event-bus subscriptions live from onStart to onStop.
 */
package app.ui

import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import app.dialog.ResultListener
import app.journal.LambdaDispatcher
import app.media.EntryPoints
import app.media.StorageMetadata
import app.moderation.SocialActionHandler
import app.network.NavigationController
import app.network.ViewFinder
import app.share.MediaPickerDialog
import app.store.Session
import app.store.SessionStore
import app.store.SettingsStore
import app.whitelist.DebouncedClickListener
import camera.CameraState
import camera.MediaType
import com.google.firebase.messaging.s_2
import config.RemoteConfig
import eventbus.EventBusRegistration
import events.ActivityResultEvent
import events.EditorMode
import events.EditorOpenEvent
import events.VolumeButtonEvent
import geo.GeoPoint
import geo.SupportedLanguages2
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import location.LocationAware
import location.LocationCallback
import location.LocationTracker
import location.NetworkStateMonitor
import mobi.cylerix.photoweather.R
import permissions.Logger2
import tasks.FinalResultTask
import app.media2.PhotoEditorViewModel
import app.media2.WhatsNewViewModel

class CameraFragment4 : BaseCameraFragment(), ResultListener, LocationAware,
    LocationCallback {

    @Inject internal lateinit var sessionStorage: SettingsStore
    @Inject internal lateinit var remoteConfig: RemoteConfig
    /**
     * Every write goes through a cast to SessionStore, so any other Session implementation throws
     * ClassCastException here.
     */
    @Inject internal lateinit var session: Session
    @Inject internal lateinit var networkManager: NetworkStateMonitor
    @Inject internal lateinit var locationManager: LocationTracker

    /**
     * Assigned only in onCreateView. Results reaching deliverResult or handleGalleryResult before
     * that throw UninitializedPropertyAccessException.
     */
    private lateinit var cameraState: CameraState
    /**
     * Slot a holds the capture button and b_3 the status text. It is null outside the view's
     * lifetime, so every access uses safe calls.
     */
    private var viewHolder: s_2? = null

    /**
     * Scoped to the activity, so the photo path, URI and source written here persist beyond this
     * fragment's view.
     */
    private val photoEditorViewModel: PhotoEditorViewModel by viewModels(
        ownerProducer = { requireActivity() })

    private val whatsNewViewModel: WhatsNewViewModel by viewModels(
        ownerProducer = { requireActivity() })

    /**
     * A single instance, so the delayed post made in onResume can be removed by identity in
     * onPause.
     */
    private val hideRunnable: Runnable = FinalResultTask(this, 17)

    override fun onIdle() {}

    /**
     * Updates the session from picked media, then requests data for the resolved point, but only
     * when a network connection exists.
     */
    fun applyMetadata(metadata: StorageMetadata) {
        // -1 marks a missing timestamp, and the session date is then left unchanged.
        if (metadata.timestamp != -1L) {
            (session as SessionStore).setSessionDate(Date(metadata.timestamp))
        }

        // Prefers the metadata's coordinates, which also become the session location. Otherwise it
        // falls back to the tracker's best last fix without changing the session. If neither
        // exists the result is null and nothing is fetched.
        val location: GeoPoint? = when {
            metadata.isValidLocation() -> {
                val lat = metadata.latitude!!
                val lng = metadata.longitude!!
                (session as SessionStore).setSessionLocation(lat, lng)
                GeoPoint(lat, lng)
            }
            else -> locationManager.getBestLastLocation()?.let { GeoPoint(it.latitude, it.longitude) }
        }

        location?.let {
            // When offline, no request is made, but the session updates above still stand.
            if (networkManager.isConnected) {
                // A user-selected date in the past requests past data
                if ((session as SessionStore).isDateFromUser()
                    && (session as SessionStore).getSessionDate().before(android.support.v4.media.session.b.g(Date()))
                ) {
                    // The past branch sends a "past" request for the session date in addition to
                    // the usual "default" fetch.
                    whatsNewViewModel.fetchPastDate("past", it.lat, it.lng, (session as SessionStore).getSessionDate())
                    whatsNewViewModel.fetch("default", it.lat, it.lng)
                } else {
                    // The device language is used only if SupportedLanguages2.codes lists it. For
                    // example, "de" is kept if listed, while an unlisted code falls back to "en".
                    val lang = Locale.getDefault().language
                    val key = SupportedLanguages2.codes.contains(lang.lowercase()).let {
                        if (it) lang.lowercase() else "en"
                    }
                    whatsNewViewModel.fetchForLanguage("default", it.lat, it.lng, key)
                    whatsNewViewModel.fetch("default", it.lat, it.lng)
                }
            }
        }
    }

    /**
     * Null metadata, or a MIME type without "video", is treated as a photo; null metadata leaves
     * photoPath null.
     */
    fun handleGalleryResult(metadata: StorageMetadata?) {
        if (metadata?.mimeType?.contains("video") == true) {
            // Exactly one of the two fields holds the URI string: videos use photoUriString and
            // photos use photoPath, and the other field is cleared.
            cameraState.mediaType.k(MediaType.Video)
            photoEditorViewModel.photoPath = null
            photoEditorViewModel.photoUriString = metadata.uri?.toString()
        } else {
            cameraState.mediaType.k(MediaType.Photo)
            photoEditorViewModel.photoUriString = null
            photoEditorViewModel.photoPath = metadata?.uri?.toString()
        }
        photoEditorViewModel.photoSource = "camera_android_gallery"
        // The editor event follows the view model writes, so its handler sees the new path and
        // source.
        zg.d_2.b().h(EditorOpenEvent(EditorMode.EDITOR, true))
    }

    /**
     * Acts only on resultCode -1 (RESULT_OK) with non-null data. Request code 5551 matches the
     * MediaPickerDialog opened in onPermissionsGranted.
     */
    override fun deliverResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        if (requestCode == 5551 && resultCode == -1 && data != null) {
            val uri = data.getParcelable<Uri>("uri")
            uri?.let {
                nd.K_2.v(
                    c3.O_2.g(this), nd.W_2.b, null,
                    UriLoadCoroutine(it, this, data, null), 2)
            }
        }
        // Request code 123 applies the metadata first, then opens the editor. The selection fields
        // change only when "selectedLocation" is present, and selectedDate defaults to 0.
        if (requestCode == 123 && resultCode == -1 && data != null) {
            val metadata = data.getParcelable<StorageMetadata?>("metadata")
            metadata?.let {
                applyMetadata(it)
                if (data.containsKey("selectedLocation")) {
                    cameraState.selection.defaultValue = data.getLong("selectedDate", 0L)
                    cameraState.selection.label = data.getString("selectedLocation")
                }
                handleGalleryResult(it)
            }
        }
    }

    /**
     * Fails fast with NullPointerException naming the first missing view in the order checked. For
     * example, if only status_text is missing, the message names R.id.status_text.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val navigationController = NavigationController(parentFragmentManager, remoteConfig)
        val view = inflater.inflate(R.layout.fragment_camera, container, false)

        val captureButton = ViewFinder.findChildViewById(R.id.capture_button, view) as ImageView?
        val statusText = ViewFinder.findChildViewById(R.id.status_text, view) as TextView?
        val lastPhotoPreview = ViewFinder.findChildViewById(R.id.last_photo_preview, view) as ImageView?
        val moreButton = ViewFinder.findChildViewById(R.id.more_settings_button, view) as ImageView?
        val particleButton = ViewFinder.findChildViewById(R.id.particle_button, view) as ImageView?
        val stickerButton = ViewFinder.findChildViewById(R.id.skin_sticker, view) as ImageView?

        if (captureButton != null && statusText != null && lastPhotoPreview != null
            && moreButton != null && particleButton != null && stickerButton != null
        ) {
            val constraintLayout = view as ConstraintLayout
            // Only four views are kept in the holder; the particle and sticker buttons receive
            // click actions only.
            val binding = s_2()
            binding.a = captureButton
            binding.b_3 = statusText
            binding.c = lastPhotoPreview
            binding.d = moreButton
            viewHolder = binding

            // Must be set before the observers below and before any result handler reads
            // cameraState.
            cameraState = whatsNewViewModel.settings

            setClickAction(lastPhotoPreview, CameraActionHandler(this, 0))
            setClickAction(moreButton, SkinStickerClickHandler(this, navigationController, 0))
            setClickAction(stickerButton, SkinStickerClickHandler(this, navigationController, 1))
            setClickAction(captureButton,
                SocialActionHandler(15, this, binding))
            setClickAction(particleButton, CameraActionHandler(this, 1))

            cameraState.mediaType
                .e(viewLifecycleOwner, FunctionWrapper(0, LambdaDispatcher(binding, 15)))
            cameraState.readyState
                .e(viewLifecycleOwner, FunctionWrapper(0, CameraActionHandler(this, 2)))

            // If EntryPoints.isAvailable() is false, a static gallery icon stands in for the
            // latest-image preview.
            if (EntryPoints.isAvailable()) {
                nd.K_2.v(
                    c3.O_2.g(this), nd.W_2.b, null,
                    LatestImageUriCoroutine(this, this, null), 2)
            } else {
                lastPhotoPreview.setImageResource(R.drawable.ic_photo_library)
            }

            return constraintLayout
        } else {
            throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(
                        if (captureButton == null) R.id.capture_button
                        else if (statusText == null) R.id.status_text
                        else if (lastPhotoPreview == null) R.id.last_photo_preview
                        else if (moreButton == null) R.id.more_settings_button
                        else if (particleButton == null) R.id.particle_button
                        else R.id.skin_sticker
                    )
                )
            )
        }
    }

    override fun onDestroyView() {
        // Cleared before super, so later status-text calls find null and do nothing.
        viewHolder = null
        super.onDestroyView()
    }

    /**
     * Shows a warning when coarse location is granted without fine location. Any other permission
     * state, or a detached fragment, clears the text instead.
     */
    override fun onLocationChanged(location: Location) {
        val context = context
        if (context != null) {
            if (Logger2.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")
                && !Logger2.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")
            ) {
                (viewHolder?.b_3 as TextView?)?.setText(R.string.precise_location_access_denied)
                return
            }
        }
        (viewHolder?.b_3 as TextView?)?.setText(null)
    }

    /**
     * Mirrors onResume by removing both callbacks and the pending hideRunnable, so nothing fires
     * while paused.
     */
    override fun onPause() {
        locationManager.removeCallback(this)
        networkManager.removeCallback(this)
        (viewHolder?.b_3 as TextView?)?.removeCallbacks(hideRunnable)
        super.onPause()
    }

    /**
     * Event-bus subscriber, reachable only between onStart and onStop.
     */
    @zg.k_2
    fun onPermissionsGranted(event: ActivityResultEvent) {
        when (event.requestCode) {
            // Clears the status text and its click listener, then runs hideRunnable immediately
            // instead of waiting 2000 ms.
            112 -> {
                (viewHolder?.b_3 as TextView?)?.setText(null)
                (viewHolder?.b_3 as TextView?)?.setOnClickListener(null)
                hideRunnable.run()
            }
            // Refreshes the latest-image preview, then opens the picker with request code 5551,
            // the code deliverResult checks for.
            333 -> {
                nd.K_2.v(
                    c3.O_2.g(this), nd.W_2.b, null,
                    LatestImageUriCoroutine(this, this, null), 2)
                val dialog = MediaPickerDialog()
                val args = Bundle()
                args.putInt("request_code", 5551)
                dialog.arguments = args
                dialog.show(
                    parentFragmentManager, MediaPickerDialog::class.java.name)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Callbacks are registered here and removed in onPause, so updates arrive only while
        // resumed.
        locationManager.addCallback(this)
        networkManager.addCallback(this)
        (viewHolder?.b_3 as TextView?)?.postDelayed(hideRunnable, 2000L)
    }

    override fun onStart() {
        super.onStart()
        EventBusRegistration.register(this)
    }

    override fun onStop() {
        EventBusRegistration.unregister(this)
        super.onStop()
    }

    /**
     * The volume key acts like a tap on the capture button, going through the same debounced
     * listener.
     */
    @zg.k_2
    fun onVolumeButtonClick(event: VolumeButtonEvent) {
        (viewHolder?.a as ImageView?)?.performClick()
    }

    override fun onPanelClosed() {}

    /**
     * Posting to the view's queue defers the text change to the view's own thread; tag 1 is used
     * here and tag 0 in hideStatusText.
     */
    override fun showStatusText() {
        (viewHolder?.b_3 as TextView?)?.let { it.post(SetTextRunnable(it, 1)) }
    }

    override fun hideStatusText() {
        (viewHolder?.b_3 as TextView?)?.let { it.post(SetTextRunnable(it, 0)) }
    }

    companion object {
        @JvmStatic
        fun setClickAction(view: View, action: (View) -> Unit) {
            // Every button on this screen is wired through here, so all of them share
            // DebouncedClickListener's behaviour.
            view.setOnClickListener(DebouncedClickListener(LambdaDispatcher(action, 16)))
        }
    }
}
