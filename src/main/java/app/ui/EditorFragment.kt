/*
 * Runs the photo and video editor screen. It wraps the captured or picked media in a swipeable
 * skin pager, a sticker layer and a video surface, and rebuilds the Glide preview whenever the
 * filter, rotation or mirror state held in PhotoEditorViewModel changes. Tool panels reply through
 * EventBus events, which arrive only between registration in onStart and unregistration in onStop;
 * they update view model or camera state and then refresh the preview or the overlay manager. A
 * shot request first passes a premium and ad gate, then processMerge hands the media, transforms,
 * date and location to VideoSurfaceHandler, whose created file comes back through
 * onMergedFileCreated. The managers are built in onCreateView and released in onDestroyView, so
 * callbacks that can fire outside that window check isInitialized first.
 */
package app.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.maps.model.LatLng
import dagger.hilt.android.AndroidEntryPoint
import java.io.Serializable
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.presentation.ui.customviews.advanced.ShapeView
import org.greenrobot.eventbus.EventBus
import app.wrapper.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.badges.DeferredAction
import ads.AdsRepository
import app.anim.DimensionRatioUpdater
import app.aspectratio.AspectRatioCancelEvent
import app.aspectratio.AspectRatioSelectedEvent
import app.backstack.ActivityResultListener
import app.background.BackgroundApplyEvent
import app.background.BackgroundCancelEvent
import app.billing.BillingRepository
import app.camera.CameraState
import app.camera.MediaType
import app.config.RemoteConfig
import app.data.EditorBinding
import app.dialog.ProgressDialogFragment
import app.dialog.ResultListener
import app.editor.ColorApplyEvent
import app.editor.ColorCancelEvent
import app.editor.ColorSelectedEvent
import app.eventbus.EventBusHelper
import app.events.FilterItemClickEvent
import app.events.OverlaySelectedEvent
import app.events.SubscriptionUpdateEvent
import app.exif.setDateTaken
import app.filters.FilterCancelEvent
import app.glide.transform.MatrixTransformation
import location.LocationTracker
import app.map.DialogClickHandler
import app.mapvideo.VideoSurfaceHandler
import app.media.ImageFormat
import app.media.MediaUtils
import app.media.PermissionUtils
import app.media.ViewPools
import app.network.NavigationController
import app.observers.BindingAction
import app.overlay.MenuClickEvent
import app.overlay.OverlayWidgetManager
import app.overlay.StickerFragment
import app.runnables.ViewReadyRunnable
import app.share.WhatsNewDialogFragment
import ui.overlays.skins.SkinPagerController
import app.skins.SkinCatalogCache
import app.skins.SkinCatalogRepository
import app.skins.SkinsRepository
import app.stickers.StickerSelectedEvent
import app.store.FilterCatalog
import app.store.Session
import app.store.SettingsStore
import app.store.WeatherIconRepository
import app.text.TextStateWriter
import app.toolbar.ToolSelectedEvent
import app.tools.ToolType
import app.media2.PhotoEditorViewModel
import app.media2.StatsViewModel
import app.media2.WhatsNewViewModel
import app.views.ViewUtils
import app.weather.language.SupportedLanguages
import app.weather.ui.AspectRatio
import app.weather.ui.OverlayState

/**
 * Receives results from the tool editor and the sticker manager through deliverResult, and follows
 * child fragment attach and detach to switch overlay modes.
 */
@AndroidEntryPoint
class EditorFragment : BaseHiltSettingsFragment(), ResultListener, ActivityResultListener {

    companion object

    /**
     * Holds the edit state for the current media: filterId, rotation, scaleX and scaleY, the
     * camera bitmap, the image and video uris, and the adsHandled flag. Being fragment scoped, it
     * outlives view recreation.
     */
    private val editorViewModel: PhotoEditorViewModel by viewModels()
    /**
     * Supplies camera state, the particle manager and the weather and place results, keyed by
     * strings such as "default" and "past".
     */
    private val dataViewModel: WhatsNewViewModel by viewModels()
    private val statsViewModel: StatsViewModel by viewModels()

    /**
     * Set in onCreateView and nulled in onDestroyView, so code that can run while no view exists
     * reaches views through binding?.
     */
    private var binding: EditorBinding? = null

    @Inject
    lateinit var settings: SettingsStore

    @Inject
    lateinit var weatherIconRepository: WeatherIconRepository

    @Inject
    lateinit var photoFilterRepository: FilterCatalog

    @Inject
    lateinit var session: Session

    @Inject
    lateinit var remoteConfig: RemoteConfig

    /**
     * Not injected, because it needs parentFragmentManager; onCreateView builds a new instance for
     * each view.
     */
    lateinit var navigation: NavigationController

    @Inject
    lateinit var skinCatalogCache: SkinCatalogCache

    @Inject
    lateinit var skinCatalogRepository: SkinCatalogRepository

    @Inject
    lateinit var skinsRepository: SkinsRepository

    @Inject
    lateinit var myLocationManager: LocationTracker

    @Inject
    lateinit var billingRepository: BillingRepository

    @Inject
    lateinit var adsRepository: AdsRepository

    /**
     * Taken from dataViewModel, so aspect ratio, overlay category, skin position and stickers
     * survive when the view is rebuilt.
     */
    lateinit var cameraState: CameraState

    /**
     * Created in onCreateView; onFragmentAttached and onFragmentDetached check isInitialized
     * because child fragments can attach before that.
     */
    lateinit var overlayManager: SkinPagerController

    lateinit var stickerManager: OverlayWidgetManager

    /**
     * Reassigned in onGalleryFileSelected when a video is picked, after the previous handler is
     * released.
     */
    lateinit var mergeManager: VideoSurfaceHandler

    /**
     * Runs once per fragment instance, before any view exists; each pool call is skipped when that
     * pool is null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ViewPools.primaryPool?.a()
        ViewPools.secondaryPool?.a()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Built first because the skin pager created below receives it.
        navigation =
            NavigationController(
                parentFragmentManager, remoteConfig
            )
        val itemBinding: EditorBinding =
            EditorBinding.inflate(inflater, container, false)
        binding = itemBinding

        // Must be assigned before the managers below read frontCamera, aspectRatio,
        // overlayCategory and skinPosition.
        cameraState = dataViewModel.cameraState

        // Bound to the video uri current at inflation. isFrontCamera is true only when the
        // LiveData holds exactly true, so a null value counts as the back camera.
        mergeManager = VideoSurfaceHandler(
            context = itemBinding.root.context,
            textureView = itemBinding.textureView,
            filePath = editorViewModel.videoUri,
            settings = settings,
            catalogRepository = photoFilterRepository,
            isFrontCamera = cameraState.frontCamera.value == true
        )

        // The skin pager gets both the billing repository and the location source, which it uses
        // to decide premium skins and to fill weather values into skins.
        overlayManager = SkinPagerController(
            activity = requireActivity(),
            billingRepository = billingRepository,
            viewPager = itemBinding.viewPager,
            statusDisplay = itemBinding.dynamicLogo,
            settings = settings,
            locationSource = dataViewModel,
            iconRepository = weatherIconRepository,
            session = session,
            analyticsCenter = analyticsCenter,
            navigationController = navigation,
            skinCatalogRepository = skinCatalogRepository,
            skinsRepository = skinsRepository,
            locationTracker = myLocationManager
        )
        overlayManager.addPageListener(SkinChangeListener(this, itemBinding, 2))
        overlayManager.skinViewListener = SkinViewListener(this, itemBinding, 2)
        overlayManager.colorManager = editorViewModel.colorManager

        // Requires cameraState.aspectRatio to already hold a value; the !! throws
        // NullPointerException otherwise.
        overlayManager.loadSkins(
            cameraState.overlayCategory,
            cameraState.aspectRatio.value!!.value
        )
        // Runs after loadSkins because the saved position indexes the list that was just loaded.
        overlayManager.setCurrentPosition(
            cameraState.skinPosition
        )

        itemBinding.pageIndicator.setViewPager(itemBinding.viewPager)
        // post defers the runnable until overlayContainer has been attached and laid out.
        itemBinding.overlayContainer.post(ViewReadyRunnable(this, 18))

        stickerManager = OverlayWidgetManager(
            requireActivity(),
            itemBinding.stickerContainer,
            settings,
            dataViewModel,
            weatherIconRepository,
            session
        )
        // Seeds the editing flag from the child fragments attached at inflation time;
        // onFragmentAttached and onFragmentDetached change it later.
        stickerManager.editing = getAttachedFragments().any { it is StickerFragment }

        // Restores stickers kept in camera state, so they reappear after view recreation; nothing
        // is restored when the list is null.
        cameraState.stickers.value?.let { stickers ->
            stickerManager.restoreStickers(stickers)
        }

        itemBinding.photoView.a.r.add(PhotoMatrixListener(itemBinding))

        // apply the saved aspect ratio to the preview frame
        AspectRatio.fromValue(cameraState.aspectRatio.value?.value)?.let {
            // An unknown ratio string makes fromValue return null, and the frame then keeps its
            // layout default.
            itemBinding.aspectRatioLayout
                .dimensionRatioValue = it.ratio
        }

        val particleManager = dataViewModel.particleManager
        itemBinding.particleView.setParticleManager(particleManager)

        // The handler's state callbacks are routed to a deferred action that holds the particle
        // manager and this fragment.
        mergeManager.stateListener = DeferredAction(
            3, particleManager, this
        )

        // These observers are bound to viewLifecycleOwner, so they stop before onDestroyView nulls
        // the binding they touch.
        cameraState.mediaType.observe(viewLifecycleOwner, Observer(BindingAction(itemBinding, 18)))
        editorViewModel.background.observe(viewLifecycleOwner, Observer(ActionInvoker(this, 2)))
        editorViewModel.opacity.observe(viewLifecycleOwner, Observer(ActionInvoker(this, 3)))

        // handle back pressed
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            ExitConfirmCallback(this, itemBinding)
        )

        // observe weather data
        val weatherObserver =
            ChangeCallback(this, 1)
        // A single ChangeCallback serves all four result keys. processMerge later reads "past"
        // when the session has a custom date and "default" otherwise.
        dataViewModel.getResult("default").observe(viewLifecycleOwner, weatherObserver)
        dataViewModel.getResult("past").observe(viewLifecycleOwner, weatherObserver)
        dataViewModel.getResult("second_places_weather_wars").observe(viewLifecycleOwner, weatherObserver)
        dataViewModel.getResult("secondary").observe(viewLifecycleOwner, weatherObserver)

        // hint for stories overlays when the ratio is not 9:16
        if (cameraState.overlayCategory == "stories") {
            // The hint needs all three conditions: a stories category, a ratio other than "9:16",
            // and a first creation. For example, "stories" at "1:1" on a fresh start shows the
            // dialog, but the same state after recreation does not.
            if (cameraState.aspectRatio.value?.value != "9:16") {
                if (savedInstanceState == null) {
                    context?.let {
                        AlertDialog.Builder(
                            it
                        )
                            .setTitle(R.string.hint)
                            .setMessage(R.string.hint_stories_overlay_selected)
                            .setPositiveButton(
                                android.R.string.ok,
                                DialogClickHandler(this, 1)
                            )
                            .show()
                    }
                }
            }
        }

        return itemBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set here, once the view exists, rather than in the layout.
        binding?.photoView?.scaleType = ImageView.ScaleType.CENTER_CROP
        // handle ads visibility
        adsRepository.adFreeUnlocked.observe(
            viewLifecycleOwner, Observer(ActionInvoker(this, 0))
        )
        // The interstitial is preloaded only while this view model has not yet handled ads;
        // updatePremiumState and onCreateShotRequest set that flag.
        if (!editorViewModel.adsHandled) {
            adsRepository.loadInterstitial(activity, ActionInvoker(this, 1))
        }
    }

    override fun onStart() {
        super.onStart()

        // Registration ends in onStop, so non-sticky events posted while stopped are lost.
        // onOverlaySelected and onGalleryFileSelected are sticky and are delivered on the next
        // register.
        EventBusHelper.register(this)

        // For video, the hint is hidden for remote or stream uris and shown otherwise, including
        // when videoUri is null. Photos rebuild the preview instead.
        if (cameraState.mediaType.value == MediaType.Video) {
            val hintView: View? = binding?.videoHint?.root
            if (hintView != null) {
                var visibility = View.VISIBLE
                editorViewModel.videoUri?.let {
                    val uri = Uri.parse(it)
                    if (MediaUtils.isRemoteUri(uri)
                        || MediaUtils.isStreamUri(uri)
                    ) {
                        visibility = View.GONE
                    }
                }
                hintView.visibility = visibility
            }
        } else {
            reloadPreview()
        }

        // Restores the overlay mode and paging state that onStop saved.
        overlayManager.applyOverlayMode(cameraState.overlayMode)
        overlayManager.enablePaging(editorViewModel.pagingEnabled)
    }

    override fun onStop() {
        // Unregisters first so that no event handler runs while the state below is being copied
        // back.
        EventBusHelper.unregister(this)
        cameraState.overlayMode = overlayManager.overlayMode
        editorViewModel.pagingEnabled = overlayManager.pagingEnabled
        super.onStop()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registers under the class name, so every EditorFragment instance uses the same tag.
        fragmentTagManager.register(EditorFragment::class.java.name)
    }

    /**
     * Order of teardown: the sticker selection and its listener are dropped and the overlay is
     * destroyed before the binding they were built on is nulled, and the video handler is released
     * before the view goes away.
     */
    override fun onDestroyView() {
        stickerManager.clearSelection()
        stickerManager.selectionListener = null
        overlayManager.destroy()
        binding?.let {
            it.particleView.stopParticles()
        }
        mergeManager.release()
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Deactivates the ads repository and clears its interstitial once the fragment itself is
        // destroyed, not merely its view.
        adsRepository.active = false
        adsRepository.interstitialAd = null
        super.onDestroy()
    }

    override fun onFragmentAttached(
        fragment: Fragment) {
        // Attachments that happen before onCreateView built the overlay are ignored entirely.
        if (!::overlayManager.isInitialized) {
            return
        }

        // When a StickerFragment attaches while this fragment is visible, sticker editing turns
        // off, the stickers are refreshed and a hidden skin view is shown again.
        if (isVisible && fragment is StickerFragment) {
            if (!::stickerManager.isInitialized) {
                return
            }
            stickerManager.editing = false
            stickerManager.refreshStickers()

            overlayManager.getCurrentSkinView()
                ?.let {
                    it.visibility = View.VISIBLE
                }
        }

        if (isDetached) {
            return
        }
        // A PerspectiveFragment always passes. A ToolbarFragment passes only while the mode is
        // ADVANCED_ON, and any other fragment returns. A passing fragment turns paging on and sets
        // ADVANCED_OFF.
        if (fragment !is PerspectiveFragment) {
            if (fragment !is ToolbarFragment) return
            if (overlayManager.overlayMode != OverlayState.ADVANCED_ON) {
                return
            }
        }

        overlayManager.enablePaging(true)

        overlayManager.applyOverlayMode(
            OverlayState.ADVANCED_OFF
        )
    }

    override fun onFragmentDetached(fragment: Fragment) {
        // Detaching the sticker fragment turns editing back on, mirroring the attach branch.
        if (fragment is StickerFragment) {
            if (::stickerManager.isInitialized) {
                stickerManager.editing = true
            }
        }
        // Detaching a PerspectiveFragment locks paging and switches to ROTATION_XY.
        if (fragment is PerspectiveFragment) {
            if (!::overlayManager.isInitialized) {
                return
            }

            overlayManager.enablePaging(false)

            overlayManager.applyOverlayMode(OverlayState.ROTATION_XY)
        }
    }

    /**
     * Shows both the overlay layout and the bar; hideProgress is the reverse. Both do nothing once
     * the binding is gone.
     */
    fun showProgress() {
        binding?.let {
            it.progressLayout.visibility = View.VISIBLE
        }
        binding?.let {
            it.progressBar.visibility = View.VISIBLE
        }
    }

    fun hideProgress() {
        binding?.let {
            it.progressLayout.visibility = View.GONE
        }
        binding?.let {
            it.progressBar.visibility = View.GONE
        }
    }

    override fun deliverResult(requestCode: Int, resultCode: Int, result: Bundle?) {
        // Custom values change only for an OK result with a bundle under request code 1463; each
        // key that is present overwrites its field.
        if (requestCode == 1463 && resultCode == Activity.RESULT_OK && result != null) {
            result.getString("location")?.let { cameraState.customValues.locationName = it }

            val temperatureKey: String = "temperature"
            // Integer.MAX_VALUE marks a missing key. For example, a bundle without "temperature"
            // returns MAX_VALUE from getInt and the stored temperature stays unchanged.
            val temperatureDefault = Integer.MAX_VALUE
            val temperature = result.getInt(temperatureKey, temperatureDefault)
            if (temperature != temperatureDefault) {
                cameraState.customValues.temperature = temperature
            }
            result.getString("weather")?.let { cameraState.customValues.weather = it }

            // use the selected position as the session location
            result.getParcelable<LatLng>("position")?.let {
                // The picked position becomes the session's custom location, and the place name is
                // reloaded under "default" for it.
                session.setCustomLocation(it.latitude, it.longitude)
                dataViewModel.loadPlace("default", it.latitude, it.longitude)
            }

            result.getString("text")?.let { cameraState.customValues.text = it }

            result.getString("emoji_text")?.let { cameraState.customValues.emojiText = it }

            // Redraws the skins with the new custom values.
            overlayManager.skinAdapter.refreshValues()
        }

        // The sticker manager receives every result, whatever the request code or result code.
        stickerManager.onResult(
            requestCode,
            resultCode,
            result
        )
    }

    fun reloadPreview() {
        // RGB_565 uses two bytes per pixel instead of four. skipMemoryCache makes each call decode
        // again rather than reuse a bitmap cached from the previous settings.
        var options = RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .skipMemoryCache(true)
        val transformations = ArrayList<Transformation<Bitmap>>()

        // add photo filter matrix
        if (editorViewModel.filterId != 0) {
            transformations.addAll(
                photoFilterRepository.filters.get(editorViewModel.filterId).asList()
            )
        }

        // add rotation and flip matrix
        if (editorViewModel.rotation != 0f
            || editorViewModel.scaleX != 1f
            || editorViewModel.scaleY != 1f
        ) {
            // Added only when the state differs from identity, that is rotation 0 and scale 1 on
            // both axes; a flip shows up as a scale of -1.
            transformations.add(
                MatrixTransformation(
                    editorViewModel.rotation,
                    editorViewModel.scaleX,
                    editorViewModel.scaleY
                )
            )
        }

        if (transformations.isNotEmpty()) {
            // Skipped when the list is empty, so untouched images get no transform step.
            options = options.transform(*transformations.toTypedArray())
        }

        // camera bitmap first, content url otherwise
        val bitmap = editorViewModel.bitmap
        var loaded: Any?
        if (bitmap != null) {
            // copy by reference if no filters transformations are applied
            loaded = if (editorViewModel.filterId > 0) {
                // copy can return null, in which case the preview falls back to imageUri below.
                bitmap.copy(Bitmap.Config.RGB_565, true)
            } else {
                bitmap
            }

            if (loaded == null) {
                loaded = editorViewModel.imageUri
            }
        } else {
            loaded = editorViewModel.imageUri
        }

        // if is url
        if (loaded is String) {
            // Caps decode size from the heap. For example, a maxMemory of 268,435,456 bytes
            // divided by 4 is 67,108,864, whose square root is 8192, and dividing by 3 gives 2730
            // pixels.
            val maxSize: Int = (Math.sqrt(
                Runtime.getRuntime().maxMemory() / 4.0
            ) / 3.0).toInt()

            val fileInfo = MediaUtils.getFileInfo(
                Uri.parse(loaded)
            )
            // A file whose size is unknown is also capped, as is one whose longer side exceeds the
            // cap; the override is square, so Glide fits both sides within it.
            if (fileInfo == null || Math.max(fileInfo.width, fileInfo.height) > maxSize) {
                options = options.override(
                    maxSize,
                    maxSize
                )
            }
        }

        // submit() runs without a view target; ImageRequestListener receives the loaded bitmap or
        // the failure.
        Glide.with(this).asBitmap().load(loaded).apply(options)
            .listener(ImageRequestListener(this, 0))
            .submit()

        // Progress is shown after the request is queued.
        showProgress()
    }

    fun updatePremiumState() {
        val skinPager = overlayManager
        // Ad-free unlock counts the same as a purchase. adsHandled is set only on true and is
        // never cleared here, so losing premium later does not bring the ad back in this view
        // model.
        val isPremium = billingRepository.isPremium() || adsRepository.adFreeUnlocked.value == true
        val adapter = skinPager.skinAdapter
        adapter.premium = isPremium
        if (isPremium) {
            editorViewModel.adsHandled = true
        }
        // A full refresh, so every page redraws its premium lock state.
        adapter.notifyDataSetChanged()
    }

    fun onMergedFileCreated(uri: Uri, imageType: Int) {
        Log.i("onMergedFileCreated", "fileType:$imageType uri:$uri")

        // Type 1 starts a fresh session: custom values, camera state, particles and edit state are
        // cleared, and weather and place are reloaded for the last known location. Any other type
        // restores the skin saved before merging.
        if (imageType == 1) {
            session.clearCustom()
            cameraState.reset()
            dataViewModel.particleManager.clearParticles()
            editorViewModel.clear()
            val location = myLocationManager.getLastLocation()
            if (location != null && context != null) {
                val latitude = location.latitude
                val longitude = location.longitude

                // For example, a device language of "DE" becomes "de" and is kept if supported; an
                // unsupported code falls back to "en".
                var language = Locale.getDefault().language.lowercase(Locale.ROOT)
                if (!SupportedLanguages.codes.contains(language)) {
                    language = "en"
                }

                dataViewModel.loadWeather(
                    "default",
                    latitude, longitude,
                    language
                )

                dataViewModel.loadPlace(
                    "default",
                    latitude,
                    longitude
                )
            }
        } else {
            overlayManager.restoreSkin(editorViewModel.savedSkin)
        }

        val shotAction = DeferredAction(2, this, uri)
        // Runs at once when the fragment can commit UI changes. Otherwise the action waits for
        // RESUMED, and lifecycleScope cancels the wait if the fragment is destroyed first.
        if (isVisible && !isStateSaved) {
            shotAction.invoke()
            return
        }
        // wait until the fragment can show the result
        lifecycleScope.launch {
            whenResumed {
                shotAction.invoke()
            }
        }
    }

    /**
     * Save bitmap into the mediastore
     */
    fun saveBitmap(bitmap: Bitmap) {
        // An output quality of -1 selects PNG and any other value JPEG. The compress call repeats
        // the same test, so the MIME type and the bytes agree.
        val contentMime: ImageFormat =
            if (settings.getOutputQuality() == -1) ImageFormat.PNG
            else ImageFormat.JPEG

        var outputStream: ParcelFileDescriptor.AutoCloseOutputStream? = null

        // get descriptor of new stored image
        val storageFile = MediaUtils.createMediaStoreFile(contentMime, null)
        if (storageFile != null) {
            try {
                // If opening fails, the stream stays null and compression is skipped, but the EXIF
                // step and finishPending still run on the new entry.
                outputStream = ParcelFileDescriptor.AutoCloseOutputStream(storageFile.openFileDescriptor())
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // write bitmap data to created file
            outputStream?.use {
                // Quality 100 applies to JPEG; PNG is lossless and ignores it. use closes the
                // stream, and with it the descriptor, when writing ends.
                bitmap.compress(
                    if (settings.getOutputQuality() == -1) Bitmap.CompressFormat.PNG
                    else Bitmap.CompressFormat.JPEG,
                    100,
                    it
                )
            }

            // A second descriptor is opened after the first one is closed, so EXIF is read from
            // the finished file.
            val fileDescriptor = storageFile.openFileDescriptor()

            // set date and last location to file
            fileDescriptor?.use {
                val exif = ExifInterface(it.fileDescriptor)

                exif.setDateTaken(Date())
                // Coordinates are written only when location tagging is on and a last location is
                // known.
                if (settings.isLocationTaggingEnabled()) {
                    val lastLocation = myLocationManager.getLastLocation()
                    if (lastLocation != null) {
                        val latLng = LatLng(
                            lastLocation.latitude,
                            lastLocation.longitude
                        )
                        exif.setLatLong(latLng.latitude, latLng.longitude)
                        exif.saveAttributes()
                    }
                }
            }

            // Runs after both the bitmap write and the EXIF step for this uri.
            MediaUtils.finishPending(storageFile.uri)
        }
    }

    fun showProgressDialog() {
        // Showing a dialog after onSaveInstanceState would throw IllegalStateException, so an
        // unattached or saved fragment does nothing.
        if (!isAdded || isStateSaved) {
            return
        }
        val progressDialogTag = ProgressDialogFragment::class.java.name
        val fm = parentFragmentManager
        // The tag lookup keeps at most one progress dialog in the parent manager.
        if (fm.findFragmentByTag(progressDialogTag) != null) {
            return
        }

        // display progress dialog
        val progressDialogFragment = ProgressDialogFragment()
        progressDialogFragment.arguments = Bundle().apply {
            putInt("request_code", 0)
        }
        progressDialogFragment
            .show(fm, progressDialogTag)
    }

    /**
     * Updates the text of the open dialog, if any; with no dialog under the tag it does nothing.
     */
    fun showProgressText(progressDescription: String) {
        // check if activity is not closed
        if (!isAdded || isStateSaved) return

        (parentFragmentManager
            .findFragmentByTag(ProgressDialogFragment::class.java.name) as? ProgressDialogFragment)
            ?.let { progressDialogFragment ->
                progressDialogFragment.descriptionView?.text = progressDescription
            }
    }

    fun showError(ex: Throwable) {
        // check if activity is not closed
        if (!isAdded || isStateSaved) {
            return
        }

        val fm = parentFragmentManager
        (fm.findFragmentByTag(ProgressDialogFragment::class.java.name) as? ProgressDialogFragment)?.let { progressDialogFragment ->
            val message = ex.message
            // A null exception message leaves the description empty. The dialog is dismissed 3000
            // ms later, and only if the view still exists to post the action.
            progressDialogFragment.descriptionView?.text = message

            view?.postDelayed(DismissProgressAction(0, progressDialogFragment, this), 3000L)
        }
    }

    /**
     * processedFragment 0 merges a photo and 1 merges a video. Any other value, null included,
     * only stores the current weather.
     */
    fun processMerge(processedFragment: Int?) {
        // A custom session date wins over now, and it also chooses the "past" weather result over
        // "default" below.
        val timeGiven = if (session.hasCustomDate()) {
            session.getCustomDate()
        } else {
            Date()
        }.time

        // A custom session location wins; otherwise the last tracked fix is used, and with neither
        // the location is null.
        val location: LatLng? = if (session.hasCustomLocation()) {
            LatLng(
                session.getLatitude(),
                session.getLongitude()
            )
        } else {
            myLocationManager.getLastLocation()?.let {
                LatLng(it.latitude, it.longitude)
            }
        }

        val requestCode = if (session.hasCustomDate()) {
            "past"
        } else {
            "default"
        }
        val currentWeather =
            dataViewModel
                .getWeather(requestCode)
                .value
                ?.currentConditions

        // The in-memory camera bitmap is preferred over the image uri string.
        val selectableAdapterMedia: Any? =
            editorViewModel.bitmap ?: editorViewModel.imageUri

        editorViewModel.currentWeather = currentWeather

        if (processedFragment == 0) {
            // also store the original image if enabled in settings
            if (settings.isSaveOriginalEnabled() && PermissionUtils.hasStoragePermission()) {
                if (selectableAdapterMedia is Bitmap) {
                    saveBitmap(selectableAdapterMedia)
                } else if (selectableAdapterMedia is String) {
                    Glide.with(this).asBitmap()
                        .load(
                            selectableAdapterMedia
                        ).listener(ImageRequestListener(this, 1))
                        .submit()
                }
            }

            val isAdvancedSkinSelected = Ref.BooleanRef()
            // The traversal hands each view of the current skin to the matcher, which can set the
            // flag.
            ViewUtils.traverse(
                overlayManager.getCurrentSkinView(),
                ViewTypeMatcher(isAdvancedSkinSelected, 0)
            )

            if (isAdvancedSkinSelected.element) {
                // The advanced path gets no date argument, unlike mergePhoto below, which receives
                // the session or current date.
                mergeManager.mergeAdvancedSkin(
                    editorViewModel.orientation,
                    editorViewModel.filterId,
                    editorViewModel.rotation,
                    editorViewModel.scaleX,
                    editorViewModel.scaleY,
                    binding?.overlayContainer,
                    this,
                    selectableAdapterMedia,
                    location
                )
                return
            }

            val orientation = editorViewModel.orientation
            val filterId = editorViewModel.filterId
            val rotation = editorViewModel.rotation
            val scaleX = editorViewModel.scaleX
            val scaleY = editorViewModel.scaleY
            val layout = binding?.overlayContainer

            mergeManager.mergePhoto(
                orientation,
                filterId,
                rotation,
                scaleX,
                scaleY,
                layout,
                this,
                Date(
                    timeGiven
                ),
                selectableAdapterMedia,
                location
            )
            return
        }
        if (processedFragment == 1) {
            binding?.overlayContainer?.let { frameLayout ->
                // pause the skin video while encoding
                val hasVideoSkin = Ref.BooleanRef()
                // The same traversal pattern sets hasVideoSkin, and the handler's media player is
                // paused before merging.
                ViewUtils.traverse(frameLayout, ViewTypeMatcher(hasVideoSkin, 1))
                if (hasVideoSkin.element) {
                    mergeManager.mediaPlayer?.pause()
                }

                // Requires an aspect ratio value; !! throws when it is null. The merge is skipped
                // entirely when the binding is gone.
                val aspectRatio = cameraState.aspectRatio.value!!.value

                mergeManager.mergeVideo(
                    frameLayout,
                    aspectRatio,
                    this,
                    location
                )
            }
        }
    }

    @Subscribe
    fun onCreateShotRequest(event: ShotRequest) {
        // The gate runs in order: premium merges at once, then an already handled ad merges, then
        // a paid skin shows the dialog, and otherwise an interstitial is shown before merging.
        if (billingRepository.isPremium()) {
            processMerge(event.type)
            return
        }

        val skinAdapter = overlayManager.skinAdapter
        val position = overlayManager.pager.currentIndex
        // A position past the end of the id list gives null, which is then treated like a free
        // skin.
        val currentSkin = if (skinAdapter.skinIds.size > position) {
            skinAdapter.skins[position]
        } else {
            null
        }

        if (editorViewModel.adsHandled) {
            processMerge(event.type)
            return
        }

        if (currentSkin != null && !currentSkin.isFree) {
            // showIfPossible can return null; then no dialog appears and this request produces no
            // merge. The continue action keeps the event so the shot can be resumed.
            val whatsNewFragment = WhatsNewDialogFragment.showIfPossible(parentFragmentManager)

            whatsNewFragment?.onCancelAction = ShotBuilderListener(
                this, 0)
            whatsNewFragment?.onContinueAction = DeferredAction(
                1, this, event
            )

            return
        }

        // Set before the ad is shown, so the next shot in this view model goes straight to
        // processMerge.
        editorViewModel.adsHandled = true

        activity?.let {
            adsRepository.showInterstitial(it)
        }

        processMerge(event.type)
    }

    @Subscribe
    fun onMirrorSelected(event: MirrorEvent) {
        // Each flip flag maps to -1 and a clear flag to 1; reloadPreview then adds the matrix
        // transform when either is -1.
        editorViewModel.scaleX =
            if (event.flipX) -1f
            else 1f

        editorViewModel.scaleY =
            if (event.flipY) -1f
            else 1f

        // refresh editor
        reloadPreview()

        // An applied event also closes the panel, but only while the back stack can still be
        // changed.
        if (event.applied) {
            if (isAdded && !isStateSaved) {
                parentFragmentManager.popBackStack()
            }
        }
    }

    @Subscribe
    fun onRotationSelected(event: RotationSelectedEvent) {
        // A preview event adds its angle to the current rotation and an applied event sets it
        // outright. For example, 270 plus 180 gives 450 % 360 = 90; Kotlin's % keeps the sign, so
        // -90 stays -90.
        editorViewModel.rotation =
            (if (!event.applied) event.angle + editorViewModel.rotation else event.angle) % 360f

        // refresh editor
        reloadPreview()

        if (event.applied && isAdded && !isStateSaved) {
            parentFragmentManager.popBackStack()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onOverlaySelected(event: OverlaySelectedEvent) {
        // Removing the sticky event stops it from being delivered again at the next registration.
        EventBus.getDefault().removeStickyEvent(event)
        val category = event.category
        if (cameraState.overlayCategory != category) {
            // Skins are reloaded before the category is stored, and findSkinPosition below
            // searches under the new category.
            overlayManager.loadSkins(
                category,
                cameraState.aspectRatio.value!!.value
            )
            cameraState.overlayCategory = category
        }

        val skinId = event.skinId
        if (cameraState.skinId != skinId) {
            val position = overlayManager.findSkinPosition(category, skinId)
            cameraState.skinPosition = position
            cameraState.skinId = skinId
        }
    }

    @Subscribe
    fun onAspectRatioApply(event: AspectRatioSelectedEvent) {
        val aspectRatio = event.option.aspectRatio
        // Animates and stores only a real change. IndexedValue takes index 1 for "1:1" and 0 for
        // any other ratio.
        if (cameraState.aspectRatio.value!!.value != aspectRatio.ratioName()) {
            animateAspectRatioChange(aspectRatio)

            cameraState.aspectRatio.value = IndexedValue(
                if (aspectRatio.ratioName() == "1:1") 1
                else 0, aspectRatio.ratioName()
            )
        }
    }

    @Subscribe
    fun onAspectRatioCancel(event: AspectRatioCancelEvent) {
        val aspectRatio = event.aspectRatio
        // Cancelling restores the ratio carried by the event, through the same animation and index
        // rule as applying.
        if (cameraState.aspectRatio.value!!.value != aspectRatio.ratioName()) {
            animateAspectRatioChange(
                aspectRatio
            )
            cameraState.aspectRatio.value = IndexedValue(
                if (aspectRatio.ratioName() == "1:1") 1
                else 0, aspectRatio.ratioName()
            )
        }
    }

    @Subscribe
    fun onPerspectiveCancel(event: PerspectiveCancelEvent) {
        overlayManager.setOverlayRotation(
            event.defaultRotation
        )
    }

    @Subscribe
    fun onOpacityApply(event: AlphaUpdated) {
        // Both the apply and cancel handlers write opacity, and the opacity observer set up in
        // onCreateView updates the view.
        editorViewModel.opacity.value = event.alpha
    }

    @Subscribe
    fun onOpacityCancel(event: AlphaSelected) {
        editorViewModel.opacity.value = event.alpha
    }

    @Subscribe
    fun onCropCancel(event: CropCancelEvent) {
        overlayManager.enablePaging(true)

        // cancel image crop action
        editorViewModel.bitmap?.recycle()
        editorViewModel.bitmap = null

        // refresh editor preview
        reloadPreview()
    }

    @Subscribe
    fun onCropApply(event: CropApplyEvent) {
        // Paging is turned back on because the crop tool disables it when it opens.
        overlayManager.enablePaging(true)

        binding?.let {
            val image = it.photoView
            // The cropped result is read back from imageUri, and PhotoLoadListener receives it
            // together with the photo view.
            Glide.with(this).asBitmap()
                .load(editorViewModel.imageUri)
                .listener(PhotoLoadListener(
                    this,
                    image
                )).submit()
        }
    }

    @Subscribe
    fun onFilterCancelled(event: FilterCancelEvent) {
        // An unchanged id skips the preview rebuild; the same rule applies to item clicks below.
        if (editorViewModel.filterId != event.filterId) {
            editorViewModel.filterId = event.filterId
            reloadPreview()
        }
    }

    @Subscribe
    fun onFilterItemClick(event: FilterItemClickEvent) {
        if (editorViewModel.filterId != event.filterId) {
            editorViewModel.filterId = event.filterId
            reloadPreview()
        }
    }

    @Subscribe
    fun onSubscriptionUpdate(event: SubscriptionUpdateEvent) {
        updatePremiumState()
    }

    /**
     * Subscribe selected tool action
     */

    @Subscribe
    fun onToolSelected(event: ToolSelectedEvent) {
        // Logs the tool name as "select_tool" when a firebase tracker is available.
        analyticsCenter.getTracker("firebase")?.let {
            it.logEvent(Bundle().apply {
                putString("tool_name", event.tool.type.name)
            }, "select_tool")
        }

        when (event.tool.type) {
            ToolType.RESET -> {
                // Reset restores the current skin's background, or none when there is no skin,
                // resets its colors, refreshes the skin, closes the panel and rebuilds the
                // preview.
                val currentSkin = overlayManager.getCurrentSkin()
                editorViewModel.setBackground(
                    currentSkin?.let { it.skin.backgroundName },
                    false
                )
                overlayManager.getCurrentSkinView()?.let {
                    editorViewModel.colorManager.resetColors(it)
                    it.invalidate()
                }

                overlayManager.refreshSkin(overlayManager.getCurrentSkinView())

                if (isAdded && !isStateSaved) {
                    parentFragmentManager.popBackStack()
                }

                reloadPreview()
            }

            ToolType.NOTES -> openTextEditor()

            ToolType.CROP -> {
                // crop is only available for still images
                if (cameraState.mediaType.value == MediaType.Photo) {
                    overlayManager.enablePaging(false)
                    navigation.openCrop()
                } else {
                    context?.let {
                        Toast
                            .makeText(it, R.string.feature_not_available_browsing, Toast.LENGTH_LONG)
                            .show()
                    }
                }
            }

            ToolType.GRIDVIEW -> {
                val ratioStringValue: String? = cameraState.aspectRatio.value?.value
                val currentAspectRatio = AspectRatio.fromValue(ratioStringValue)

                // The selector opens only when the stored ratio string parses to a known
                // AspectRatio.
                currentAspectRatio?.let {
                    navigation.openAspectRatioSelector(it)
                }
            }

            ToolType.SHAPE -> {
                val navigationController = navigation
                var schema: Serializable? = null
                val skinView = overlayManager.getCurrentSkinView()
                if (skinView != null) {
                    // schema stays null when there is no skin view or the view found is not a
                    // ShapeView; the selector is opened either way.
                    val shapeView = skinView.findViewById<View>(2131362056)
                    if (shapeView != null && shapeView is ShapeView) {
                        schema = shapeView.schema
                    }
                }
                navigationController.openBackgroundSelector(schema)
            }

            ToolType.COLOR -> {
                val colorManager = editorViewModel.colorManager
                // Snapshots the current color so that onColorCancel can restore it.
                colorManager.savedColor = colorManager.currentColor
                navigation.openColorSelector()
            }

            ToolType.TRANSPARENT -> {
                val navigationController = navigation
                // The skin view's own alpha wins, then the stored opacity, and finally 1.0.
                val desiredAlpha: Float = overlayManager.getCurrentSkinView()?.alpha
                    ?: (editorViewModel.opacity.value ?: 1.0f)

                navigationController.openOpacityPanel(desiredAlpha)
            }

            ToolType.FILTER -> {
                if (cameraState.mediaType.value == MediaType.Photo) {
                    navigation.openFilters(
                        editorViewModel.filterId
                    )
                } else {
                    context?.let {
                        Toast.makeText(
                            it,
                            R.string.feature_not_available_video,
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                }
            }

            ToolType.PERSPECTIVE -> {
                val navigationController = navigation
                navigationController.openPerspective(
                    overlayManager.transformer.rotation
                )
            }

            // A negative scale on an axis means that axis is currently flipped.
            ToolType.MIRROR -> navigation.openMirror(
                editorViewModel.scaleX < 0f,
                editorViewModel.scaleY < 0f
            )

            ToolType.ROTATION -> navigation.openRotation(
                editorViewModel.rotation
            )

            ToolType.EXTRAS -> navigation.openExtras()

            ToolType.LOCATION,
            ToolType.TEMPERATURE,
            ToolType.WEATHER,
            ToolType.EMOJI -> {
                // The four types share one editor, opened with the tool type.
                val navigationController = navigation
                navigationController.openToolEditor(event.tool.type)
            }

            else -> Unit
        }
    }

    fun animateAspectRatioChange(aspectRatio: AspectRatio) {
        var aspectAnimator: Animator? = null
        if (binding?.viewPager != null) {
            // The pager fades to transparent over the short animation time, and the ratio
            // animation starts one animation time later, so the resize happens after the fade.
            val animTime: Long =
                resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

            val alphaBinding = binding
            val alphaAnimator = ObjectAnimator.ofFloat(
                alphaBinding?.viewPager,
                "alpha",
                if (alphaBinding != null) alphaBinding.viewPager.alpha else 1f,
                0f
            )
            alphaAnimator.duration = animTime

            val aspectBinding = binding
            if (aspectBinding != null) {
                val layout = aspectBinding.aspectRatioLayout
                val animator = ValueAnimator.ofFloat(
                    layout.dimensionRatioValue,
                    aspectRatio.ratio
                )
                // Each animation frame writes the interpolated ratio into the layout through
                // DimensionRatioUpdater.
                animator.addUpdateListener(DimensionRatioUpdater(layout, 1))
                aspectAnimator = animator
            }
            aspectAnimator?.duration = animTime
            aspectAnimator?.startDelay = animTime
            // The listener receives the target ratio and animTime for work done when the resize
            // animation changes state.
            aspectAnimator?.addListener(
                AspectRatioAnimatorListener(
                    this,
                    aspectRatio,
                    animTime,
                    2
                )
            )

            // The ratio animator is null only when the binding disappeared between the two reads.
            alphaAnimator.start()
            aspectAnimator?.start()
        }
    }

    fun openTextEditor() {
        val skinView = overlayManager.getCurrentSkinView()
        // The text views are collected first, so the writer can record each one's state into the
        // bundle during the traversal.
        val textViews = ViewUtils.findTextViews(skinView)
        val bundle = Bundle()
        ViewUtils.traverse(skinView, TextStateWriter(8, bundle, textViews))
        navigation.showTextEditor(bundle)

        val firebaseTracker = analyticsCenter.getTracker("firebase")
        firebaseTracker?.logEvent(null, "enter_text_editor")
    }

    @Subscribe(sticky = true)
    fun onGalleryFileSelected(event: GalleryFileSelectedEvent) {
        // Dropping the sticky event keeps the same file from being applied twice. A missing
        // binding or file info ignores the pick.
        EventBus.getDefault().removeStickyEvent(event)
        val itemBinding = binding
        val fileUri = event.uri
        val fileInfo = MediaUtils.getFileInfo(fileUri)

        if (itemBinding != null && fileInfo != null) {
            this.editorViewModel.source =
                "editor_android_gallery"

            val mimeType = fileInfo.mimeType
            // The MIME substring picks the mode. A type containing neither "image" nor "video"
            // leaves the media unchanged, but the metadata handling below still runs.
            if (mimeType.contains("image")) {
                cameraState.mediaType.value = MediaType.Photo
                editorViewModel.imageUri = fileUri.toString()
                reloadPreview()
            } else if (mimeType.contains("video")) {
                cameraState.mediaType.value = MediaType.Video
                editorViewModel.videoUri = fileUri.toString()
                // The old handler is released before the new one takes the texture view, and the
                // replacement gets the application context and a new state listener.
                mergeManager.release()
                mergeManager = VideoSurfaceHandler(
                    context = itemBinding.root
                        .context.applicationContext,
                    textureView = itemBinding.textureView,
                    filePath = fileUri.toString(),
                    settings = settings,
                    catalogRepository = photoFilterRepository,
                    isFrontCamera = cameraState.frontCamera.value == true
                )
                mergeManager.stateListener = ShotBuilderListener(
                    this,
                    1
                )
            }

            if (settings.useGalleryMetadata()) {
                // take over the date of the file
                if (fileInfo.dateTaken != -1L) {
                    session.setCustomDate(
                        Date(fileInfo.dateTaken)
                    )
                }

                // take over the location of the file
                if (fileInfo.hasLocation()) {
                    // hasLocation is relied on to guarantee non-null coordinates for the !! calls.
                    session.setCustomLocation(
                        fileInfo.latitude!!,
                        fileInfo.longitude!!
                    )
                }
            } else {
                // With gallery metadata off, any custom date or location from an earlier pick is
                // cleared.
                session.clearCustom()
            }
        }
    }

    @Subscribe
    fun onColorSelected(event: ColorSelectedEvent) {
        overlayManager.getCurrentSkinView()?.let {
            val colorManager = editorViewModel.colorManager
            // The color manager is initialized lazily, from the first skin view that receives a
            // color.
            if (!colorManager.initialized) {
                colorManager.init(it)
            }
            colorManager.applyColor(event.color, it)
        }
    }

    @Subscribe
    fun onColorCancel(event: ColorCancelEvent) {
        overlayManager.getCurrentSkinView()?.let {
            editorViewModel
                .colorManager.restoreSavedColor(it)
        }
    }

    @Subscribe
    fun onColorApply(event: ColorApplyEvent) {
        val colorManager = editorViewModel.colorManager
        // Confirms the color, so later cancels restore this one.
        colorManager.savedColor = colorManager.currentColor
    }

    @Subscribe
    fun onBackgroundCancel(event: BackgroundCancelEvent) {
        // The background LiveData observer set up in onCreateView applies both cancelled and
        // applied values.
        editorViewModel.background.value = event.background
    }

    @Subscribe
    fun onBackgroundApply(event: BackgroundApplyEvent) {
        editorViewModel.background.value = event.option.background
    }

    @Subscribe
    fun onOverlayCatalogClick(event: OverlayCatalogClickEvent) {
        // track click on overlay catalog
        val analyticsTracker =
            analyticsCenter.getTracker("firebase")

        analyticsTracker?.let {
            it.logEvent(null, "enter_skin_catalog")
            it.logEvent(null, "enter_skin_catalog_from_editor")
        }

        navigation.openSkinCatalog()
    }

    @Subscribe
    fun onStickerSelected(event: StickerSelectedEvent) {
        stickerManager.addStickers(
            listOf(
                event.sticker
            )
        )
    }

    @Subscribe
    fun onStickerCatalogClick(event: StickerCatalogClickEvent) {
        // track click on sticker catalog
        val analyticsTracker =
            analyticsCenter.getTracker("firebase")

        analyticsTracker?.let {
            it.logEvent(null, "enter_stickers")
            it.logEvent(null, "enter_stickers_from_editor")
        }

        // The flag is true when no stickers have been placed yet.
        navigation.openStickerCatalog(
            stickerManager.stickers.size == 0
        )
    }

    @Subscribe
    fun onStickerMenuItemClick(event: MenuClickEvent) {
        when (event.itemId) {
            R.id.mlsdv_item_hide -> {
                overlayManager.getCurrentSkinView()?.let {
                    // INVISIBLE keeps the skin's layout space while hiding it, so toggling back
                    // does not shift the layout.
                    if (it.visibility == View.VISIBLE) {
                        it.visibility =
                            View.INVISIBLE
                    } else {
                        it.visibility =
                            View.VISIBLE
                    }
                }
            }

            R.id.mlsdv_item_close -> {
                if (isAdded && !isStateSaved) {
                    parentFragmentManager.popBackStack()
                }
            }

            // Applying only clears the sticker selection; the stickers stay placed.
            R.id.mlsdv_item_apply -> stickerManager.clearSelection()
        }
    }
}
