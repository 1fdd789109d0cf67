/*
 * Shows a journal of days as a three-column grid grouped by month, with the newest picture of each
 * day, and lets the user fill an empty day by picking a gallery image. prepareData builds the item
 * list from the picture repository and updateData hands it to JournalAdapter; onStart first
 * removes records whose files are gone. Picking a day stores requestDate, checks storage
 * permissions and opens the picker. onActivityResult copies the chosen image into
 * Pictures/PhotoPlace, stamps its EXIF date, and either records it with its coordinates or asks
 * for a location through dialogs that answer with RQ_MEDIA_LOCATION and RQ_TIME_SPACE_EDIT. Each
 * completed import saves a record, rewrites the image extras on the activity intent, posts a
 * repository-update event and then moves to the editor after a delay.
 */
package mobi.cylerix.photoplace.features.social.journal

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.Calendar
import java.util.Comparator
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import mobi.cylerix.appdal.common.model.LatLng
import mobi.cylerix.commonandroid.manager.MyLocationManager
import mobi.cylerix.commonandroid.manager.MyLocationManagerProvider
import mobi.cylerix.commonandroid.manager.MyNetworkManagerProvider
import mobi.cylerix.commonandroid.tools.ExifTool
import mobi.cylerix.commonandroid.util.AndroidCompat
import mobi.cylerix.commonjava.extensions.getSupportMonth
import mobi.cylerix.commonjava.extensions.getSupportYear
import mobi.cylerix.commonjava.tools.IOTools
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.analytics.AnalyticsCenter
import mobi.cylerix.photoplace.analytics.AnalyticsCenterProvider
import mobi.cylerix.photoplace.application.DataViewModel
import mobi.cylerix.photoplace.application.PhotoPlaceApplication
import mobi.cylerix.photoplace.data.imageinfo.ImageInfoRepository
import mobi.cylerix.photoplace.data.imageinfo.impl.PictureDetailsRepository
import mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails
import mobi.cylerix.photoplace.data.repository.Session
import mobi.cylerix.photoplace.dialogs.NoMediaLocationDialogFragment
import mobi.cylerix.photoplace.events.RequestImportImagesFromPPFolder
import mobi.cylerix.photoplace.events.SelectPageRequestEvent
import mobi.cylerix.photoplace.events.SocialOnNavigationClickEvent
import mobi.cylerix.photoplace.events.UpdatePictureDetailsRepositoryEvent
import mobi.cylerix.photoplace.features.social.FirstScanItemListener
import mobi.cylerix.photoplace.features.social.ImageInfoDialog
import mobi.cylerix.photoplace.features.social.VideoInfoDialog
import mobi.cylerix.photoplace.features.social.journal.data.FirstScanItem
import mobi.cylerix.photoplace.features.social.journal.data.Item
import mobi.cylerix.photoplace.features.social.journal.data.MonthItem
import mobi.cylerix.photoplace.features.social.journal.data.SimpleItem
import mobi.cylerix.photoplace.features.social.journal.data.TodayItem
import mobi.cylerix.photoplace.features.social.ppgallery.listeners.ItemClickListener
import mobi.cylerix.photoplace.features.social.ppgallery.listeners.TodayItemClickListener
import mobi.cylerix.photoplace.fragments.EditorMiddlePanelFragment
import mobi.cylerix.photoplace.helpers.NetworkRequestHelper
import mobi.cylerix.photoplace.navigation.Navigation
import mobi.cylerix.photoplace.presentation.ui.dialogs.TimeSpaceEditDialogFragment
import mobi.cylerix.photoplace.util.EventBusUtils
import mobi.cylerix.photoplace.util.UriMetadataExtractor
import mobi.cylerix.photoplace.util.UriMetadataExtractor.Metadata
import mobi.cylerix.photoplace.viewpager.UserData

import org.apache.commons.lang3.time.DateUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import pub.devrel.easypermissions.EasyPermissions

/*
1. смотрим какие фоты есть в базе
2. Формируем дата сет
3. Обновляем адаптер
 */
class JournalFragment : Fragment(), ItemClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Day the user chose through an empty-day tile. selectImage sets it and a storage-permission
     * denial clears it. The picker branch writes it into the copied image's EXIF data and the
     * session, and opens the editor only when it is non-null.
     */
    private var requestDate: Date? = null
    /**
     * Assigned a PictureDetailsRepository in onActivityCreated; every read and write of picture
     * records in this class goes through it.
     */
    lateinit var repository: ImageInfoRepository
    private lateinit var adapter: JournalAdapter
    private lateinit var session: Session
    private lateinit var myLocationManager: MyLocationManager
    private lateinit var analyticsCenter: AnalyticsCenter
    private lateinit var navigation: Navigation
    private lateinit var dataViewModel: DataViewModel

    /**
     * REQUEST_IMAGE_GET matches the picker result. RQ_MEDIA_LOCATION and RQ_TIME_SPACE_EDIT are
     * set as target request codes on the two dialogs. REQUEST_STORAGE_PERMISSION is matched in the
     * EasyPermissions callbacks.
     */
    companion object {
        const val REQUEST_IMAGE_GET = 1
        const val RQ_TIME_SPACE_EDIT = 123
        const val RQ_MEDIA_LOCATION = 321
        const val REQUEST_STORAGE_PERMISSION = 2
        fun newInstance(): JournalFragment {
            return JournalFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_calendar, container, false)
    }

    /**
     * All lateinit fields are set here, before onStart reads adapter and repository. The
     * application object must implement each provider interface cast to below, or the cast throws.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        repository = PictureDetailsRepository()
        session = (requireContext().applicationContext as PhotoPlaceApplication).session
        myLocationManager =
            (requireContext().applicationContext as MyLocationManagerProvider).myLocationManager
        // Scoped to the activity, so the same DataViewModel instance is shared with other
        // fragments of that activity.
        dataViewModel = ViewModelProviders.of(requireActivity()).get(DataViewModel::class.java)
        analyticsCenter = (requireContext().applicationContext as AnalyticsCenterProvider).analyticsCenter
        navigation = Navigation(this)
        val layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.calendar_recycler).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.calendar_recycler).setBackgroundColor(ContextCompat.getColor(requireContext(),
                R.color.newColorPrimary))

        // The first lambda receives the tapped empty day and starts the pick flow for it. Both
        // first-scan actions write false to journal_popup_first_launch so that prepareData stops
        // inserting the FirstScanItem. Closing rebuilds the list at once, while starting a scan
        // posts an import request instead.
        adapter = JournalAdapter(requireContext(), this, {
            this@JournalFragment.selectImage(it)
            analyticsCenter.getAnalytics("firebase")
                ?.logEvent("pp_journal_empty_item_click", null)
        }, object : TodayItemClickListener {
            override fun onItemClick() {
                EventBus.getDefault().post(SocialOnNavigationClickEvent())
                analyticsCenter.getAnalytics("firebase")
                    ?.logEvent("pp_journal_today_click", null)
            }
        }, firstScanClickListener = object :FirstScanItemListener{
            override fun onClickClose() {
                PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().putBoolean("journal_popup_first_launch", false).apply()
                updateData()
            }

            override fun onClickFirstScan() {
                PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().putBoolean("journal_popup_first_launch", false).apply()
                EventBus.getDefault().post(RequestImportImagesFromPPFolder())
            }
        })
        requireView().findViewById<RecyclerView>(R.id.calendar_recycler).adapter = adapter
    }

    /**
     * Subscribes to EventBus for the started lifetime, paired with onStop. It then drops records
     * for day tiles whose path is set but whose file no longer exists. The first flatMap keeps
     * those items and the second extracts their non-null paths. For example, two tiles pointing at
     * deleted files send both paths to delete in a single call.
     */
    override fun onStart() {
        super.onStart()
        EventBusUtils.subscribe(this)
        adapter.getItems().filterIsInstance<SimpleItem>()
            .flatMap {
                if((it.path!= null) && !File(it.path).exists()){
                    return@flatMap listOf(it)
                }
                else return@flatMap listOf()
            }
            .flatMap {
                return@flatMap  if(it.path!=null){
                    listOf(it.path!!)
                }
                else listOf()
            }
            .let {
                // Runs even when no path was collected, so every start calls delete, possibly with
                // no arguments, and rebuilds the grid.
                repository.delete(*it.toTypedArray())
                updateData()
            }
    }

    override fun onStop() {
        super.onStop()
        EventBusUtils.unsubscribe(this)
    }

    /**
     * Handles three results. The picked image is processed in a background coroutine. The
     * location-dialog and date/place-dialog results run directly on the calling thread.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_IMAGE_GET && resultCode == Activity.RESULT_OK && data != null) {
            data.data?.let { uri: Uri ->
                GlobalScope.launch {
                    val metadata = UriMetadataExtractor().getMetadata(requireContext(), uri)
                    // Only the last path segment of the display name is kept, and an empty name,
                    // "." or ".." ends the coroutine, so the copy is named directly inside the
                    // PhotoPlace folder. For example, a display name of "a/b/c.jpg" becomes
                    // "c.jpg".
                    val fileName = metadata.displayName
                        ?.let { File(it).name }
                        ?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
                        ?: return@launch

                    // If the source cannot be opened, the import stops after showing the exception
                    // message on the main thread.
                    val inputStream = try {
                        requireContext().contentResolver.openInputStream(uri)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                        GlobalScope.launch(Dispatchers.Main) {
                            Toast.makeText(requireContext(), e.message, Toast.LENGTH_SHORT).show()
                        }
                        return@launch
                    }
                    val outputFile = getOutputFile(fileName)
                    IOTools.copy(inputStream, FileOutputStream(outputFile))

                    // Writes requestDate into the copy's EXIF date. A failure is only printed, and
                    // the import goes on with the copy as written.
                    try {
                        ExifTool(outputFile.path).edit().setDateTime(requestDate).apply()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                    // A Location is built only when the picked image's metadata carries a
                    // coordinate pair: index 0 is latitude and index 1 is longitude.
                    var createLocation: Location? = null
                    metadata.latLng?.let {
                        createLocation = Location("mock")
                        createLocation?.latitude = it[0]
                        createLocation?.longitude = it[1]
                    }

                    // With no coordinates, metadata is read again from the copied file, and the
                    // user chooses how to supply a location. The flow then continues in the
                    // RQ_MEDIA_LOCATION branch.
                    if (createLocation == null) {
                        val uri = Uri.fromFile(outputFile)
                        val metadata = UriMetadataExtractor().getMetadata(requireContext(), uri)

                        showLocationMissingDialog(uri, metadata)
                    } else {
                        // The record is saved under the copy's canonical path with its
                        // coordinates. The media scanner is told about the file, and its file URI
                        // replaces every image-source extra on the activity intent. The session
                        // then receives the requested date and location.
                        val imagePath = outputFile.canonicalPath
                        insert(imagePath, metadata.latLng)

                        val newImageUri = mediaScannerScanFile(outputFile.path)
                        EventBus.getDefault().post(UpdatePictureDetailsRepositoryEvent())
                        with(requireActivity().intent) {
                            removeImageSourceExtras(requireActivity().intent)
                            putExtra(resources.getString(R.string.image_uri), newImageUri)
                            session.setDateFromUser(requestDate)
                            session.setLocationFromUser(
                                createLocation!!.latitude,
                                createLocation!!.longitude
                            )

                        }

                        // Without a requested date, the record is saved and the extras are set,
                        // but no place lookup is made and the editor is not opened.
                        if (requestDate != null) {
                            NetworkRequestHelper.requestLocationDetails(
                                requireContext(),
                                LatLng(createLocation!!.latitude, createLocation!!.longitude)
                            )
                            requireActivity().intent.putExtra(
                                getString(R.string.image_copied_from_gallery),
                                true
                            )
                            proceedToEditorWithDelay()
                        }

                    }
                }
            }
        } else if (requestCode == RQ_MEDIA_LOCATION && resultCode == Activity.RESULT_OK && data != null) {
            // Result from NoMediaLocationDialogFragment. resultId tells which option the user
            // picked, imageUri is the copied file, and metadata holds what was extracted from it.
            val metadata = data.getParcelableExtra<Metadata?>("metadata")
            val imageUri = data.getParcelableExtra<Uri>("imageUri")
            with(requireActivity() as Activity) {
                with(intent) {
                    val key = getString(R.string.image_uri)
                    when (data.getIntExtra("resultId", 0)) {
                        // Current location: uses the last known location if there is one. Place
                        // details are requested only when the network is available. The record is
                        // saved with coordinates, or without them when no location is known.
                        // Nothing happens at all while requestDate is null.
                        R.id.input_current_location -> {
                            requestDate?.let { date ->
                                val location = myLocationManager.getLastKnowLocation()
                                val latLng = location?.let { doubleArrayOf(it.latitude, it.longitude) }
                                if (latLng != null) {
                                    if ((requireContext().applicationContext as MyNetworkManagerProvider)
                                            .myNetworkManager.available) {

                                        NetworkRequestHelper.requestLocationDetails(requireContext(),
                                            LatLng(latLng[0], latLng[1]))
                                    }
                                    insert(imageUri.path!!, latLng)
                                } else {
                                    insert(imageUri.path!!)
                                }
                                removeImageSourceExtras(this)
                                putExtra(key, mediaScannerScanFile(imageUri.path!!))
                                putExtra(getString(R.string.image_copied_from_gallery),
                                    true)

                                EventBus.getDefault().post(UpdatePictureDetailsRepositoryEvent())
                                proceedToEditorWithDelay()
                            }
                        }
                        // Manual entry: stores the copy's URI on the activity intent so the
                        // RQ_TIME_SPACE_EDIT branch can read it back, then opens the date/place
                        // dialog with the extracted metadata.
                        R.id.input_manually -> {
                            putExtra(key, imageUri)
                            showTimeSpaceEditDialog(requestDate, metadata!!)
                        }
                        else -> {
                            removeExtra(getString(R.string.image_copied_from_gallery))
                            removeImageSourceExtras(this)
                            File(imageUri.path!!).delete()
                        }
                    }
                }
            }
        } else if (requestCode == RQ_TIME_SPACE_EDIT) {
            // The manual-entry branch put the copy's URI under this key. Both outcomes below read
            // its path.
            val intent = requireActivity().intent
            val key = getString(R.string.image_uri)
            val uri = intent.getParcelableExtra<Uri>(key)
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The dialog's metadata must carry a timestamp, which becomes the session date. A
                // coordinate pair, if present, becomes the session location and triggers a
                // view-model request for that place.
                val metadata = data.getParcelableExtra<Metadata?>("metadata")

                val timestamp = metadata!!.timestamp!!
                val date = Date(timestamp)
                session.setDateFromUser(date)
                metadata.latLng?.let {
                    session.setLocationFromUser(it[0], it[1])
                    dataViewModel.request(latitude = it[0], longitude = it[1])
                }
                // When a place was chosen, the selected date and place are merged into the
                // user_data extra. A fresh UserData is used if the intent holds none, and
                // selectedDate defaults to 0.
                if (data.hasExtra("selectedLocation")) {
                    val userData: UserData = (requireActivity().intent.getSerializableExtra("user_data") as? UserData?) ?: UserData()

                    userData.date = data.getLongExtra("selectedDate", 0L)
                    userData.place = data.getStringExtra("selectedLocation")
                    requireActivity().intent.putExtra("user_data", userData)
                }

                // Saved without coordinates. insert takes the timestamp from the file's EXIF date,
                // or from the current time.
                insert(uri.path!!)

                removeImageSourceExtras(intent)
                intent.putExtra(key, mediaScannerScanFile(uri.path!!))
                intent.putExtra(getString(R.string.image_copied_from_gallery), true)

                EventBus.getDefault().post(UpdatePictureDetailsRepositoryEvent())
                proceedToEditorWithDelay()

            } else {
                // Cancel: clears the extras and deletes the copy, as in the location dialog's
                // cancel case.
                intent.removeExtra(getString(R.string.image_copied_from_gallery))
                removeImageSourceExtras(intent)
                File(uri.path!!).delete()
            }
        }
    }

    /**
     * A denial forgets the pending day, so a later grant callback does not reopen the picker for
     * it.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            requestDate = null
        }
    }

    /**
     * Resumes the pick flow for the day stored before the request. selectImage checks both
     * permissions again.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            requestDate?.let(this::selectImage)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the system result to EasyPermissions, which in turn calls the two callbacks
        // above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }


    private fun mediaScannerScanFile(path: String): Uri {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val contentUri = Uri.fromFile(File(path))
        intent.data = contentUri
        requireContext().sendBroadcast(intent)
        return contentUri
    }

    /**
     * Builds and saves one picture record. Size comes from AndroidCompat.measureImage as (width,
     * height), and coordinates come from latLng[0] and latLng[1] when given. The timestamp is the
     * file's EXIF date, or the current time when ExifTool returns -1. For example, a file with no
     * EXIF date imported at 14:05 is stored with a 14:05 timestamp.
     */
    private fun insert(
        filePath: String,
        latLng: DoubleArray? = null
    ) {
        val measure = AndroidCompat.measureImage(filePath)
        val width = measure.first
        val height = measure.second

        val newRecord = RealmPictureDetails().apply {
            path = filePath
            this.width = width
            this.height = height
        }
        latLng?.let {
            newRecord.latitude = it[0]
            newRecord.longitude = it[1]
        }
        val exifTool = ExifTool(filePath)
        var dateTime = exifTool.getDateTime()
        if (dateTime == -1L) {
            dateTime = Calendar.getInstance().timeInMillis
        }
        newRecord.timestamp = dateTime
        repository.save(newRecord)
    }

    /**
     * Copies go into a PhotoPlace subfolder of the shared Pictures directory under the given name.
     * FileOutputStream replaces an existing file of the same name.
     */
    private fun getOutputFile(name: String): File {
        val directory = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        return File(directory, "PhotoPlace/$name")
    }

    /**
     * Opens the info dialog for a tapped picture. If the last three characters of the path are
     * mp4, mkv or avi, the video dialog opens; otherwise the image dialog does. A missing file
     * only shows a toast, and no analytics event is logged.
     */
    override fun onItemClick(path: String) {
        if (!File(path).exists()) {
            Toast.makeText(requireContext(), "file doesn't exist", Toast.LENGTH_LONG).show()
        } else {
            when (path.substring(path.length - 3)) {
                "mp4", "mkv", "avi" -> {
                    val dialogFragment = VideoInfoDialog.newInstance(0, path)
                    dialogFragment.show(parentFragmentManager,
                        VideoInfoDialog::class.java.name)
                }
                else -> {
                    val dialogFragment = ImageInfoDialog.newInstance(0, path)
                    dialogFragment.show(parentFragmentManager,
                        ImageInfoDialog::class.java.name)
                }
            }
            analyticsCenter.getAnalytics("firebase")
                ?.logEvent("pp_journal_photo_item_click", null)
        }
    }

    @Subscribe
    fun onEvent(event: UpdatePictureDetailsRepositoryEvent) {
        // Rebuilds the list on the main thread whenever a repository update is posted, including
        // by this fragment's own imports, then scrolls to the top, where the newest month sits.
        GlobalScope.launch(Dispatchers.Main) {
            updateData()
            this@JournalFragment.requireView().findViewById<RecyclerView>(R.id.calendar_recycler)
                .scrollToPosition(0)
        }
    }

    private fun updateData() {
        adapter.updateItems(prepareData())
    }

    /**
     * Builds the adapter list: one SimpleItem per calendar day from today backwards, grouped by
     * month newest first, with a MonthItem heading each month. A TodayItem is added when no record
     * falls on today. A FirstScanItem goes first until the first-launch flag is cleared.
     */
    private fun prepareData(): MutableList<Item> {
        val data = repository.getAllPicturesInfo()
        val now = Date()
        val dates =
            if (data.isEmpty()) {
                mutableListOf<Item>()
            } else {
                val first = data.first()
                val nowTime = now.getTime()
                // Age of the first record returned, in whole days. convert truncates, so 47 hours
                // becomes 1 day.
                val difference = nowTime - first.timestamp
                val days =
                    TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS)

                val maxDays = Math.max(30, days)
                mutableListOf<Date>().apply {
                    // The range is inclusive, so maxDays + 2 dates are produced. With days 40, x
                    // runs 0..41. With any age under 31 days, maxDays is 30 and x runs 0..31.
                    for (x in 0..maxDays.toInt() + 1) { // now
                        add(
                            DateUtils.addDays(
                                now,
                                -x
                            )
                        )
                    }
                }.groupBy {
                    // Combines year and month into one integer key per month. The reversed sorted
                    // map then lists months newest first.
                    it.getSupportMonth()!! + 12 * it.getSupportYear()!!
                }
                    .toSortedMap(reverseOrder())
                    .also { monthsMap ->
                        monthsMap.forEach {
                            (it.value as MutableList<Date>).run {
                                // Orders the days inside each month newest first.
                                if (size > 1) {
                                    this.sortWith(Comparator { o1, o2 -> o2!!.compareTo(o1) })
                                }
                            }
                        }
                    }
                    .map { (_, monthItems) ->
                        monthItems.map {
                            val day = it
                            // The tile takes size and path from the last record returned for that
                            // day. A day with no records keeps a SimpleItem without a path.
                            // itemType is 3 for mp4/mkv/avi, 2 for gif and 0 otherwise.
                            val images = repository.findAllByDay(day)
                            SimpleItem(day).also { item ->
                                val withMaxCompare = images.lastOrNull()
                                if (withMaxCompare != null) {
                                    item.width = withMaxCompare.width
                                    item.height = withMaxCompare.height
                                    item.path = withMaxCompare.path
                                    item.itemType = when (withMaxCompare.path!!.substring(
                                            withMaxCompare.path!!.length - 3)) {
                                        "mp4", "mkv", "avi" -> 3
                                        "gif" -> 2
                                        else -> 0
                                    }
                                }
                            }
                        }.toMutableList<Item>().apply {
                            // groupBy only creates groups holding at least one date, so get(0)
                            // always exists. The month header takes that group's newest day.
                            add(0, MonthItem(get(0).date))
                        }
                    }
                    .flatten()
            }.toMutableList()

        // Only when no stored timestamp falls on the same calendar day as now.
        if (data.none { item ->
                DateUtils.isSameDay(Date(item.timestamp),
                    now
                )
            }) {
            appendTodayItem(dates)
        }
        // The flag defaults to true, so the FirstScanItem shows until either first-scan action
        // writes false.
        if(PreferenceManager.getDefaultSharedPreferences(requireContext()).getBoolean("journal_popup_first_launch", true)){
            dates.add(0, FirstScanItem(Date()))
        }
        return dates
    }

    /**
     * Runs before the FirstScanItem is added, so the first MonthItem is at index 0. If that header
     * is the current month, the TodayItem goes right after it at index 1. Otherwise, or for an
     * empty list, a new month header and the TodayItem are put at positions 0 and 1.
     */
    private fun appendTodayItem(items: MutableList<Item>) {
        val today = today()
        val todayItem = TodayItem(today)
        items
            .filterIsInstance<MonthItem>()
            .firstOrNull()
            ?.let { monthItem ->
                if (isSameMonth(monthItem.date, todayItem.date)) {
                    items.add(1, todayItem)
                } else {
                    items.add(0, MonthItem(todayItem.date))
                    items.add(1, todayItem)
                }
            }
            ?: run{
                items.add(0, MonthItem(todayItem.date))
                items.add(1, todayItem)
            }
    }

    /**
     * Stores the day first so it survives the permission round trip. With both storage
     * permissions, it opens the image picker, but only if some app can handle it. Otherwise it
     * requests the permissions with a rationale and resumes in onPermissionsGranted.
     */
    private fun selectImage(date: Date) {
        requestDate = date
        if (EasyPermissions.hasPermissions(requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            val intent = Intent(Intent.ACTION_PICK).apply {
                setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            if (intent.resolveActivity(requireContext().packageManager) != null) {
                startActivityForResult(intent, REQUEST_IMAGE_GET)
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_ask_again),
                REQUEST_STORAGE_PERMISSION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    /**
     * Removes all four image-source extras, so only the extra written afterwards describes the
     * image the editor loads.
     */
    private fun removeImageSourceExtras(intent: Intent) {
        intent.removeExtra(getString(R.string.image_path))
        intent.removeExtra(getString(R.string.image_uri))
        intent.removeExtra(getString(R.string.image_bytes))
        intent.removeExtra(getString(R.string.cropped_bitmap_byte_array))
    }

    /**
     * Both dialogs report back through this fragment's onActivityResult, with the request code set
     * here.
     */
    private fun showLocationMissingDialog(imageUri: Uri, metadata: Metadata) {
        NoMediaLocationDialogFragment.newInstance(imageUri, metadata).run {
            setTargetFragment(this@JournalFragment, RQ_MEDIA_LOCATION)
            show(this@JournalFragment.parentFragmentManager,
                NoMediaLocationDialogFragment::class.java.name)
        }
    }

    private fun showTimeSpaceEditDialog(
        initialDate: Date?,
        metadata: Metadata
    ) {
        // Prefers the day the user tapped. Otherwise it falls back to the metadata timestamp,
        // which must then be non-null.
        val dateTime = initialDate ?: Date(metadata.timestamp!!)

        TimeSpaceEditDialogFragment.newInstance(dateTime, metadata = metadata).run {
            setTargetFragment(this@JournalFragment, RQ_TIME_SPACE_EDIT)
            show(this@JournalFragment.parentFragmentManager,
                TimeSpaceEditDialogFragment::class.java.name)
        }
    }

    /**
     * Waits 500 ms in a background coroutine, then on the main thread selects page 0. A visible
     * editor panel is reloaded; otherwise the fragment navigates to the editor. Pending fragment
     * transactions run first in both branches.
     */
    private fun proceedToEditorWithDelay() {
        GlobalScope.launch {
            delay(500L)
            GlobalScope.launch(Dispatchers.Main) {
                EventBus.getDefault().post(SelectPageRequestEvent(0))

                val fm = parentFragmentManager
                val editorMiddlePanelFragment = fm.findFragmentByTag(
                    EditorMiddlePanelFragment::class.java.name)
                        as EditorMiddlePanelFragment?

                if (editorMiddlePanelFragment?.isVisible == true) {
                    fm.executePendingTransactions()
                    editorMiddlePanelFragment.reloadContent()
                } else {
                    fm.executePendingTransactions()
                    navigation.navigateToEditor()
                }
            }
        }
    }

    /**
     * Date for the TodayItem. Its only other caller, isSameMonth, compares just its era, year and
     * month.
     */
    private fun today(): Date = java.util.Calendar.getInstance().run {
        set(Calendar.HOUR, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        time
    }

    /**
     * Compares era, year and month in the default calendar and time zone, ignoring the day. For
     * example, 1 March and 31 March of one year match, while 31 March and 1 April do not.
     */
    private fun isSameMonth(date1: Date, date2: Date): Boolean {
        val cal1 = java.util.Calendar.getInstance().apply {
            time = date1
        }
        val cal2 = java.util.Calendar.getInstance().apply {
            time = date2
        }
        return cal1.get(java.util.Calendar.ERA) == cal2.get(java.util.Calendar.ERA)
                && cal1.get(java.util.Calendar.YEAR) == cal2.get(java.util.Calendar.YEAR)
                && cal1.get(java.util.Calendar.MONTH) == cal2.get(java.util.Calendar.MONTH)
    }
}
