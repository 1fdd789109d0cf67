package mobi.cylerix.photoplace.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.application.MainFragmentViewModel
import mobi.cylerix.photoplace.events.OnPageChangeEvent
import mobi.cylerix.photoplace.events.SelectPageRequestEvent
import mobi.cylerix.photoplace.events.SocialOnNavigationClickEvent
import mobi.cylerix.photoplace.features.social.SocialFragment
import mobi.cylerix.photoplace.util.EventBusUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The hub that MainActivity adds: a pager without swiping whose page 0 holds the camera and editor
 * panels (LeftContentFragment) and page 1 the social tab (SocialFragment). Pages change only on a
 * SelectPageRequestEvent, or to page 0 on the social tab's SocialOnNavigationClickEvent, unless the
 * selection is locked (while a video records). The pages are added to the activity's fragment
 * manager, next to this fragment, as the panels and dialogs that look each other up there expect.
 */
class MainFragment : Fragment() {

    /**
     * While true, page requests are ignored.
     */
    var pageSelectionLocked = false

    private lateinit var viewModel: MainFragmentViewModel
    private lateinit var viewPager: ViewPager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the current page survives this fragment being recreated.
        viewModel = ViewModelProviders.of(requireActivity()).get(MainFragmentViewModel::class.java)
        viewPager = view.findViewById(R.id.main_view_pager)
        @Suppress("DEPRECATION")
        viewPager.adapter = object : FragmentPagerAdapter(parentFragmentManager) {
            // Fixed at two pages: 0 is LeftContentFragment, and any other position gives
            // SocialFragment.
            override fun getCount() = 2

            override fun getItem(position: Int): Fragment =
                if (position == 0) LeftContentFragment.newInstance() else SocialFragment.newInstance()
        }
        // Restores the saved page, or page 0 when nothing is stored yet.
        viewPager.currentItem = viewModel.currentItem.value ?: 0
        // The listener is added after the page is restored, so restoring posts no event here;
        // onResume announces the page instead.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                viewModel.onPageSelected(position)
                EventBus.getDefault().post(OnPageChangeEvent(position))
            }
        })
    }

    override fun onStart() {
        super.onStart()
        EventBusUtils.subscribe(this)
    }

    /**
     * The activity listens from its own onStart on, so the page shown at start is announced here.
     */
    override fun onResume() {
        super.onResume()
        // Posted on every resume, not only the first.
        EventBus.getDefault().post(OnPageChangeEvent(viewPager.currentItem))
    }

    override fun onStop() {
        // Unsubscribes before super.onStop, so no request reaches the pager during or after
        // stopping.
        EventBusUtils.unsubscribe(this)
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SelectPageRequestEvent) {
        // A request that arrives while locked is dropped, not queued.
        if (!pageSelectionLocked) {
            viewPager.currentItem = event.position
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SocialOnNavigationClickEvent) {
        // Routed through the same lock check as any page request.
        onEvent(SelectPageRequestEvent(0))
    }

    companion object {
        fun newInstance() = MainFragment()
    }
}
