/*
 * Builds the camera screen, which places a pager of weather overlays, a sticker layer and a
 * particle layer over a CameraView, and handles event-bus events for capture, overlay, sticker,
 * tool and subscription changes. onCreateView finds the views and creates the controllers. It also
 * loads cameraState from viewModel2.settings and, on a first creation, starts weather fetches
 * whose results go to one shared observer. onStart picks the camera engine, observes each
 * cameraState live value and registers the camera listener and the event bus. onStop undoes this
 * after saving overlay state and sticker attributes back into cameraState, and results from other
 * screens reach cameraState.overlayData through deliverResult.
 */
package app.ui

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Space
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.analytics.AnalyticsRegistry
import app.backstack.ActivityResultListener
import app.bus.EventBusUtils
import app.camera.CameraState
import app.config.RemoteConfig
import app.config.RemoteConfigImpl
import app.databinding.ErrorLogger
import app.dialog.ResultListener
import app.engine.CameraEngineType
import app.events.AdsRemovedEvent
import app.events.OverlaySelectedEvent
import app.geo.GeoPoint
import app.geo.SupportedLanguages2
import app.maps.MapUtils
import app.media.EntryPoints
import app.media.MediaUploader
import app.media.MediaUtils
import app.media.VideoFormat
import app.media2.PhotoEditorViewModel
import app.media2.WhatsNewViewModel
import app.network.NavigationController
import app.navigation.ViewUtils
import app.overlay.MenuClickEvent
import app.overlay.OverlayWidgetManager
import app.overlay.StickerFragment
import app.permissions.Logger2
import app.skins.SkinCatalogCache
import app.skins.SkinCatalogRepository
import app.skins.SkinsRepository
import app.social.BillingManager
import app.sort.LoadingDialog
import app.stickers.StickerSelectedEvent
import app.store.AppSettings
import app.store.Session
import app.store.SessionStore
import app.store.SettingsStore
import app.store.WeatherIconRepository
import app.toolbox.ToolType
import app.tools.ToolSelectedEvent
import app.weather.ui.OverlayState
import ads.AdsRepository
import com.google.android.gms.maps.model.LatLng
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Engine
import com.otaliastudios.cameraview.controls.Mode
import com.viewpagerindicator.CirclePageIndicator
import gl.ExternalTextureDrawer
import location.LocationTracker
import mobi.cylerix.photoweather.presentation.ui.customviews.advanced.particle.ParticleView
import mobi.cylerix.photoweather.viewpager.api.MyViewPager
import app.wrapper.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.overlays.skins.SkinPagerController
import java.util.Locale
import weather.particles.ParticleMode

/**
 * Receives onFragmentAttached, onFragmentDetached and deliverResult from its supertypes, and uses
 * them to switch sticker editing and overlay state as other fragments come and go.
 */
class CameraFragment2 : BaseHiltFragment(), ResultListener, ActivityResultListener {
    val stateViewModel: PhotoEditorViewModel by viewModels()

    /**
     * Main weather view model, that triggers weather fetch
     */
    val viewModel2: WhatsNewViewModel by viewModels()

    /**
     * Timer for video recording
     */
    val videoTimer: PollCountdownTimer = PollCountdownTimer(3000L, 1000L, 1).apply {
        finished = true
    }

    /**
     * Neither these lateinit fields nor cameraState, overlayManager and stickerManager are checked
     * before use, apart from the isInitialized guards in the attach and detach callbacks, so
     * reading one before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var settings: SettingsStore
    lateinit var session: Session
    lateinit var weatherIconRepository: WeatherIconRepository
    lateinit var skinCatalogRepository: SkinCatalogRepository
    lateinit var skinCatalogCache: SkinCatalogCache
    lateinit var skinsRepository: SkinsRepository
    lateinit var remoteConfig: RemoteConfig
    /**
     * Replaced on every onCreateView with a new controller built from parentFragmentManager and
     * remoteConfig.
     */
    lateinit var navigation: NavigationController
    lateinit var myLocationManager: LocationTracker
    lateinit var billingRepository: BillingManager
    lateinit var adsRepository: AdsRepository
    /**
     * Non-null only from a successful onCreateView until onDestroyView. Most uses go through ?.
     * and do nothing while no view exists, but onCreateView itself dereferences it with !!.
     */
    var binding: ErrorLogger? = null

    /**
     * Overlay data specific to a camera
     * - Weather data, date time
     * - Camera settings
     */
    lateinit var cameraState: CameraState

    lateinit var activityHelper: LoadingDialog

    /**
     * Viewpager with overlay banners
     */
    lateinit var overlayManager: SkinPagerController
    /**
     * Created in onCreateView. Its enabled flag is turned off while a StickerFragment is attached
     * and back on when that fragment detaches.
     */
    lateinit var stickerManager: OverlayWidgetManager

    /**
     * Holds the same Subscriber instance from onStart to onStop, so onStop can remove exactly the
     * listener that onStart added to the CameraView.
     */
    private var cameraListener: Subscriber? = null

    override fun onFragmentAttached(f: Fragment) {
        // The sticker change applies only while this fragment is visible: sticker editing is
        // switched off, any selected widget is cleared and the overlay view is shown again.
        if (isVisible) {
            when (f) {
                is StickerFragment -> {
                    stickerManager.enabled = false
                    stickerManager.clearSelection()
                    overlayManager.overlayView()?.visibility = View.VISIBLE
                }
            }
        }
        // Attaching a ToolbarFragment collapses an ADVANCED_ON overlay to ADVANCED_OFF. The
        // isInitialized check covers an attach that arrives before onCreateView has built the
        // pager controller.
        if (!isDetached) {
            when (f) {
                is ToolbarFragment -> {
                    if (::overlayManager.isInitialized && overlayManager.overlayState === OverlayState.ADVANCED_ON) {
                        overlayManager.setOverlayState(OverlayState.ADVANCED_OFF)
                    }
                }
            }
        }
    }

    override fun deliverResult(requestCode: Int, resultCode: Int, args: Bundle?) {
        // Only request code 1463 with resultCode -1 (Activity.RESULT_OK) updates the overlay. Each
        // field is copied only when its key is present, so a missing key keeps the value already
        // in overlayData.
        if (requestCode == 1463) {
            if (resultCode == -1 && args != null) {
                args.getString("location")?.let {
                    cameraState.overlayData.location = it
                }
                // Int.MAX_VALUE stands for a missing temperature. For example, with no
                // "temperature" key getInt returns Int.MAX_VALUE and the stored temperature is
                // left as it was; a value of 21 replaces it.
                val temperature = args.getInt("temperature", Int.MAX_VALUE)
                if (temperature != Integer.MAX_VALUE) {
                    cameraState.overlayData.temperature = temperature
                }
                args.getString("weather")?.let {
                    cameraState.overlayData.weather = it
                }
                // The safe cast turns any Parcelable that is not a LatLng into null, which is then
                // ignored like a missing position.
                val position = args.getParcelable<Parcelable>("position") as? LatLng
                if (position != null) {
                    // The session location is written and a "default" fetch started only while an
                    // activity is attached. The secondary fetch below has no such check.
                    if (activity != null) {
                        (session as SessionStore).setSessionLocation(position.latitude, position.longitude)
                        viewModel2.fetch("default", position.latitude, position.longitude)
                    }
                }
                val secondaryPosition = args.getParcelable<Parcelable>("secondary_position") as? LatLng
                if (secondaryPosition != null) {
                    viewModel2.fetch("secondary", secondaryPosition.latitude, secondaryPosition.longitude)
                }

                // Bind text data
                args.getString("text")?.let {
                    cameraState.overlayData.text = it
                }
                args.getString("emoji_text")?.let {
                    cameraState.overlayData.emojiText = it
                }
                // Rebinds the pager once, after every overlay field has been written.
                overlayManager.layoutBinder.bindAll()
            }
        }
        // Forwarded for every request code and result, including results this method ignored
        // above.
        stickerManager.deliverResult(requestCode, resultCode, args)
    }

    override fun onFragmentDetached(f: Fragment) {
        // Switches sticker editing back on when the StickerFragment leaves. The isInitialized
        // guard covers a detach that comes before onCreateView has run.
        when (f) {
            is StickerFragment -> {
                if (::stickerManager.isInitialized) {
                    stickerManager.enabled = true
                }
            }
        }
    }

    @Subscribe
    fun onCaptureButtonClick(event: ShotHistory) {
        val context = context
        if (context != null) {
            if (!Logger2.hasPermission(context, "android.permission.CAMERA")) {
                Logger2.requestPermission(this, getString(2131952551), 111, "android.permission.CAMERA")
            } else {
                if (binding?.cameraView?.mode == Mode.PICTURE) {
                    // When flashMode's d() is not Rb.c_2.NONE a snapshot is taken, otherwise
                    // takePicture is used. The "capture" event is logged as soon as capture is
                    // requested, without waiting for the result.
                    if (cameraState.flashMode.d() !== Rb.c_2.NONE) {
                        binding?.cameraView?.takePictureSnapshot()
                    } else {
                        binding?.cameraView?.takePicture()
                    }
                    (analyticsCenter as AnalyticsRegistry).getProvider("firebase")?.logEvent(null, "capture")
                } else {
                    // Missing record permissions are requested with request code 3421, and nothing
                    // is recorded on that tap.
                    if (!EntryPoints.canRecordVideo()) {
                        val message = getString(2131952557)
                        EntryPoints.requestRecordPermissions(3421, this, message)
                    } else {
                        val timer = videoTimer
                        val cameraView = binding?.cameraView
                        // While a video is recording, a tap stops it only if videoTimer has
                        // finished. A tap during the countdown shows a toast and leaves the
                        // recording running.
                        if (cameraView != null && cameraView.isTakingVideo) {
                            if (timer.finished) {
                                binding?.cameraView?.stopVideo()
                                return
                            }
                            val toastContext = getContext()
                            if (toastContext != null) {
                                Toast.makeText(
                                    toastContext,
                                    2131951748,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        } else {
                            val format = VideoFormat.MP4
                            // The recording goes to the file returned by
                            // MediaUtils.getLegacyVideoFile2(). The flash check chooses between a
                            // video snapshot and a full takeVideo in the same way as the photo
                            // path.
                            val legacyVideoFile2 = MediaUtils.getLegacyVideoFile2()
                            if (legacyVideoFile2 != null) {
                                if (cameraState.flashMode.d() !== Rb.c_2.NONE) {
                                    binding?.cameraView?.takeVideoSnapshot(legacyVideoFile2)
                                } else {
                                    binding?.cameraView?.takeVideo(legacyVideoFile2)
                                }
                            }
                            // The countdown starts with the recording, and this blocks stopping
                            // until it completes.
                            timer.start()
                            (analyticsCenter as AnalyticsRegistry).getProvider("firebase")
                                ?.logEvent(null, "capture")
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the host window's status bar color. The run block is skipped when no activity is
        // attached.
        activity?.run {
            window.statusBarColor = q2.a_2.getColor(this, 2131099759)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Each required child is looked up in turn. id always holds the ID currently being looked
        // up, so if a lookup fails the exception at the end names that missing view.
        val view = inflater.inflate(2131558570, container, false)
        var id = 2131362174
        // This lookup is only null-checked and its result is not kept; the inflated root itself is
        // cast to ConstraintLayout for the binding.
        if ((ViewUtils.findChildViewById(id, view) as ConstraintLayout?) != null) {
            id = 2131362175
            val cameraView = ViewUtils.findChildViewById(id, view) as CameraView?
            if (cameraView != null) {
                id = 2131362867
                val particleView = ViewUtils.findChildViewById(id, view) as ParticleView?
                if (particleView != null) {
                    id = 2131362930
                    val pb = ViewUtils.findChildViewById(id, view) as ProgressBar?
                    if (pb != null) {
                        id = 2131362931
                        val cl = ViewUtils.findChildViewById(id, view) as FrameLayout?
                        if (cl != null) {
                            // The spacer is neither null-checked nor passed to the binding, so a
                            // missing spacer does not stop creation.
                            val spacer = ViewUtils.findChildViewById(2131363081, view) as Space?
                            id = 2131363118
                            val fragmentContainer = ViewUtils.findChildViewById(id, view) as FrameLayout?
                            if (fragmentContainer != null) {
                                id = 2131363272
                                val shutter = ViewUtils.findChildViewById(id, view) as ImageView?
                                if (shutter != null) {
                                    id = 2131363297
                                    val pager = ViewUtils.findChildViewById(id, view) as MyViewPager?
                                    if (pager != null) {
                                        id = 2131363298
                                        val indicator = ViewUtils.findChildViewById(id, view) as CirclePageIndicator?
                                        if (indicator != null) {
                                            // The binding is built only after every required view
                                            // has been found.
                                            binding = ErrorLogger(
                                                view as ConstraintLayout, cameraView, particleView, pb, cl, fragmentContainer, pager, indicator
                                            )

                                            navigation = NavigationController(
                                                parentFragmentManager,
                                                remoteConfig
                                            )
                                            adsRepository.preloadInterstitial2(activity)
                                            com.bumptech.glide.b.b(view.context).a()
                                            MediaUploader.imageJob?.a()
                                            MediaUploader.videoJob?.a()

                                            // Load settings
                                            cameraState = viewModel2.settings
                                            activityHelper = LoadingDialog(requireActivity())
                                            (session as SessionStore).clear()

                                            // Bind pager
                                            overlayManager = SkinPagerController(
                                                requireActivity(),
                                                billingRepository,
                                                pager,
                                                null,
                                                settings,
                                                viewModel2,
                                                weatherIconRepository,
                                                session,
                                                analyticsCenter,
                                                navigation,
                                                skinCatalogRepository,
                                                skinsRepository,
                                                myLocationManager
                                            )
                                            // Adds a touch listener and a result callback to the
                                            // pager controller, then restores the saved overlay
                                            // and index. The !! fails if overlayIndexLive.d()
                                            // yields null at this point.
                                            overlayManager.run {

                                                pagerListeners.listeners.add(OverlayTouchListener(
                                                    this@CameraFragment2, binding!!, 1
                                                ))
                                                resultCallback = OverlayItemAnalytics(
                                                    this@CameraFragment2,
                                                    binding!!,
                                                    1
                                                )
                                                selectOverlay(
                                                    cameraState.selectedOverlay,
                                                    cameraState.overlayIndexLive.d()!!.value
                                                )
                                                setSelectedIndex(cameraState.selectedIndex)
                                            }
                                            // The indicator is attached only after the pager has
                                            // its overlay and index restored.
                                            indicator.setViewPager(pager)

                                            // Restore sticker selection/creation mode
                                            stickerManager = OverlayWidgetManager(
                                                requireActivity(),
                                                fragmentContainer,
                                                settings,
                                                viewModel2,
                                                weatherIconRepository,
                                                session
                                            ).apply {
                                                // If a StickerFragment is already present, for
                                                // example after recreation, sticker editing stays
                                                // disabled, which matches what onFragmentAttached
                                                // would have done.
                                                val stickerFragment = getFragments().firstOrNull { fragment -> fragment is StickerFragment }
                                                enabled = stickerFragment == null
                                            }
                                            // Restores the widgets that onStop saved into
                                            // stickersLive, if any were saved.
                                            cameraState.stickersLive.d()?.run { stickerManager.loadWidgets(this) }

                                            // Bind particles
                                            viewModel2.skinsSource.run {
                                                this.isVisible = true
                                                binding!!.particleView.setParticleManager(this)
                                                binding!!.particleView.setRecordingMode(ParticleMode.NONE)
                                            }

                                            // Observe weather requests
                                            val dataObserver = WeatherDataObserver(this, 0)
                                            viewModel2.observeRequest("default").e(viewLifecycleOwner, dataObserver)
                                            viewModel2.observeRequest("past").e(viewLifecycleOwner, dataObserver)
                                            viewModel2.observeRequest("second_places_weather_wars").e(viewLifecycleOwner, dataObserver)
                                            viewModel2.observeRequest("secondary").e(viewLifecycleOwner, dataObserver)

                                            // Weather is fetched only on a first creation. When
                                            // the view is restored from saved state, the observers
                                            // above receive whatever the view model's requests
                                            // already hold.
                                            if (savedInstanceState == null) {
                                                // For a location the user chose, the "past" request
                                                // is fetched for the session date and "default" for
                                                // current weather at the same point.
                                                if ((session as SessionStore).isLocationFromUser()) {
                                                    val latitude =
                                                        (session as SessionStore).getSessionLatitude()
                                                    val longitude =
                                                        (session as SessionStore).getSessionLongitude()
                                                    val geoPoint =
                                                        GeoPoint(latitude, longitude)
                                                    val date = (session as SessionStore).getSessionDate()
                                                    viewModel2.fetchPastDate("past", latitude, longitude, date)
                                                    viewModel2.fetch("default", latitude, longitude)
                                                } else {
                                                    // With no user location, the last known device
                                                    // location is used. If there is none, no fetch
                                                    // starts.
                                                    val location = myLocationManager.getBestLastLocation()
                                                    if (location != null) {
                                                        val latitude = location.latitude
                                                        val longitude = location.longitude
                                                        val geoPoint =
                                                            GeoPoint(latitude, longitude)
                                                        // Lowercasing with Locale.ROOT gives a
                                                        // locale-independent comparison. For example, a
                                                        // default language "xx" that is not in
                                                        // SupportedLanguages2.codes falls back to "en".
                                                        var language = Locale.getDefault()
                                                            .language
                                                            .lowercase(Locale.ROOT)
                                                        if (!SupportedLanguages2.codes
                                                                .contains(language)
                                                        ) {
                                                            language = "en"
                                                        }
                                                        viewModel2.fetchForLanguage("default", latitude, longitude, language)
                                                        viewModel2.fetch("default", latitude, longitude)
                                                    }
                                                }
                                            }
                                            return binding!!.root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is missing. The message gives the resource name of the
        // ID that failed the lookup.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        // Removes the widgets and drops the container reference before the view goes away. The
        // binding is cleared before super, so later ?. accesses do nothing until the next
        // onCreateView.
        stickerManager.removeAll()
        stickerManager.container = null
        overlayManager.release()
        binding?.particleView?.release()
        binding = null
        super.onDestroyView()
    }

    /**
     * Runs on the main thread and also receives the last sticky event when registering in onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onOverlaySelected(event: OverlaySelectedEvent) {
        zg.d_2.b()
            .j(event)
        val selection = cameraState.selectedOverlay
        // The overlay is reselected only when it differs from the stored one, so repeated sticky
        // deliveries of the same event do not reset the pager.
        if (selection != event.overlay) {
            overlayManager.selectOverlay(event.overlay, cameraState.overlayIndexLive.d()!!.value)
            cameraState.selectedOverlay = event.overlay
        }
        val option = cameraState.selectedOption
        // The option is checked on its own. For example, a new option on the same overlay updates
        // only selectedIndex, which is looked up from event.overlay and event.option after any
        // overlay change above.
        if (option != event.option) {
            cameraState.selectedIndex = overlayManager.indexOfOverlay(event.overlay, event.option)
            cameraState.selectedOption = event.option
        }
    }

    override fun onStart() {
        super.onStart()
        // The remote "camera_engine" value is compared in upper case. "camera1" maps to
        // NATARIO1_CAMERA1 and "camera2" to NATARIO1_CAMERA2, and any other value uses the engine
        // type stored in settings.
        val paramString = (remoteConfig as RemoteConfigImpl).getString("camera_engine")
        val preferredUnit = paramString.uppercase(Locale.ROOT)
        val preferredUnit2: CameraEngineType? =
            if (preferredUnit == "CAMERA1") CameraEngineType.NATARIO1_CAMERA1 else if (preferredUnit == "CAMERA2") CameraEngineType.NATARIO1_CAMERA2 else (settings as AppSettings).getPreferredUnit()

        // Only NATARIO1_CAMERA2 selects Engine.CAMERA2. Every other type, including null, selects
        // Engine.CAMERA1.
        binding?.cameraView?.setEngine(if (preferredUnit2 === CameraEngineType.NATARIO1_CAMERA2) Engine.CAMERA2 else Engine.CAMERA1)
        cameraState.cameraModeLive.i(cameraState.cameraModeLive.d())
        // Each camera setting gets its own CameraSettingsHandler, indexed 0 through 6 for mode,
        // overlay index, zoom, exposure, grid, timer and sound, and the observers are tied to
        // viewLifecycleOwner.
        cameraState.cameraModeLive.e(viewLifecycleOwner, FunctionWrapper<Mode?>(
            1,
            CameraSettingsHandler(this, 0)
        ))
        cameraState.overlayIndexLive.e(viewLifecycleOwner, FunctionWrapper<IndexedValue<String?>?>(
            1,
            CameraSettingsHandler(this, 1)
        ))
        cameraState.zoomLive.e(viewLifecycleOwner, FunctionWrapper<Float?>(
            1,
            CameraSettingsHandler(this, 2)
        ))
        cameraState.exposureLive.e(viewLifecycleOwner, FunctionWrapper<Float?>(
            1,
            CameraSettingsHandler(this, 3)
        ))
        cameraState.gridLive.e(viewLifecycleOwner, FunctionWrapper<Boolean?>(
            1,
            CameraSettingsHandler(this, 4)
        ))
        cameraState.timerLive.e(viewLifecycleOwner, FunctionWrapper<Boolean?>(
            1,
            CameraSettingsHandler(this, 5)
        ))
        cameraState.soundLive.e(viewLifecycleOwner, FunctionWrapper<Boolean?>(
            1,
            CameraSettingsHandler(this, 6)
        ))
        // Installs the horizontal-flip texture drawer only when the "key_flip_horizontal"
        // preference is true, which is false by default. The !! fails if preferences is null.
        if ((settings as AppSettings).preferences!!.getBoolean("key_flip_horizontal", false)) binding?.cameraView?.setFilter(
            ExternalTextureDrawer()
        )
        // A new listener is created and added on every start, and onStop removes it.
        cameraListener = Subscriber(this).also { binding?.cameraView?.addCameraListener(it) }
        binding?.particleView?.start()
        // Restores the overlay state that onStop saved into cameraState.
        overlayManager.setOverlayState(cameraState.overlayState)
        // Registered last, so event handlers run only after the rest of onStart has finished.
        // onStop unregisters first.
        EventBusUtils.register(this)
    }

    @Subscribe
    fun onStickerMenuItemClick(event: MenuClickEvent) {
        // The item IDs are menu resources. One removes all widgets, one calls
        // parentFragmentManager.S(), and one toggles the overlay view.
        when (event.itemId) {
            2131362329 -> {
                stickerManager.removeAll()
            }

            2131362359 -> {
                parentFragmentManager.S()
            }

            2131362571 -> {
                val overlay = overlayManager.overlayView()
                if (overlay != null) {
                    // Any visibility other than VISIBLE, including GONE, becomes VISIBLE, and
                    // VISIBLE becomes INVISIBLE.
                    overlay.visibility =
                        if ((overlay.visibility != View.VISIBLE)) {
                            View.VISIBLE
                        } else View.INVISIBLE
                }
            }
        }
    }

    @Subscribe
    fun onStickerSelected(event: StickerSelectedEvent) {
        // Converts the chosen sticker into a widget with MapUtils.toWidget and adds it to the
        // sticker layer.
        stickerManager.addWidget(MapUtils.toWidget(event.sticker))
    }

    override fun onStop() {
        // Unregistering first keeps event handlers from running during teardown. The overlay state
        // and sticker attributes are then saved into cameraState so the next onStart and
        // onCreateView can restore them.
        EventBusUtils.unregister(this)
        cameraState.overlayState = overlayManager.overlayState
        cameraState.stickersLive.k(stickerManager.collectAttributes())
        cameraListener?.let { binding?.cameraView?.removeCameraListener(it) }
        cameraListener = null
        binding?.particleView?.stop()
        super.onStop()
    }

    @Subscribe
    fun onSubscriptionUpdate(event: AdsRemovedEvent) {
        // Sets the layout binder's compact flag from the current subscription status and redraws
        // the pager items.
        val hasSubscription = billingRepository.hasActiveSubscription()
        val layoutBinder = overlayManager.layoutBinder
        layoutBinder.compact = hasSubscription
        layoutBinder.notifyDataSetChanged()
    }

    @Subscribe
    fun onToolSelected(event: ToolSelectedEvent) {
        // FILTERS opens the filters screen, the four setting tools open their tool view by type,
        // and every other tool type is ignored.
        when (event.tool.type) {
            ToolType.FILTERS -> {
                navigation.showFilters()
            }

            ToolType.GRID, ToolType.SOUND, ToolType.FLIP, ToolType.TIMER -> {
                navigation.showTool(event.tool.type)
            }

            else -> {}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Ties the CameraView to the view lifecycle rather than the fragment's, so the camera
        // follows the view being created and destroyed.
        binding?.cameraView?.setLifecycleOwner(viewLifecycleOwner)
    }

    companion object
}
