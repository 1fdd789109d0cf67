/*
 * A dialog built on FullscreenDialogFragment, opted out of fullscreen, that pages what's-new items
 * in a ViewPager2 with a tab indicator. newInstance packs the items and a request code into
 * arguments. onCreateView checks six required views, builds an ObjectHolder binding, fills the
 * pager, wires the button and image clicks, and stores a timestamp taken from the items in default
 * shared preferences. The items must arrive under the WhatsNewItemList key; otherwise the pager
 * stays empty.
 */
package app.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.data.ObjectHolder
import app.dialog.FullscreenDialogFragment
import app.journal.MultiClickListener
import app.pager.PagerItemAdapter
import firebase.MultiFunction
import mobi.cylerix.photoweather.model.WhatsNewItem

class WhatsNewFragment : FullscreenDialogFragment() {

    /**
     * Tells FullscreenDialogFragment that this dialog is not shown fullscreen.
     */
    override val isFullscreen: Boolean
        get() = false

    companion object {
        fun newInstance(items: ArrayList<WhatsNewItem>) = WhatsNewFragment().apply {
            arguments = Bundle().apply {
                // These argument keys must match the ones read in onCreateView; request_code is
                // not read by this class.
                putInt("request_code", 7415369)
                putParcelableArrayList("WhatsNewItemList", items)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(2131558550, container, false)
        // ID of the view currently looked up, reported when it is missing
        var id = 2131362113
        val imageView = view.findViewById<ImageView>(2131362113)
        if (imageView != null) {
            id = 2131362115
            val button = view.findViewById<Button>(2131362115)
            if (button != null) {
                id = 2131362297
                if (view.findViewById<LinearLayout>(2131362297) != null) {
                    id = 2131363237
                    if (view.findViewById<TextView>(2131363237) != null) {
                        id = 2131363297
                        val viewPager = view.findViewById<ViewPager2>(2131363297)
                        if (viewPager != null) {
                            id = 2131363298
                            val viewPagerIndicator = view.findViewById<TabLayout>(2131363298)
                            if (viewPagerIndicator != null) {
                                val root = view as ConstraintLayout
                                val binding = ObjectHolder(root, imageView, button, viewPager, viewPagerIndicator)
                                // Missing arguments or a missing list give an empty list, so the
                                // pager has no pages and the timestamp step is skipped.
                                val items = arguments?.getParcelableArrayList<WhatsNewItem>("WhatsNewItemList") ?: emptyList()
                                val pagerItemAdapter = PagerItemAdapter(items, 1)
                                viewPager.adapter = pagerItemAdapter
                                // Tabs are attached only for two or more items; with one item or
                                // none, the indicator is set to GONE (8) so it takes no layout
                                // space.
                                if (items.size > 1) {
                                    TabLayoutMediator(
                                        viewPagerIndicator,
                                        viewPager,
                                        MultiFunction(2),
                                    ).attach()
                                } else {
                                    viewPagerIndicator.setVisibility(8)
                                }
                                button.setOnClickListener(
                                    MultiClickListener(
                                        items,
                                        binding,
                                        this,
                                        6,
                                    ),
                                )
                                imageView.setOnClickListener(apptentive.com.android.feedback.link.view.a_2(this, 14))
                                if (items.isNotEmpty()) {
                                    val settings = PreferenceManager.getDefaultSharedPreferences(root.context)
                                    // Qc.F_2.J picks one item from the list. Its timestamp is
                                    // saved only when larger than the stored one, so the stored
                                    // value never goes backwards: with 100 stored, an item at 150
                                    // saves 150 and an item at 90 leaves 100. A missing key reads
                                    // as 0, so the first positive timestamp is always saved.
                                    val lastDialogNewsTimestamp = Qc.F_2.J(items).timestamp
                                    if (lastDialogNewsTimestamp > settings.getLong("lastDialogNewsTimestamp", 0L)) {
                                        val edit = settings.edit()
                                        edit.putLong("lastDialogNewsTimestamp", lastDialogNewsTimestamp)
                                        // apply writes asynchronously, so the view is returned
                                        // without waiting for the disk.
                                        edit.apply()
                                    }
                                }
                                return root
                            }
                        }
                    }
                }
            }
        }
        // Same missing-view report as the dialog's: id names the first lookup that returned null.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
    }

}
