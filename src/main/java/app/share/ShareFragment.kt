/*
 * Runs the screen that shares an edited picture or video. onCreateView takes the media uri from
 * the fragment arguments, restores or derives the community-sharing toggle, starts a preview
 * loader and binds the share buttons to listener objects that receive this fragment. savePicture
 * stores a PictureDetailsEntity, and createSocialPostData builds a SocialPostData for a post; both
 * read editor state held in the activity-scoped view models and in Session, so they must run
 * before onShareFinished resets that state. shareToApp and openUrl pass the file or a link to
 * other apps through intents.
 */
package app.share

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.location.Geocoder
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.common.PendingAction
import app.config.RemoteConfig
import app.core.CallbackDispatcher
import app.events.EditorMode
import app.events.EditorOpenEvent
import app.events.FeedRefreshEvent
import app.journal.MultiClickListener
import app.map.PostEditLambda
import app.media.FileUtils
import app.media.ImageUtils
import app.media.MediaUtils
import app.media2.LoadPicturesAction
import app.media2.PhotoEditorViewModel
import app.media2.SocialPostData
import app.media2.WhatsNewViewModel
import app.media3.ExoPlayerHolder
import app.model.PictureDetailsEntity
import app.model.WeatherDataCurrentEntity
import app.onboarding.CallbackObserver
import app.pictures.PicturesRepository
import app.places.data.AddressFormatter
import app.social.BadgeSyncManager
import app.social.BillingManager
import app.social.GeocoderWrapper
import app.skins.SkinRepository
import app.sort.ButtonStateHolder
import app.store.Session
import app.store.SessionStore
import app.tasks.UserClickListener
import app.ui.BackPressHandler
import app.weather.WeatherCondition
import com.google.android.gms.maps.model.LatLng
import java.io.IOException
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch
import mobi.cylerix.photowheater.data.weather.models.WeatherData
import app.wrapper.EventBus

class ShareFragment : BaseFragment() {

    /**
     * Nothing shown here assigns it; onDestroyView releases it and sets it back to null.
     */
    private var player: ExoPlayerHolder? = null
    /**
     * Both view models are scoped to the activity, so they hold the editor's state across screens
     * until onShareFinished resets them.
     */
    private val photoViewModel: WhatsNewViewModel by activityViewModels()
    private val editorViewModel: PhotoEditorViewModel by activityViewModels()
    /**
     * onCreateView sets it from saved state or from the auto-share rule, and onSaveInstanceState
     * writes it back.
     */
    private val shareWithCommunity = MutableLiveData(false)
    /**
     * When set, its stored values win over editor state in createSocialPostData, and
     * onShareFinished keeps the file at uri instead of deleting it.
     */
    private var shareMedia: PictureDetailsEntity? = null
    /**
     * Copied from the "uri" argument in onCreateView, so it stays null when that argument is
     * missing.
     */
    private var uri: Uri? = null
    private val backPressedCallback = BackPressHandler(this, 2)
    private val pendingAction = PendingAction(this, 20)

    @Inject
    lateinit var skinFirebaseRepository: SkinRepository
    @Inject
    lateinit var weatherRepository: BadgeSyncManager
    @Inject
    lateinit var locationRepository: BillingManager
    @Inject
    lateinit var sessionStore: SessionStore
    @Inject
    lateinit var session: Session
    @Inject
    lateinit var geocoder: GeocoderWrapper
    @Inject
    lateinit var remoteConfig: RemoteConfig
    @Inject
    lateinit var picturesRepository: PicturesRepository

    companion object

    override fun isBottomNavigationVisible(): Boolean {
        return false
    }

    fun onShareFinished() {
        if (shareMedia == null) {
            val uri = uri
            if (uri != null) {
                // The picture was never saved, so the temporary file is removed
                FileUtils.deleteFile(uri)
            }
        }
        // Clears the custom date and location along with the editor history, so the next edit
        // starts from defaults and savePicture cannot reuse them.
        session.clear()
        photoViewModel.state.reset()
        photoViewModel.state.history.clear()
        editorViewModel.reset()
        // Signals that the editor should open again in social mode once sharing is over.
        EventBus.getDefault().post(EditorOpenEvent(EditorMode.SOCIAL, true))
    }

    /**
     * Each field takes the first value found: metadata read from the file, then the saved
     * shareMedia, then the live editor state. Reverse geocoding can block on I/O, and its failures
     * only leave the place fields empty.
     */
    suspend fun createSocialPostData(uri: Uri, description: String?, date: Long): SocialPostData {
        val postData = SocialPostData()
        postData.uri = uri
        val metadata = MediaUtils.readMetadata(uri)
        // Example: with no metadata and a saved latitude of 48.1 the result is 48.1; with neither,
        // it is 0.0. A pair of 0.0 values skips the whole location block below.
        val latitude = metadata?.latitude ?: shareMedia?.latitude ?: 0.0
        val longitude = metadata?.longitude ?: shareMedia?.longitude ?: 0.0
        if (latitude != 0.0 || longitude != 0.0) {
            val media = shareMedia
            // Coordinates are only published when the location was not picked by hand
            if (media == null || !media.customLocation || !session.hasCustomLocation()) {
                postData.latitude = latitude
                postData.longitude = longitude
            }
            try {
                if (Geocoder.isPresent()) {
                    // Asks for at most one address; a null list or an empty list both end in a
                    // null address.
                    val addresses = geocoder.getAddresses(latitude, longitude, 1)
                    val address = addresses?.firstOrNull()
                    // An index of -1 means the address has no lines, and it is then ignored.
                    if (address != null && address.maxAddressLineIndex > -1) {
                        val locality = AddressFormatter.locality(address)
                        val region = AddressFormatter.region(address)
                        val countryCode = address.countryCode
                        if (countryCode != null && !countryCode.isBlank()) {
                            postData.countryCode = address.countryCode
                        }
                        // Example: locality "Lyon" and region "Rhône" give "Lyon, Rhône"; with
                        // only the region it is "Rhône"; with neither, the location is an empty
                        // string.
                        val builder = StringBuilder()
                        if (locality != null) {
                            builder.append(locality)
                        }
                        if (builder.length > 0 && region != null) {
                            builder.append(", ")
                        }
                        if (region != null) {
                            builder.append(region)
                        }
                        postData.location = builder.toString().replace("\n", " ")
                    }
                    val context = context
                    if (context != null) {
                        // A second lookup in the English locale goes through the platform
                        // Geocoder, not the injected wrapper. It is skipped when the fragment has
                        // no context.
                        val englishAddress = Geocoder(context, Locale.ENGLISH)
                            .getFromLocation(latitude, longitude, 1)
                            ?.firstOrNull()
                        if (englishAddress != null && englishAddress.maxAddressLineIndex > -1) {
                            postData.localityEnglish = AddressFormatter.locality(englishAddress)
                            postData.regionEnglish = AddressFormatter.region(englishAddress)
                        }
                    }
                }
            } catch (e: IOException) {
                // The post is still built, without the place names that were not resolved.
                e.printStackTrace()
            }
        }
        val media = shareMedia
        // Example: a saved video "clip.mp4" with no stored type gets "video/" followed by whatever
        // PictureDetailsEntity.extensionOf returns for its path. With no saved media and no type
        // found, an empty string is used.
        val mimeType = metadata?.mimeType ?: if (media != null) {
            media.mimeType
                ?: ((if (media.isVideo()) "video/" else "image/") + PictureDetailsEntity.extensionOf(media.path))
        } else {
            MediaUtils.getMimeType(uri) ?: ""
        }
        postData.mimeType = mimeType
        postData.description = description ?: ""
        postData.date = date
        // The order is saved picture, then the manual weather override, then the current weather,
        // so a manual override wins over the live reading.
        postData.temperature = shareMedia?.temperature
            ?: photoViewModel.state.weatherOverride.temperature
            ?: editorViewModel.currentWeather?.temperature
        val skinId = shareMedia?.skinId ?: photoViewModel.state.skinId
        postData.skinName = if (skinId != null) {
            // If the skin is not found, its id is shown as the name.
            skinFirebaseRepository.getSkin(skinId)?.name ?: skinId
        } else {
            null
        }
        val weather = shareMedia?.weather ?: WeatherDataCurrentEntity.from(editorViewModel.currentWeather)
        if (weather != null) {
            // Fractional readings are cut toward zero by toInt, so 21.7 becomes 21 and -3.8
            // becomes -3.
            val values = HashMap<String, Long>()
            weather.temperature?.let { values["temperature"] = it.toInt().toLong() }
            weather.apparentTemperature?.let { values["apparentTemperature"] = it.toInt().toLong() }
            weather.temperatureLow?.let { values["temperatureLow"] = it.toInt().toLong() }
            weather.temperatureHigh?.let { values["temperatureHigh"] = it.toInt().toLong() }
            weather.uvIndex?.let { values["uvIndex"] = it.toInt().toLong() }
            val sunsetTime = weather.sunsetTime
            if (sunsetTime != null) {
                // Sunrise and sunset are kept unchanged, as millisecond times, because Date reads
                // them that way below.
                values["sunsetTime"] = sunsetTime
            }
            weather.humidity?.let { values["humidity"] = it.toInt().toLong() }
            weather.pressure?.let { values["pressure"] = it.toInt().toLong() }
            weather.windSpeed?.let { values["windSpeed"] = it.toInt().toLong() }
            val sunriseTime = weather.sunriseTime
            if (sunriseTime != null) {
                values["sunriseTime"] = sunriseTime
            }
            if (sunsetTime != null) {
                values["sunsetTime"] = sunsetTime
            }
            val dateTaken = metadata?.dateTaken
            // The condition and isNight are set only when sunrise, sunset and the capture time are
            // all known.
            if (sunriseTime != null && sunsetTime != null && dateTaken != null) {
                val icon = weather.icon
                if (icon != "UNKNOWN") {
                    val takenAt = Date(dateTaken)
                    // Here night runs to sunrise and starts at sunset. Example: sunset at 20:00
                    // and a capture at 20:10 give a night condition, while isNight stays false
                    // until 20:30.
                    val isNight = !takenAt.after(Date(sunriseTime)) || !takenAt.before(Date(sunsetTime))
                    postData.condition = WeatherCondition.fromIcon(WeatherData.Icon.valueOf(icon), isNight)
                }
                // Counts as night from sunset plus 30 minutes until sunrise
                postData.isNight = dateTaken <= sunriseTime || dateTaken >= sunsetTime + 1800000
            }
            // The weather values and the source are set only when some weather record exists.
            postData.weatherValues = values
            postData.source = "share_dialog"
        }
        return postData
    }

    /**
     * Stores the finished media as a PictureDetailsEntity in the repository and returns it. A date
     * or location chosen by hand in the session wins over the file metadata.
     */
    suspend fun savePicture(context: Context, uri: Uri): PictureDetailsEntity {
        val metadata = MediaUtils.readMetadata(uri)
        val overlayId = photoViewModel.state.overlayId
        val skinId = photoViewModel.state.skinId
        val time = when {
            // Example: no custom date and metadata dated at noon gives noon; with no metadata
            // either, the time of saving is used.
            session.hasCustomDate() -> session.customDate().time
            metadata != null -> metadata.dateTaken
            else -> Date().time
        }
        val location = when {
            session.hasCustomLocation() -> LatLng(session.customLatitude(), session.customLongitude())
            // hasLocation can be true while one coordinate is null, and that coordinate then
            // becomes 0.0.
            metadata != null && metadata.hasLocation() -> LatLng(metadata.latitude ?: 0.0, metadata.longitude ?: 0.0)
            else -> null
        }
        // Tags are the texts of the "default" layer's locality and feature layers. If the layer
        // list has no value yet, there are no tags.
        val tags = photoViewModel.layersOf("default").value
            ?.filter { it.text != null && (it.type == "locality" || it.type == "feature") }
            ?.map { it.text ?: "" }
            ?: emptyList()
        val temperature = photoViewModel.state.weatherOverride.temperature
            ?: editorViewModel.currentWeather?.temperature
        val mimeType = metadata?.mimeType ?: context.contentResolver.getType(uri)
        val path = uri.toString()
        // A missing mime type counts as an image.
        val isVideo = mimeType != null && mimeType.startsWith("video")
        // A video keeps the editor's source video path as its original; an image uses its own uri.
        val originalPath = if (isVideo) editorViewModel.videoPath else uri.toString()
        val size: Pair<Int, Int> = if (isVideo) {
            var widthText: String? = null
            var heightText: String? = null
            // use closes the descriptor; if it cannot be opened, both sizes fall back to 0.
            MediaUtils.openFileDescriptor(uri)?.use { descriptor ->
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(descriptor.fileDescriptor)
                widthText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                heightText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                retriever.release()
            }
            Pair(widthText?.toInt() ?: 0, heightText?.toInt() ?: 0)
        } else {
            try {
                // Any failure to read the image size is stored as a 0 by 0 image.
                ImageUtils.getImageSize(context, uri)
            } catch (e: Exception) {
                Pair(0, 0)
            }
        }
        // A missing location is stored as 0.0, 0.0, which createSocialPostData also treats as
        // having no location.
        val picture = PictureDetailsEntity(
            path,
            size.first,
            size.second,
            skinId,
            overlayId,
            location?.latitude ?: 0.0,
            location?.longitude ?: 0.0,
            Date(time),
            temperature,
            tags.toMutableList(),
            weather = WeatherDataCurrentEntity.from(editorViewModel.currentWeather),
            originalPath = originalPath,
            mimeType = mimeType,
            customDate = session.hasCustomDate(),
            customLocation = session.hasCustomLocation()
        )
        picturesRepository.savePicture(picture)
        // A sticky event is kept by the bus, so a feed that subscribes later still gets the
        // refresh.
        EventBus.getDefault().postSticky(FeedRefreshEvent())
        return picture
    }

    /**
     * The lookup throws NameNotFoundException for a package that is not installed; that case
     * returns false.
     */
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        try {
            if (context.packageManager.getPackageInfo(packageName, 0) != null) {
                return true
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return false
    }

    fun openUrl(context: Context, url: String) {
        try {
            // The intent is started from the fragment; the context is used only for the error
            // toast.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Toast.makeText(context.applicationContext, 2131951880, Toast.LENGTH_LONG).show()
        }
    }

    fun setOrientationLocked(locked: Boolean) {
        try {
            activity?.requestedOrientation = if (locked) {
                // LOCKED keeps the orientation the screen has now; USER returns rotation to the
                // user's setting.
                ActivityInfo.SCREEN_ORIENTATION_LOCKED
            } else {
                ActivityInfo.SCREEN_ORIENTATION_USER
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    /**
     * If the target app is installed and the uri has a known type, a chooser limited to that app
     * is shown. If the type is unknown, a toast is shown. If the app is missing, its store page is
     * opened, or a toast is shown when the store app is also absent.
     */
    fun shareToApp(context: Context, uri: Uri, packageName: String) {
        if (isPackageInstalled(context, packageName)) {
            val mimeType = MediaUtils.getMimeType(uri)
            if (mimeType != null) {
                val intent = Intent(Intent.ACTION_SEND)
                // Lets the receiving app read the content uri without holding storage permission.
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.setPackage(packageName)
                intent.type = mimeType
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                context.startActivity(Intent.createChooser(intent, context.getString(2131952717)))
                return
            }
            Toast.makeText(context.applicationContext, 2131951953, Toast.LENGTH_LONG).show()
            return
        }
        // The app is missing, so its store page is opened instead
        if (isPackageInstalled(context, "com.android.vending")) {
            openUrl(context, "market://details?id=$packageName")
            return
        }
        Toast.makeText(context.applicationContext, 2131951880, Toast.LENGTH_LONG).show()
    }

    override fun onDestroyView() {
        // The player is released before the view goes away, so it does not keep decoding for a
        // view that no longer exists.
        player?.release()
        player = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // A null value is saved as false. onCreateView reads the value back under the same key.
        outState.putBoolean("shareWithCommunity", shareWithCommunity.value == true)
        super.onSaveInstanceState(outState)
    }

    public override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = ButtonStateHolder.inflate(inflater, parent, false)
        val backButton = binding.toolbar
        val context = inflater.context
        // This is null only when the fragment has no arguments; a missing key gives 0.
        val requestCode = arguments?.getInt("request_code")
        backButton.setNavigationOnClickListener(UserClickListener(11, requestCode, this))
        val d = backButton.navigationIcon
        if (d != null) {
            d.setTint(ContextCompat.getColor(context, 2131100752))
        }
        val result = this.registerForActivityResult(
            LoadPicturesAction(6),
            CallbackDispatcher(this, 9)
        )
        val mutableLiveData = shareWithCommunity
        // Saved state wins, so a rotation keeps the user's choice. Otherwise the toggle starts on
        // only for request code 1548 with the remote flag enabled.
        mutableLiveData.value = if (savedInstanceState != null) {
            savedInstanceState.getBoolean("shareWithCommunity")
        } else {
            requestCode != null && requestCode == 1548 && remoteConfig.getBoolean("autoShareToSocial")
        }
        val postEditLambda = PostEditLambda(context, binding, this, requestCode, 2)
        mutableLiveData.observe(viewLifecycleOwner, CallbackObserver(postEditLambda))
        // The switch starts checked unless the value is exactly false.
        binding.shareWithCommunitySwitch.isChecked = mutableLiveData.value != false
        binding.shareWithCommunitySwitch.setOnCheckedChangeListener(CommunitySwitchListener(this, 0))
        binding.descriptionLayout.setEndIconOnClickListener(UserClickListener(12, binding, context))
        // Registered against the view lifecycle, so the callback is removed with the view and is
        // not added twice after the view is recreated.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            backPressedCallback
        )
        val uri = arguments?.getParcelable<Uri?>("uri")
        this.uri = uri
        // Without a uri, no preview is loaded and none of the share controls get click listeners.
        if (uri != null) {
            val isVideoUri = MediaUtils.isVideoUri(uri)
            val share = ShareClickListener(this, context, uri, 2)
            val loadState = kotlin.jvm.internal.C_2(0)
            // The preview load runs in the fragment's lifecycle scope, so it is cancelled when the
            // fragment is destroyed, not when only the view is.
            lifecycleScope.launch(
                block = SharePreviewLoader(loadState, isVideoUri, uri, this, binding, context)
            )
            val multiClickListener = FormClickListener(this, context, uri, binding, 0)
            binding.shareButton.setOnClickListener(multiClickListener)
            val disguise2 = ShareClickListener(uri, this, context)
            binding.firstShareIcon.setOnClickListener(disguise2)
            binding.firstShareLabel.setOnClickListener(disguise2)
            val install = ShareClickListener(this, context, uri, 1)
            binding.thirdShareIcon.setOnClickListener(install)
            binding.thirdShareLabel.setOnClickListener(install)
            binding.secondShareIcon.setOnClickListener(share)
            binding.secondShareLabel.setOnClickListener(share)
            // The "more" entry also gets the launcher registered above, so it can start another
            // activity and get its result back.
            val multiClickListener2 = MultiClickListener(context, uri, result, 5)
            binding.moreShareIcon.setOnClickListener(multiClickListener2)
            binding.moreShareLabel.setOnClickListener(multiClickListener2)
        }
        return binding.root
    }
}
