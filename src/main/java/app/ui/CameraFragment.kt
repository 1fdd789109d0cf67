/*
 * Runs a CameraX capture screen that shows a live preview under a weather overlay carousel,
 * stickers and particle effects, and saves either a photo or a video to MediaStore. Camera
 * settings live in a CameraState taken from an activity-scoped view model, and a change to its
 * observed fields calls bindUseCases. That method unbinds everything and binds a fresh preview
 * plus either an ImageCapture or a VideoCapture use case. Capture starts from an event-bus click
 * event; photo errors reach onError and video events reach accept, which on success hands the
 * output URI and the exported overlay to the photo editor view model. The camera provider and
 * extensions manager arrive asynchronously, so binds that run before they exist bind nothing,
 * while onStart and onStop move overlay and sticker state in and out of CameraState.
 */
package app.ui

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.hardware.camera2.CaptureRequest
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.camera.camera2.interop.Camera2Interop
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.MirrorMode
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.extensions.ExtensionsManager
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FallbackStrategy
import androidx.camera.video.MediaStoreOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.LatLng

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus
import app.wrapper.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.EasyPermissions

import app.R
import ads.AdsRepository
import app.billing.BillingRepository
import app.bus.EventBusUtils
import app.camera.CameraFacing
import app.camera.CameraState
import app.camera.FlashMode
import app.camera.MediaType
import app.camera.WhiteBalance
import app.config.RemoteConfig
import app.databinding.CameraBinding
import app.events.EditorMode
import app.events.EditorOpenEvent
import app.events.LoadItemEvent
import app.events.PermissionsGrantedEvent
import app.events.SubscriptionUpdateEvent
import app.fragments.FragmentCallbacks
import app.language.SupportedLanguages
import app.location.MyLocationManager
import app.main.HostActivity
import app.media.EntryPoints
import app.media.ViewPools
import app.media2.PhotoEditorViewModel
import app.media2.WhatsNewViewModel
import app.network.NavigationController
import app.overlay.MenuClickEvent
import app.overlay.OverlayWidgetManager
import app.overlay.StickerFragment
import weather.particles.ParticleMode
import app.recording.RecordingOverlayAction
import ui.overlays.skins.SkinPagerController
import app.skins.SkinCatalogCache
import app.skins.SkinCatalogRepository
import app.skins.SkinsRepository
import app.sort.OrientationManager
import app.stickers.StickerSelectedEvent
import app.store.AppSettings
import app.store.Session
import app.store.WeatherIconRepository
import app.toolbar.ToolbarToolTapEvent
import app.tools.ToolType
import app.view.ViewUtils
import app.weather.ui.OverlayState

/**
 * The fragment passes itself as the photo callback in takePicture and as the video event listener
 * in Recording start, and the host routes child-fragment add, remove and result calls to it
 * through FragmentCallbacks.
 */
class CameraFragment : BaseHiltViewModelFragment(),
        ImageCapture.OnImageSavedCallback, FragmentCallbacks, Consumer<VideoRecordEvent> {

    /**
     * This is not injected: onCreateView builds it on every view creation from
     * parentFragmentManager and remoteConfig, so it must not be read before the view exists.
     */
    lateinit var navigation: NavigationController
    @Inject lateinit var remoteConfig: RemoteConfig
    @Inject lateinit var session: Session
    @Inject lateinit var settings: AppSettings
    @Inject lateinit var weatherIconRepository: WeatherIconRepository
    @Inject lateinit var billingRepository: BillingRepository
    @Inject lateinit var adsRepository: AdsRepository
    @Inject lateinit var skinCatalogRepository: SkinCatalogRepository
    @Inject lateinit var skinCatalogCache: SkinCatalogCache
    @Inject lateinit var skinsRepository: SkinsRepository
    @Inject lateinit var myLocationManager: MyLocationManager
    /**
     * Non-null only between onCreateView and onDestroyView. Callbacks that can fire after the view
     * is gone, such as capture results and async binds, reach views through ?. so they do nothing
     * then.
     */
    private var binding: CameraBinding? = null
    /**
     * Assigned from dataViewModel in onCreateView, so the same state object outlives view
     * recreation and carries the layout, position, stickers and overlay state across it.
     */
    private lateinit var cameraState: CameraState

    /**
     * Activity-scoped, so the editor opened after a recording reads the URI, source and overlay
     * data written in accept.
     */
    private val photoEditor by activityViewModels<PhotoEditorViewModel>()
    private val dataViewModel by activityViewModels<WhatsNewViewModel>()

    /**
     * Stays null until the provider future resolves. Until then bindUseCases skips unbindAll and
     * binds nothing.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var extensionsManager: ExtensionsManager? = null
    /**
     * Holds the use case built by the last bindUseCases, even when it was not bound. Capture code
     * casts it with as?, so a mismatch with the requested media type makes the capture call a
     * no-op.
     */
    private var captureUseCase: UseCase? = null
    private var camera: Camera? = null
    /**
     * The active video recording. Closing it on the stop press leads to the Finalize event that
     * accept handles.
     */
    private var videoRecording: Recording? = null
    private lateinit var orientationManager: OrientationManager
    private lateinit var overlayManager: SkinPagerController
    private lateinit var stickerManager: OverlayWidgetManager

    // a started recording may only be stopped once the minimum duration has elapsed
    private val timer = object : CountDownTimer(3000, 1000) {

        // Starts true through the also block, so the first stop check cannot block. Starting a
        // recording sets it false and runs the timer. After 3000 ms onFinish sets it true again.
        // For example, a stop press 2 s after the start only shows the too-short toast, while a
        // press at 3 s or later closes the recording.
        var canStop = false

        // Left empty because only completion matters; the 1000 ms tick interval has no effect.
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            canStop = true
        }
    }.also { it.canStop = true }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.let {
            // Skipped when the fragment has no activity yet.
            it.window.statusBarColor = ContextCompat.getColor(it, R.color.camera_status_bar)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        navigation = NavigationController(parentFragmentManager, remoteConfig)

        val binding = CameraBinding.inflate(inflater, container, false)
        this.binding = binding

        adsRepository.init(activity)

        Glide.get(binding.root.context).a()
        ViewPools.primaryPool?.a()
        ViewPools.secondaryPool?.a()

        // Disabled while a recording runs and re-enabled in accept when the recording finalizes.
        orientationManager = OrientationManager(requireActivity())

        session.refreshSpareLocationIfNeeded()

        cameraState = dataViewModel.cameraState
        with(cameraState.mediaType) {
            i(value)
        }

        // any change of the camera parameters rebinds the use cases
        val cameraObserver = Observer<Any?> { bindUseCases() }
        // Observing with viewLifecycleOwner removes these observers with the view. Each observer
        // also delivers its current value when the view starts, so several binds happen on start.
        // Binds that run before the provider is ready bind nothing, and the async listener binds
        // again later.
        cameraState.mediaType.observe(viewLifecycleOwner, cameraObserver)
        cameraState.lensFacing.observe(viewLifecycleOwner, cameraObserver)
        cameraState.audioEnabled.observe(viewLifecycleOwner, cameraObserver)
        cameraState.flashMode.observe(viewLifecycleOwner, cameraObserver)
        cameraState.extensionEnabled.observe(viewLifecycleOwner, cameraObserver)
        cameraState.whiteBalance.observe(viewLifecycleOwner, cameraObserver)
        // This observer reads overlayManager, which is assigned further down. It still works
        // because LiveData only dispatches once the view lifecycle is started, after onCreateView
        // has returned.
        cameraState.selectedVariant.observe(viewLifecycleOwner) { variant ->
            overlayManager.load(cameraState.layout, variant.value)
        }

        overlayManager = SkinPagerController(
                requireActivity(),
                billingRepository,
                binding.carouselView,
                null,
                settings,
                dataViewModel,
                weatherIconRepository,
                session,
                analyticsCenter,
                navigation,
                skinCatalogRepository,
                skinsRepository,
                myLocationManager
        )
        overlayManager.pageNotifier.addListener(OverlayPageListener(this, binding))
        overlayManager.touchListener = OverlayTouchListener(this, binding)

        // The !! requires selectedVariant to hold a value at view creation; a null value throws
        // here.
        overlayManager.load(cameraState.layout, cameraState.selectedVariant.value!!.value)
        // Restores the carousel page stored in cameraState.position, which onOverlaySelected
        // updates when the template changes.
        overlayManager.selectPosition(cameraState.position)
        binding.indicator.setViewPager(binding.carouselView)
        stickerManager = OverlayWidgetManager(
            activity = requireActivity(),
            container = binding.stickerContainer,
            config = settings,
            dataViewModel = dataViewModel,
            iconRepository = weatherIconRepository,
            session = session
        ).apply { isEditing = currentFragments.find { it is StickerFragment } != null }

        // Reloads the stickers that onStop copied into cameraState, so they survive view
        // recreation.
        cameraState.stickers.value?.also {
            stickerManager.loadInitialItems(it)
        }

        val particleManager = dataViewModel.particleManager
        particleManager.setActive(true)
        binding.particleView.apply {
            setParticleManager(particleManager)
            // Particles stay in NONE mode until a recording starts, and accept resets them to NONE
            // on finalize.
            setRecordingMode(ParticleMode.NONE)
        }

        // A change to any of the four weather keys refreshes every carousel page through
        // notifyDataSetChanged.
        val weatherObserver = Observer<Any?> { overlayManager.adapter.notifyDataSetChanged() }
        dataViewModel.weather("default").observe(viewLifecycleOwner, weatherObserver)
        dataViewModel.weather("past").observe(viewLifecycleOwner, weatherObserver)
        dataViewModel.weather("second_places_weather_wars").observe(viewLifecycleOwner, weatherObserver)
        dataViewModel.weather("secondary").observe(viewLifecycleOwner, weatherObserver)

        // Only a fresh creation triggers these fetches; a restore with a saved state bundle skips
        // them.
        if (savedInstanceState == null) {
            // A featured location fetches a "past" forecast for the session's coordinates and
            // date. Otherwise the device location is used, and when that location is null nothing
            // is fetched.
            if (session.isFeaturedLocationSelected) {
                val latitude = session.latitude
                val longitude = session.longitude
                val date = session.date
                dataViewModel.fetchForecast("past", latitude, longitude, date)
                dataViewModel.showCity("default", latitude, longitude)
            } else {
                myLocationManager.location?.also { userLocation ->
                    val latitude = userLocation.latitude
                    val longitude = userLocation.longitude
                    // The language code is lowercased with Locale.ROOT so the comparison does not
                    // depend on locale case rules. A code absent from SupportedLanguages.codes,
                    // say "xx", is sent as "en".
                    val language = Locale.getDefault().language.lowercase(Locale.ROOT)
                    dataViewModel.fetchWeather("default", latitude, longitude,
                            if (!SupportedLanguages.codes.contains(language)) "en" else language)
                    dataViewModel.showCity("default", latitude, longitude)
                }
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context
        // The provider future and then the extensions future both complete on the main executor,
        // so bindUseCases runs on the main thread and only after both are available.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context!!)
        cameraProviderFuture.addListener({
            // camera provider is now guaranteed to be available
            val provider = cameraProviderFuture.get()
            cameraProvider = provider
            val extensionsManagerFuture = ExtensionsManager.getInstanceAsync(context, provider)
            extensionsManagerFuture.addListener({
                extensionsManager = extensionsManagerFuture.get()
                bindUseCases()
            }, ContextCompat.getMainExecutor(context))
        }, ContextCompat.getMainExecutor(context))
    }

    /**
     * The progress views cover a photo save and a video finalize. onError and accept hide them
     * again.
     */
    private fun showProgress() {
        binding?.progressView?.visibility = View.VISIBLE
        binding?.progressBar?.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        binding?.progressView?.visibility = View.GONE
        binding?.progressBar?.visibility = View.GONE
    }

    /**
     * Rebuilds the whole camera session from the current CameraState, so a change to any single
     * setting reconfigures the preview and the capture use case together.
     */
    @Suppress("UNCHECKED_CAST")
    private fun bindUseCases() {
        // Unbinding first means only the preview and the new capture use case stay bound.
        // Otherwise the old ImageCapture or VideoCapture would still be attached alongside the new
        // one.
        cameraProvider?.unbindAll()

        val awbMode = when (cameraState.whiteBalance.value) {
            // A null white balance falls back to auto, so state that was never set still gives a
            // valid AWB mode.
            null, WhiteBalance.Auto -> CaptureRequest.CONTROL_AWB_MODE_AUTO
            WhiteBalance.CloudyDaylight -> CaptureRequest.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT
            WhiteBalance.Daylight -> CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT
            WhiteBalance.Incandescent -> CaptureRequest.CONTROL_AWB_MODE_INCANDESCENT
            WhiteBalance.Fluorescent -> CaptureRequest.CONTROL_AWB_MODE_FLUORESCENT
        }

        val previewBuilder = Preview.Builder()
        val mirrorMode = if (settings.flipHorizontal) MirrorMode.MIRROR_MODE_ON else MirrorMode.MIRROR_MODE_OFF
        // The flip setting changes the preview only on SDK 33 and above. Photo output is flipped
        // separately through ImageCapture metadata in onCaptureButtonClick.
        if (Build.VERSION.SDK_INT >= 33) {
            previewBuilder.setMirrorMode(mirrorMode)
        }
        // The AWB mode goes into the preview's Camera2 capture requests only; the capture use case
        // built below gets no AWB option.
        Camera2Interop.Extender(previewBuilder)
                .setCaptureRequestOption(CaptureRequest.CONTROL_AWB_MODE, awbMode)
        val preview = previewBuilder.build()
        binding?.let {
            preview.setSurfaceProvider(it.previewView.surfaceProvider)
        }

        // Any value other than Front, including null, selects the back camera.
        val lensFacing = if (cameraState.lensFacing.value == CameraFacing.Front) {
            CameraSelector.LENS_FACING_FRONT
        } else {
            CameraSelector.LENS_FACING_BACK
        }
        var cameraSelector = CameraSelector.Builder()
                .requireLensFacing(lensFacing)
                .build()

        // When the extensions manager is not ready yet, the plain selector is used. When it is
        // ready, the selector is replaced only if the manager reports availability and
        // extensionEnabled is true, and an ExtensionAvailabilityEvent carrying that flag goes to
        // the default EventBus on every bind.
        extensionsManager?.let { manager ->
            val available = manager.d(cameraSelector)
            if (available && cameraState.extensionEnabled.value == true) {
                cameraSelector = manager.a(cameraSelector)
            }
            EventBus.getDefault().h(ExtensionAvailabilityEvent(available, true, true))
        }

        val useCase: UseCase = if (cameraState.mediaType.value == MediaType.Video) {
            // The quality selector allows lower qualities as fallbacks when the chosen one is not
            // supported by the camera.
            val quality = if (settings.isHighVideoQuality()) Quality.f else Quality.e
            val recorder = Recorder.Builder()
                    .setQualitySelector(QualitySelector.from(quality, FallbackStrategy.lowerQualityThan(quality)))
                    .build()
            VideoCapture.withOutput(recorder)
        } else {
            // Only explicit On and Off map directly; any other value, including null, gives auto
            // flash.
            val flashMode = when (cameraState.flashMode.value) {
                FlashMode.On -> ImageCapture.FLASH_MODE_ON
                FlashMode.Off -> ImageCapture.FLASH_MODE_OFF
                else -> ImageCapture.FLASH_MODE_AUTO
            }
            ImageCapture.Builder()
                    .setFlashMode(flashMode)
                    .build()
        }

        // The async future listeners can run after the fragment is removed, so binding is skipped
        // then. Binding to viewLifecycleOwner ties the use cases to the view's lifecycle.
        if (isAdded) {
            camera = cameraProvider?.bindToLifecycle(viewLifecycleOwner, cameraSelector, preview, useCase)
        }
        captureUseCase = useCase
    }

    /**
     * Hides the progress overlay shown by the capture click and shows the exception message in a
     * dialog when a context is still available.
     */
    override fun onError(exception: ImageCaptureException) {
        hideProgress()
        exception.printStackTrace()
        context?.let {
            AlertDialog.Builder(it)
                    .setMessage(exception.message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
        }
    }

    override fun accept(videoEvent: VideoRecordEvent) {
        // Only the Finalize event is handled; start and status events pass through unchanged.
        if (videoEvent is VideoRecordEvent.Finalize) {
            hideProgress()
            // These steps undo what starting a recording set up: the particle mode, the removed
            // settings panel, the recording flag and the disabled orientation manager. They run
            // whether the recording succeeded or failed.
            binding?.particleView?.setRecordingMode(ParticleMode.NONE)
            if (isAdded && !isStateSaved) {
                // Popping the "recording" entry inclusively reverses the transaction that removed
                // CameraSettingsFragment, so the panel returns. It is skipped after the state is
                // saved because a back-stack pop then throws.
                parentFragmentManager.popBackStack("recording", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
            cameraState.recording.k(false)
            orientationManager.enable()
            if (videoEvent.error != VideoRecordEvent.Finalize.ERROR_NONE) {
                context?.let {
                    AlertDialog.Builder(it)
                            .setMessage(videoEvent.cause?.message)
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                }
            } else {
                // On success, the saved video's URI and the exported overlay go to the shared
                // editor view model under the source "taken_photo".
                photoEditor.photoUri = videoEvent.outputResults.outputUri.toString()
                photoEditor.source = "taken_photo"
                overlayManager.exportOverlay(photoEditor.overlayData)
                // The editor-open event is sent only while the fragment is resumed.
                if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                    EventBus.getDefault().e(EditorOpenEvent(EditorMode.EDITOR, true))
                }
            }
        }
    }

    override fun onFragmentRemoved(fragment: Fragment) {
        // Closing the sticker editor while this fragment is visible ends sticker editing,
        // refreshes the sticker views and shows the overlay again, in case the hide_show menu item
        // had hidden it.
        if (isVisible && fragment is StickerFragment) {
            stickerManager.isEditing = false
            stickerManager.updateViews()
            overlayManager.overlayView?.visibility = View.VISIBLE
        }
        if (!isDetached && fragment is AdvancedOptionsFragment) {
            // The isInitialized check covers removals reported before onCreateView has built the
            // overlay manager.
            if (::overlayManager.isInitialized && overlayManager.currentOverlayState == OverlayState.ADVANCED_ON) {
                overlayManager.restoreOverlayState(OverlayState.ADVANCED_OFF)
            }
        }
    }

    override fun onFragmentAdded(fragment: Fragment) {
        // Fragments added before onCreateView are skipped here; the isEditing initializer in
        // onCreateView covers a StickerFragment that is already present.
        if (fragment is StickerFragment && ::stickerManager.isInitialized) {
            stickerManager.isEditing = true
        }
    }

    /**
     * Detaches the sticker and overlay managers from the view and the activity before binding is
     * nulled, so the next onCreateView builds fresh ones.
     */
    override fun onDestroyView() {
        stickerManager.clear()
        stickerManager.activity = null
        overlayManager.destroy()
        binding?.particleView?.clearMemory()
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Registering here delivers the sticky LoadItemEvent to onOverlaySelected. overlayManager
        // is always set by now because onCreateView runs before onStart.
        EventBusUtils.register(this)
        binding?.particleView?.onStart()
        overlayManager.restoreOverlayState(cameraState.overlayState)
    }

    override fun onStop() {
        // Unregistering comes first, so no bus event changes the overlay or stickers while their
        // state is copied into cameraState.
        EventBusUtils.unregister(this)
        cameraState.overlayState = overlayManager.currentOverlayState
        cameraState.stickers.k(stickerManager.stickers)
        binding?.particleView?.onStop()
        super.onStop()
    }

    /**
     * Sticky, so an overlay choice made while this fragment was stopped is delivered on the next
     * register.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onOverlaySelected(event: LoadItemEvent) {
        EventBus.getDefault().j(event)
        val layout = event.layout
        // A layout change reloads the carousel; the !! requires selectedVariant to hold a value. A
        // template change only stores the found position, which onCreateView applies through
        // selectPosition.
        if (cameraState.layout != layout) {
            overlayManager.load(layout, cameraState.selectedVariant.value!!.value)
            cameraState.layout = layout
        }
        val template = event.template
        if (cameraState.template != template) {
            val position = overlayManager.findPosition(layout, template)
            cameraState.position = position
            cameraState.template = template
        }
    }

    @Subscribe
    fun onCaptureButtonClick(event: CaptureButtonClickEvent) {
        context?.let { context ->
            if (EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA)) {
                if (cameraState.mediaType.value == MediaType.Photo) {
                    this.context?.let { photoContext ->
                        // create a timestamped output file to hold the image
                        val name = "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault())
                                .format(Date())
                        // A photoQuality of -1 saves PNG; any other value, such as 90, saves JPEG.
                        val mimeType = if (settings.photoQuality == -1) "image/png" else "image/jpeg"
                        val contentValues = ContentValues().apply {
                            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                        }

                        // create output options object which contains file + metadata
                        val metadata = ImageCapture.Metadata().apply {
                            // Mirrors the saved image by the same flipHorizontal setting that
                            // mirrors the preview.
                            isReversedHorizontal = settings.flipHorizontal
                        }
                        val outputFileOptions = ImageCapture.OutputFileOptions.Builder(
                                photoContext.contentResolver,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                contentValues
                        )
                                .setMetadata(metadata)
                                .build()
                        (captureUseCase as? ImageCapture)?.takePicture(
                                outputFileOptions,
                                ContextCompat.getMainExecutor(photoContext),
                                this
                        )
                        // The progress overlay stays up until the ImageCapture callback reports
                        // back.
                        showProgress()
                        analyticsCenter.tracker("firebase")?.logEvent(null, "capture")
                    }
                } else {
                    // Video also needs the recording permissions; without them a request is made
                    // and the method returns without touching the recording state.
                    if (!EntryPoints.hasRecordingPermissions()) {
                        val text = getString(R.string.camera_permission_needed_body)
                        EntryPoints.requestRecordingPermissions(REQUEST_RECORDING_PERMISSIONS, this, text)
                        return
                    }
                    if (cameraState.recording.value == true) {
                        // User has pressed the video capture button to stop recording
                        if (timer.canStop) {
                            videoRecording?.close()
                            showProgress()
                        } else {
                            this.context?.let {
                                Toast.makeText(it, R.string.message_video_too_short, Toast.LENGTH_LONG).show()
                            }
                        }
                    } else {
                        this.context?.let { recordContext ->
                            timer.canStop = false
                            binding?.particleView?.setRecordingMode(ParticleMode.RECORDING)
                            cameraState.recording.k(true)
                            orientationManager.disable()

                            // The settings panel is removed in a transaction named "recording" so
                            // that accept can pop it back on finalize. It is skipped after the
                            // state is saved, because committing then throws.
                            if (isAdded && !isStateSaved) {
                                val fragmentManager = parentFragmentManager
                                fragmentManager.findFragmentByTag(CameraSettingsFragment::class.java.name)?.also { fragment ->
                                    fragmentManager.beginTransaction()
                                            .setCustomAnimations(R.anim.fragment_settings_enter,
                                                    R.anim.fragment_settings_exit,
                                                    R.anim.fragment_settings_enter,
                                                    R.anim.fragment_settings_exit)
                                            .remove(fragment)
                                            .addToBackStack("recording")
                                            .commit()
                                }
                            }

                            // create a timestamped output file to hold the video
                            val name = "TMP_VID_" + SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault())
                                    .format(Date()) + ".mp4"
                            val contentValues: ContentValues = ContentValues().apply {
                                put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                            }

                            // create output options object which contains file + metadata
                            val mediaStoreOutput = MediaStoreOutputOptions.Builder(
                                    recordContext.contentResolver,
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                                        .setContentValues(contentValues)
                                        .build()

                            // start recording to the mediaStoreOutput
                            @Suppress("UNCHECKED_CAST")
                            videoRecording = (captureUseCase as? VideoCapture<Recorder>)?.output
                                    ?.prepareRecording(recordContext, mediaStoreOutput)
                                    ?.apply {
                                        // Audio is added only when audioEnabled is true; null or
                                        // false records silent video.
                                        if (cameraState.audioEnabled.value == true) {
                                            withAudioEnabled()
                                        }
                                    }
                                    ?.start(ContextCompat.getMainExecutor(recordContext), this)

                            // The recording overlay action waits until the overlay view has been
                            // laid out.
                            overlayManager.overlayView?.let { view ->
                                ViewUtils.runOnLayout(view, RecordingOverlayAction(this))
                            }
                            timer.start()
                            analyticsCenter.tracker("firebase")?.logEvent(null, "capture")
                        }
                    }
                }
            } else {
                val hint = getString(R.string.camera_permission_required_body)
                EasyPermissions.requestPermissions(this, hint, REQUEST_CAMERA_PERMISSION,
                        Manifest.permission.CAMERA)
            }
        }
    }

    @Subscribe
    fun onSubscriptionUpdate(event: SubscriptionUpdateEvent) {
        // Passes the billing repository's active flag to the overlay carousel whenever a
        // subscription update event arrives.
        overlayManager.onUpdateSubscriptionState(isSubscriptionActive = billingRepository.isActive)
    }

    @Subscribe
    fun onToolSelected(event: ToolbarToolTapEvent) {
        // Only the sticker tool and the four listed tools open a screen; any other tool type is
        // ignored here.
        when (event.tool.type) {
            ToolType.STICKERS -> navigation.openStickers()

            ToolType.DOOR_REFINE,
            ToolType.DOOR_COLOR,
            ToolType.SKY_COLOR,
            ToolType.FLOWERS -> navigation.openTool(event.tool.type)

            else -> {
            }
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Overlay values are applied only for an OK result with data. Each key is optional, and a
        // missing key leaves its field unchanged.
        if (requestCode == REQUEST_OVERLAY_VALUES && resultCode == Activity.RESULT_OK && data != null) {
            data.getString("location")?.also { location ->
                cameraState.overlayValues.location = location
            }

            // Int.MAX_VALUE marks a missing temperature. A bundle without "temperature" changes
            // nothing, while 21 sets the temperature to 21.
            val temperature = data.getInt("temperature", Int.MAX_VALUE)
            if (temperature != Int.MAX_VALUE) {
                cameraState.overlayValues.temperature = temperature
            }

            data.getString("weather")?.also { weather ->
                cameraState.overlayValues.weather = weather
            }

            (data.getParcelable<Parcelable>("position") as? LatLng)?.also { latLng ->
                session.setFeaturedLocation(latLng.latitude, latLng.longitude)
                // A returned position becomes the session's featured location and the "default"
                // city, the same pair that a fresh creation reads to fetch the "past" forecast.
                dataViewModel.showCity("default", latLng.latitude, latLng.longitude)
            }

            (data.getParcelable<Parcelable>("secondary_position") as? LatLng)?.also { latLng ->
                dataViewModel.showCity("secondary", latLng.latitude, latLng.longitude)
            }

            data.getString("text")?.also { text ->
                cameraState.overlayValues.text = text
            }
            data.getString("emoji_text")?.also { emojiText ->
                cameraState.overlayValues.emojiText = emojiText
            }

            // Reloads the carousel once after all values are applied.
            overlayManager.adapter.reload()
        }
        // The sticker manager gets every result, whatever its request code.
        stickerManager.onFragmentResult(requestCode, resultCode, data)
    }

    @Subscribe
    fun onPermissionsGranted(event: PermissionsGrantedEvent) {
        // Repeats the provider and extensions chain from onViewCreated, so the camera binds once
        // permission arrives, even if the first attempt found no permission.
        if (event.permissions.contains(Manifest.permission.CAMERA)) {
            context?.also { context ->
                val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
                val hostActivity = context as HostActivity
                cameraProviderFuture.addListener({
                    // camera provider is now guaranteed to be available
                    val provider = cameraProviderFuture.get()
                    cameraProvider = provider
                    val extensionsManagerFuture = ExtensionsManager.getInstanceAsync(hostActivity, provider)
                    extensionsManagerFuture.addListener({
                        extensionsManager = extensionsManagerFuture.get()
                        bindUseCases()
                    }, ContextCompat.getMainExecutor(hostActivity))
                }, ContextCompat.getMainExecutor(context))
            }
        }
    }

    @Subscribe
    fun onStickerMenuItemClick(event: MenuClickEvent) {
        // Clear empties the stickers. Back pops the parent back stack only while the fragment is
        // added. hide_show toggles the overlay between VISIBLE and INVISIBLE, which keeps its
        // layout space.
        when (event.id) {
            R.id.clear -> stickerManager.clear()
            R.id.back -> if (isAdded) {
                parentFragmentManager.popBackStack()
            }
            R.id.hide_show -> overlayManager.overlayView?.let {
                it.visibility = if (it.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
            }
        }
    }

    @Subscribe
    fun onStickerSelected(event: StickerSelectedEvent) {
        // The single selected sticker is wrapped in a one-element list for addStickers.
        stickerManager.addStickers(listOf(event.sticker))
    }

    companion object {
        /**
         * Request codes for the camera permission, the recording permissions and overlay-value
         * results; only the overlay code is checked in onFragmentResult.
         */
        private const val REQUEST_CAMERA_PERMISSION = 111
        private const val REQUEST_RECORDING_PERMISSIONS = 3421
        private const val REQUEST_OVERLAY_VALUES = 1463
    }
}
