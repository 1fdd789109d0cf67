/*
 * Builds a flat list of Item rows from the picture details repository and hands it to
 * PPGalleryAdapter for a three-column staggered grid. The list is rebuilt in full on every start,
 * after the scan card is closed, and on each UpdatePictureDetailsRepositoryEvent received between
 * onStart and onStop. A tap on a picture opens the video or picture details dialog, picked from
 * the path's ending. A tap on the today card posts SocialOnNavigationClickEvent, which
 * MainFragment turns into a switch to page 0. Both card buttons record their use in the
 * journal_popup_first_launch preference.
 */
package mobi.cylerix.photoplace.features.social.ppgallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import java.io.File
import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.analytics.AnalyticsCenter
import mobi.cylerix.photoplace.analytics.AnalyticsCenterProvider
import mobi.cylerix.photoplace.data.imageinfo.ImageInfoRepository
import mobi.cylerix.photoplace.data.imageinfo.impl.PictureDetailsRepository
import mobi.cylerix.photoplace.events.RequestImportImagesFromPPFolder
import mobi.cylerix.photoplace.events.SocialOnNavigationClickEvent
import mobi.cylerix.photoplace.events.UpdatePictureDetailsRepositoryEvent
import mobi.cylerix.photoplace.features.social.FirstScanItemListener
import mobi.cylerix.photoplace.features.social.ImageInfoDialog
import mobi.cylerix.photoplace.features.social.VideoInfoDialog
import mobi.cylerix.photoplace.features.social.ppgallery.data.FirstScanItem
import mobi.cylerix.photoplace.features.social.ppgallery.data.Item
import mobi.cylerix.photoplace.features.social.ppgallery.data.MonthItem
import mobi.cylerix.photoplace.features.social.ppgallery.data.SimpleItem
import mobi.cylerix.photoplace.features.social.ppgallery.data.TodayItem
import mobi.cylerix.photoplace.features.social.ppgallery.listeners.ItemClickListener
import mobi.cylerix.photoplace.features.social.ppgallery.listeners.TodayItemClickListener
import mobi.cylerix.photoplace.util.EventBusUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The gallery tab of the social screen: the pictures and videos the app saved or imported, newest
 * first, grouped by month, with a today card while nothing was taken today and, until it is used or
 * closed, the card that scans the app's folders (the same card as the journal's).
 */
class PPGalleryFragment : Fragment(), ItemClickListener {

    /**
     * All three are set in onActivityCreated; onStart, which runs later, already relies on
     * repository and adapter through updateData.
     */
    private lateinit var repository: ImageInfoRepository
    private lateinit var adapter: PPGalleryAdapter
    private lateinit var analyticsCenter: AnalyticsCenter

    companion object {
        fun newInstance(): PPGalleryFragment {
            return PPGalleryFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pp_gallery, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        repository = PictureDetailsRepository()
        analyticsCenter = (requireContext().applicationContext as AnalyticsCenterProvider).analyticsCenter

        adapter = PPGalleryAdapter(requireContext(), this, object : TodayItemClickListener {
            override fun onItemClick() {
                EventBus.getDefault().post(SocialOnNavigationClickEvent())
                analyticsCenter.getAnalytics("firebase")?.logEvent("pp_gallery_today_click", null)
            }
        }, object : FirstScanItemListener {
            override fun onClickClose() {
                // prepareData shows the FirstScanItem only while this flag is still true, its
                // default. Clearing it and rebuilding removes the card at once.
                PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().putBoolean("journal_popup_first_launch", false).apply()
                updateData()
            }

            override fun onClickFirstScan() {
                // Only the flag is cleared here; the card stays on screen until the list is next
                // rebuilt.
                PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().putBoolean("journal_popup_first_launch", false).apply()
                EventBus.getDefault().post(RequestImportImagesFromPPFolder())
            }
        })
        requireView().findViewById<RecyclerView>(R.id.gallery_recycler).apply {
            layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            adapter = this@PPGalleryFragment.adapter
        }
    }

    override fun onStart() {
        super.onStart()
        // Events arrive only while started, so this rebuild picks up any change made while the
        // fragment was stopped.
        EventBusUtils.subscribe(this)
        updateData()
    }

    override fun onStop() {
        super.onStop()
        EventBusUtils.unsubscribe(this)
    }

    override fun onItemClick(path: String) {
        if (!File(path).exists()) {
            Toast.makeText(requireContext(), "file doesn't exist", Toast.LENGTH_LONG).show()
            return
        }
        // The last three characters pick the dialog: "clip.mp4" gives "mp4" and opens
        // VideoInfoDialog, while "photo.jpg" gives "jpg" and opens ImageInfoDialog. The match is
        // case-sensitive.
        when (path.substring(path.length - 3)) {
            "mp4", "mkv", "avi" -> VideoInfoDialog.newInstance(0, path)
                .show(parentFragmentManager, VideoInfoDialog::class.java.name)
            else -> ImageInfoDialog.newInstance(0, path)
                .show(parentFragmentManager, ImageInfoDialog::class.java.name)
        }
        analyticsCenter.getAnalytics("firebase")?.logEvent("pp_gallery_photo_item_click", null)
    }

    @Subscribe
    fun onEvent(event: UpdatePictureDetailsRepositoryEvent) {
        // Posted from background coroutines too, so the list is rebuilt on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            // The coroutine may run after the view is gone; without this check, requireView would
            // throw.
            if (view != null) {
                updateData()
                // Jumps to the top, where prepareData puts the newest rows.
                requireView().findViewById<RecyclerView>(R.id.gallery_recycler).scrollToPosition(0)
            }
        }
    }

    private fun updateData() {
        adapter.updateItems(prepareData())
    }

    /**
     * Newest first: a MonthItem before each month's pictures; a TodayItem under this month's header
     * when no picture is from today; the FirstScanItem above all until the card is used or closed.
     */
    internal fun prepareData(): List<Item> {
        val items = mutableListOf<Item>()
        // -1 matches no month key, so the first picture always gets a header. For example,
        // pictures with month keys K, K, K-1 give MonthItem, SimpleItem, SimpleItem, MonthItem,
        // SimpleItem.
        var lastMonth = -1
        for (details in repository.getAllPicturesInfo().asReversed()) {
            val date = Date(details.timestamp)
            val month = monthOf(date)
            if (month != lastMonth) {
                items.add(MonthItem(date))
                lastMonth = month
            }
            items.add(SimpleItem(date).apply {
                path = details.path
                width = details.width
                height = details.height
                // mp4, mkv or avi give 3, gif gives 2, and any other ending gives 0.
                itemType = when (details.path.substring(details.path.length - 3)) {
                    "mp4", "mkv", "avi" -> 3
                    "gif" -> 2
                    else -> 0
                }
            })
        }

        val now = Date()
        val todayMonth = monthOf(now)
        if (items.none { it is SimpleItem && isSameDay(it.date, now) }) {
            // When any picture exists, row 0 is a MonthItem. If it is this month, the TodayItem
            // goes right under it at index 1. Otherwise, including an empty repository where
            // firstOrNull is null, a header for the current month is put first and the TodayItem
            // follows it.
            if (items.firstOrNull()?.let { monthOf(it.date) } == todayMonth) {
                items.add(1, TodayItem(now))
            } else {
                items.add(0, MonthItem(now))
                items.add(1, TodayItem(now))
            }
        }
        if (PreferenceManager.getDefaultSharedPreferences(requireContext()).getBoolean("journal_popup_first_launch", true)) {
            // Added last, so it sits above every header.
            items.add(0, FirstScanItem(now))
        }
        return items
    }

    /**
     * The month key is year*12 + Calendar.MONTH. For year Y, December gives Y*12+11 and the next
     * January gives Y*12+12, so adjacent months differ by one and years never collide.
     */
    private fun monthOf(date: Date): Int = Calendar.getInstance().run {
        time = date
        get(Calendar.YEAR) * 12 + get(Calendar.MONTH)
    }

    /**
     * The day key is year*366 + DAY_OF_YEAR. DAY_OF_YEAR runs from 1 to 366, so the last day of Y,
     * at most (Y+1)*366, stays below the first day of Y+1, (Y+1)*366+1. Both dates use the default
     * time zone.
     */
    private fun isSameDay(first: Date, second: Date): Boolean = Calendar.getInstance().run {
        time = first
        val day = get(Calendar.YEAR) * 366 + get(Calendar.DAY_OF_YEAR)
        time = second
        day == get(Calendar.YEAR) * 366 + get(Calendar.DAY_OF_YEAR)
    }
}
