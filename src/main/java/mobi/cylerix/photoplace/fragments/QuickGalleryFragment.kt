/*
 * Shows a horizontal strip of images found on the device and lets the user pick one, or open the
 * system picker for an image or video, then hands the choice to the editor. A choice is recorded
 * as extras on the host activity's intent, and getMetadataFromCurrentImageSource reads those
 * extras back, so they must be written before metadata is read. When the app settings enable EXIF
 * reading, the metadata goes to requestDataDependsOnExif, which sets session location and date and
 * starts online or offline lookups; otherwise the session is restarted. Adapter clicks arrive over
 * the event bus only between onStart and onStop. Each successful pick ends by popping this
 * fragment and navigating to the editor.
 */
package mobi.cylerix.photoplace.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.realm.Realm

import java.io.File
import java.util.Date

import mobi.cylerix.appdal.common.model.LatLng
import mobi.cylerix.commonandroid.manager.MyLocationManager
import mobi.cylerix.commonandroid.manager.MyLocationManagerProvider
import mobi.cylerix.commonandroid.manager.MyNetworkManager
import mobi.cylerix.commonandroid.manager.MyNetworkManagerProvider
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.application.PhotoPlaceApplication
import mobi.cylerix.photoplace.config.MyBuildConfig
import mobi.cylerix.photoplace.data.repository.Session
import mobi.cylerix.photoplace.helpers.FileHelper
import mobi.cylerix.photoplace.helpers.IntentHelper
import mobi.cylerix.photoplace.helpers.NetworkRequestHelper
import mobi.cylerix.photoplace.helpers.OfflineRequestHelper
import mobi.cylerix.photoplace.navigation.Navigation
import mobi.cylerix.photoplace.presentation.ui.adapters.MiniGalleryAdapter
import mobi.cylerix.photoplace.util.AndroidStorageHelper
import mobi.cylerix.photoplace.util.EventBusUtils
import mobi.cylerix.photoplace.util.GalleryIntent
import mobi.cylerix.photoplace.util.UriMetadataExtractor
import mobi.cylerix.photoplace.util.UriMetadataExtractor.Metadata
import mobi.cylerix.photoplace.util.Utils

import org.apache.commons.lang3.time.DateUtils
import org.greenrobot.eventbus.Subscribe

open class QuickGalleryFragment : Fragment() {

    /**
     * Protected so subclasses can reach it; its last known location is the fallback when a file
     * carries no coordinates.
     */
    protected lateinit var myLocationManager: MyLocationManager
    /**
     * These lateinit fields are assigned in onActivityCreated, so touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var myNetworkManager: MyNetworkManager
    private lateinit var navigation: Navigation
    private lateinit var session: Session

    companion object {
        private const val TAG = "CameraBottomPanelMiniGa"

        /**
         * Takes no arguments, so the fragment carries no state in a Bundle.
         */
        fun newInstance(): QuickGalleryFragment {
            return QuickGalleryFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quick_gallery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the bar closes the panel by popping it off the parent back stack.
        view.findViewById<View>(R.id.bar).setOnClickListener(barClickListener)
        // The list scrolls sideways; setHasFixedSize tells RecyclerView that item changes won't
        // resize it.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each dependency comes from casting the application context, so a host application that
        // doesn't implement these types fails here with ClassCastException.
        session =
            (requireContext().applicationContext as PhotoPlaceApplication).session
        myNetworkManager =
            (requireContext().applicationContext as MyNetworkManagerProvider).myNetworkManager
        myLocationManager =
            (requireContext().applicationContext as MyLocationManagerProvider).myLocationManager
        navigation = Navigation(this)
        val images =
            AndroidStorageHelper().findAllImages(requireContext().contentResolver)
        // With no images, no adapter is set and only the "no recent photos" label is shown.
        if (images.size != 0) {
            requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter =
                MiniGalleryAdapter(requireContext(), images)
        } else {
            requireView().findViewById<TextView>(R.id.no_recent_photos_label).visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        // Subscribing only while started means adapter events fired while stopped are not handled
        // here.
        EventBusUtils.subscribe(this)
    }

    override fun onStop() {
        super.onStop()
        EventBusUtils.unsubscribe(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // pick photo or video using Android gallery
        when (requestCode) {
            // Request code 0 is routed to the gallery handler; any other code is ignored.
            0 -> {
                onAndroidGalleryResult(resultCode, data)
            }
        }
    }

    @Subscribe
    fun onEvent(event: MiniGalleryAdapter.OnHeaderClickEvent) {
        // The picker's answer comes back through onActivityResult.
        GalleryIntent.openGalleryForPickImageOrVideo(this)
    }

    @Subscribe
    fun onEvent(event: MiniGalleryAdapter.OnItemClickEvent) {
        // The chosen path is written onto the activity's own intent. An image_uri extra left by an
        // earlier gallery pick is not removed, and in that case the path still wins because
        // getMetadataFromCurrentImageSource reads it last.
        val intent = requireActivity().intent
        intent.putExtra(resources.getString(R.string.image_path), event.image.path)
        // Images enter the editor with mode false; videos use true.
        IntentHelper.setEditorMode(requireActivity(), false)
        intent.putExtra(getString(R.string.image_source_from), "mini_gallery")

        val application = requireActivity().applicationContext
        if (application is PhotoPlaceApplication) {
            val settings = application.settings
            // With EXIF reading on but no metadata found, neither the EXIF flow nor
            // session.restart runs.
            if (settings.isReadExifInformation) {
                val metadata = getMetadataFromCurrentImageSource()
                if (metadata != null) {
                    showDialogFileContainExifInformation(metadata)
                }
            } else {
                session.restart()
            }
        }
        // The immediate pop removes this panel synchronously before navigating, unlike the bar
        // listener's queued popBackStack.
        parentFragmentManager.popBackStackImmediate()
        enterEditor()
    }

    private val barClickListener: View.OnClickListener = View.OnClickListener {
        parentFragmentManager.popBackStack()
    }

    /**
     * Returns silently on a non-OK result, null data, null Uri or null MIME type. The type is
     * matched by substring, so "image/jpeg" takes the image path, "video/mp4" the video path, and
     * any other type does nothing.
     */
    private fun onAndroidGalleryResult(resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK)
            return
        if (data != null) {
            val selectedImageUri = data.data
            if (selectedImageUri != null) {
                val type = requireContext().contentResolver.getType(selectedImageUri)
                if (type != null) {
                    val intent = requireActivity().intent

                    if (type.contains("image")) {
                        // Removing image_path keeps a stale path from an earlier mini-gallery pick
                        // from overriding this Uri when metadata is read.
                        intent.removeExtra(resources.getString(R.string.image_path))
                        intent.putExtra(
                            resources.getString(R.string.image_uri),
                            selectedImageUri as Parcelable
                        )
                        IntentHelper.setEditorMode(requireActivity(), false)
                        intent.putExtra(
                            getString(R.string.image_source_from),
                            "camera_android_galley"
                        )
                        val application = requireContext().applicationContext
                        if (application is PhotoPlaceApplication) {
                            val settings = application.settings
                            if (settings.isReadExifInformation) {
                                val metadata = getMetadataFromCurrentImageSource()
                                if (metadata != null) {
                                    showDialogFileContainExifInformation(metadata)
                                }
                            } else {
                                session.restart()
                            }
                        }
                        parentFragmentManager.popBackStackImmediate()
                        enterEditor()
                    } else if (type.contains("video")) {
                        // Videos need a readable file path; if the Uri can't be resolved to one,
                        // only a toast is shown and the panel stays open.
                        val path = Utils.getFilePath(context, selectedImageUri)
                        if (FileHelper.canRead(path)) {
                            intent.putExtra(getString(R.string.last_record_path), path)
                            IntentHelper.setEditorMode(requireActivity(), true)
                            val application = requireContext().applicationContext
                            if (application is PhotoPlaceApplication) {
                                val settings = application.settings
                                if (settings.isReadExifInformation) {
                                    // Video metadata is assembled by hand. Any exception is
                                    // printed and swallowed, and the flow still pops and opens the
                                    // editor without restarting the session.
                                    try {
                                        var metadata: Metadata? = null
                                        val videoLocation = Utils.getLocationFromVideoFile(path)
                                        val videoDateTaken = Utils.getDateFromVideoFile(path)
                                        // A location that LatLng reports as isIdentity counts as
                                        // absent. When only a date is found, latLng stays at
                                        // Metadata's default.
                                        if (videoLocation != null && !videoLocation.isIdentity) {
                                            metadata = Metadata()
                                            metadata.apply {
                                                latLng = DoubleArray(2)
                                                latLng?.set(0, videoLocation.lat)
                                                latLng?.set(1, videoLocation.lng)
                                            }
                                        }
                                        if (videoDateTaken != null) {
                                            if (metadata == null)
                                                metadata = Metadata()
                                            metadata.apply {
                                                timestamp = videoDateTaken.time
                                            }
                                        }
                                        // If neither location nor date was found, nothing is
                                        // requested and the session is not restarted.
                                        if (metadata != null) {
                                            showDialogFileContainExifInformation(metadata)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                } else {
                                    session.restart()
                                }
                            }
                            parentFragmentManager.popBackStackImmediate()
                            enterEditor()
                        } else {
                            Toast.makeText(
                                requireActivity(),
                                R.string.failed_to_load_video_file,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Both extras are checked and the path is read second, so when both exist the file's metadata
     * replaces the Uri's.
     */
    private fun getMetadataFromCurrentImageSource(): Metadata? {
        var metadata: Metadata? = null
        val intent = requireActivity().intent
        // The Parcelable is cast to Uri unchecked, so a different Parcelable under this key would
        // throw.
        val imageUri = intent.getParcelableExtra<Parcelable?>(
            resources.getString(R.string.image_uri)
        )
        if (imageUri != null) {
            metadata = getMetadataFromUri(imageUri as Uri)
        }
        val imagePath = intent.getStringExtra(
            getString(R.string.image_path)
        )
        if (imagePath != null) {
            metadata = getMetadataFromFile(imagePath)
        }
        return metadata
    }

    private fun getMetadataFromFile(filePath: String): Metadata? {
        return UriMetadataExtractor().getMetadata(requireContext(), File(filePath))
    }

    private fun getMetadataFromUri(uri: Uri): Metadata? {
        return UriMetadataExtractor().getMetadata(requireContext(), uri)
    }

    /**
     * Despite the name, no dialog is shown; it forwards directly to requestDataDependsOnExif.
     */
    private fun showDialogFileContainExifInformation(metadata: Metadata) {
        requestDataDependsOnExif(metadata)
    }

    /**
     * True when the date is later than now minus one hour. At 12:00, 11:30 gives true and 10:59
     * gives false; future dates and a timestamp of 0 (1970) give true and false respectively.
     */
    private fun isTakenInLastHour(dateTakenPicture: Date): Boolean {
        return dateTakenPicture.after(DateUtils.addHours(Date(), -1))
    }

    /**
     * Chooses by connectivity, build flag, recency and whether the file has coordinates. If the
     * flag for the current connectivity is off, nothing happens at all.
     */
    private fun requestDataDependsOnExif(metadata: Metadata) {
        // This local session shadows the field but comes from the same application object.
        val session =
            (requireContext().applicationContext as PhotoPlaceApplication).session
        // A null latLng array falls back to (0.0, 0.0), and that value's isIdentity decides
        // hasExifLatLng. An array shorter than two elements would throw here.
        val latLng = metadata.latLng?.get(0)?.let {
            LatLng(metadata.latLng!![0], metadata.latLng!![1])
        } ?: LatLng(0.0, 0.0)
        // The timestamp is treated as epoch milliseconds.
        val exifDateTime = Date(metadata.timestamp)
        val hasExifLatLng = !latLng.isIdentity
        if (myNetworkManager.available) {
            // Device is online
            if (MyBuildConfig.ONLINE_ENABLED) {
                // For a photo from the last hour while online, the session is only restarted, with
                // no user location or date set, and details are fetched for the file's or the
                // device's position.
                if (isTakenInLastHour(exifDateTime)) {
                    session.restart()
                    if (hasExifLatLng) {
                        NetworkRequestHelper.requestLocationDetails(
                            requireContext(),
                            latLng
                        )
                        Toast.makeText(
                            requireContext(),
                            R.string.toast_exif_location_and_date,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        // Without a last known device location, no request or toast is made,
                        // although the session was already restarted above.
                        val myLastKnownLocation =
                            myLocationManager.lastKnowLocation
                        if (myLastKnownLocation != null) {
                            val deviceLatLng = LatLng(
                                myLastKnownLocation.latitude,
                                myLastKnownLocation.longitude
                            )
                            NetworkRequestHelper.requestLocationDetails(
                                requireContext(),
                                deviceLatLng
                            )
                            Toast.makeText(
                                requireContext(),
                                R.string.toast_exif_date,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                } else {
                    // For an older photo the session keeps the file's place and time, so the edit
                    // reflects when and where it was taken.
                    if (hasExifLatLng) {
                        // Location provided by image file
                        session.setLocationFromUser(latLng.lat, latLng.lng)
                        session.setDateFromUser(exifDateTime)
                        NetworkRequestHelper.requestLocationDetails(
                            requireContext(),
                            latLng
                        )
                        Toast.makeText(
                            requireContext(),
                            R.string.toast_exif_location_and_date,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        // An older photo without coordinates gets the device's current position
                        // paired with the file's date.
                        val myLastKnownLocation =
                            myLocationManager.lastKnowLocation
                        if (myLastKnownLocation != null) {
                            val deviceLatLng = LatLng(
                                myLastKnownLocation.latitude,
                                myLastKnownLocation.longitude
                            )
                            session.setLocationFromUser(deviceLatLng.lat, deviceLatLng.lng)
                            session.setDateFromUser(
                                (exifDateTime))
                            NetworkRequestHelper.requestLocationDetails(
                                requireContext(),
                                deviceLatLng
                            )
                            Toast.makeText(
                                requireContext(),
                                R.string.toast_exif_date,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }
        } else {
            // Device is offline
            if (MyBuildConfig.OFFLINE_ENABLED) {
                // Offline, both sides of the hour check do the same thing: set session location
                // and date, then ask OfflineRequestHelper for local weather from the default
                // Realm.
                if (isTakenInLastHour(exifDateTime)) {
                    if (hasExifLatLng) {
                        session.setLocationFromUser(latLng.lat, latLng.lng)
                        session.setDateFromUser(exifDateTime)
                        OfflineRequestHelper.requestLocalWeather(
                            Realm.getDefaultInstance(),
                            latLng
                        )
                        Toast.makeText(
                            requireContext(),
                            R.string.toast_exif_location_and_date,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        val myLastKnownLocation =
                            myLocationManager.lastKnowLocation
                        // As online, a missing device location skips everything, including the
                        // session updates.
                        if (myLastKnownLocation != null) {
                            val deviceLatLng = LatLng(
                                myLastKnownLocation.latitude,
                                myLastKnownLocation.longitude
                            )
                            session.setLocationFromUser(deviceLatLng.lat, deviceLatLng.lng)
                            session.setDateFromUser(
                                (exifDateTime))
                            OfflineRequestHelper.requestLocalWeather(
                                Realm.getDefaultInstance(),
                                deviceLatLng
                            )
                            Toast.makeText(
                                requireContext(),
                                R.string.toast_exif_date,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                } else {
                    if (hasExifLatLng) {
                        // Location provided by image file
                        session.setLocationFromUser(latLng.lat, latLng.lng)
                        session.setDateFromUser(exifDateTime)
                        OfflineRequestHelper.requestLocalWeather(
                            Realm.getDefaultInstance(),
                            latLng
                        )
                        Toast.makeText(
                            requireContext(),
                            R.string.toast_exif_location_and_date,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        val myLastKnownLocation =
                            myLocationManager.lastKnowLocation
                        if (myLastKnownLocation != null) {
                            val deviceLatLng = LatLng(
                                myLastKnownLocation.latitude,
                                myLastKnownLocation.longitude
                            )
                            session.setLocationFromUser(deviceLatLng.lat, deviceLatLng.lng)
                            session.setDateFromUser(
                                exifDateTime)
                            OfflineRequestHelper.requestLocalWeather(
                                Realm.getDefaultInstance(),
                                deviceLatLng
                            )
                            Toast.makeText(
                                requireContext(),
                                R.string.toast_exif_date,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the Navigation built in onActivityCreated, so it must not run before that.
     */
    private fun enterEditor() {
        navigation.navigateToEditor()
    }
}
