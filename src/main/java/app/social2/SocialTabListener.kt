/*
 * Routes tab events to one of several targets chosen by the which code, and casts mViewPagerX to
 * the type that code expects: a ViewPager, a ViewPager2, a StaggeredGridLayoutManager, a
 * SocialProfileFragment or a SocialFragment. On selection, the code either moves the pager,
 * scrolls the grid, records a profile tab in the view model and posts it on the event bus, or
 * replaces the fragment in content_frame. On reselection, code 2 scrolls the grid again, and the
 * other codes at most print a line. If which does not match the object passed in, the call fails
 * at the cast.
 */
package app.social2

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.feed.FeedFragment
import app.journal.JournalFragment
import app.login.ProfileTab
import app.login.SocialFragment
import app.login.SocialProfileFragment
import app.login.UserTabState
import app.wrapper.EventBus

/**
 * Tab listener whose behaviour depends on [which]: 0 and 1 drive a pager, 2 scrolls a
 * staggered grid, 3 switches profile tabs and any other value swaps the social fragments.
 */
class SocialTabListener(val mViewPagerX: Any, val which: Int) : TabListener {
    override fun onTabReselected(tab: Tab) {
        when (which) {
            0, 1 -> {}
            2 -> {
                // tab.index is cast to Int, and a negative value leaves the grid where it is;
                // offset 0 aligns the item with the start of the grid.
                val position = tab.index as Int
                if (position >= 0) {
                    val sglm =
                        mViewPagerX as StaggeredGridLayoutManager
                    sglm.scrollToPositionWithOffset(position, 0)
                }
            }
            3 -> {}
            else -> println("SocialFragment.onTabReselected")
        }
    }

    override fun onTabUnselected(tab: Tab) {
        when (which) {
            // Unselection has no effect for codes 0 to 3.
            0, 1, 2 -> {}
            3 -> {}
            else -> println("SocialFragment.onTabUnselected")
        }
    }

    override fun onTabSelected(tab: Tab) {
        when (which) {
            // Codes 0 and 1 differ only in the pager type, and the tab's position becomes the
            // current page.
            0 -> (mViewPagerX as ViewPager).currentItem =
                tab.position
            1 -> (mViewPagerX as ViewPager2).currentItem =
                tab.position
            2 -> {
                val position = tab.index as Int
                if (position >= 0) {
                    val sglm =
                        mViewPagerX as StaggeredGridLayoutManager
                    sglm.scrollToPositionWithOffset(position, 0)
                }
            }
            // Positions 0 to 2 each log a click event to the firebase provider if one exists,
            // store the matching ProfileTab as the view model's launch screen and post a
            // UserTabState for the fragment's user; other positions do nothing.
            3 -> {
                val fragment =
                    mViewPagerX as SocialProfileFragment
                when (tab.position) {
                    0 -> {
                        val tracker =
                            fragment.analyticsCenter.getProvider("firebase")
                        tracker?.logEvent(null, "tab_ws_gallery_click")
                        fragment.viewModel.launchScreen =
                            ProfileTab.GALLERY
                        EventBus.getDefault().post(UserTabState(fragment.user, ProfileTab.GALLERY))
                    }
                    1 -> {
                        val tracker1 =
                            fragment.analyticsCenter.getProvider("firebase")
                        tracker1?.logEvent(null, "tab_ws_journal_click")
                        fragment.viewModel.launchScreen =
                            ProfileTab.CALENDAR
                        EventBus.getDefault().post(UserTabState(fragment.user, ProfileTab.CALENDAR))
                    }
                    2 -> {
                        val tracker2 =
                            fragment.analyticsCenter.getProvider("firebase")
                        tracker2?.logEvent(null, "tab_ws_profile_posts_click")
                        fragment.viewModel.launchScreen = ProfileTab.POSTS
                        EventBus.getDefault().post(UserTabState(fragment.user, ProfileTab.POSTS))
                    }
                }
            }
            else -> {
                val fragment1 =
                    mViewPagerX as SocialFragment
                when (tab.position) {
                    // The transaction is built only while the fragment is attached and its state
                    // is not yet saved, because committing after the state is saved throws.
                    0 -> if (fragment1.isAdded && !fragment1.isStateSaved) {
                        // Skipping when a FeedFragment already fills content_frame keeps repeated
                        // selection from recreating it or logging a second click.
                        if (fragment1.parentFragmentManager.findFragmentById(R.id.content_frame) !is FeedFragment) {
                            val transactionFeed =
                                fragment1.parentFragmentManager.beginTransaction()
                            // The enter and exit animations slide the new fragment in, while the
                            // pop animations are 0, so going back is not animated.
                            transactionFeed.setCustomAnimations(
                                R.anim.slide_in_right,
                                R.anim.slide_in_left,
                                0,
                                0
                            )
                                .replace(
                                    R.id.content_frame,
                                    FeedFragment(),
                                    FeedFragment::class.java.name
                                )
                                .commit()
                            val tracker3 =
                                fragment1.analyticsCenter
                                    .getProvider("firebase")
                            // The click is logged only after a replacement has been committed.
                            tracker3?.logEvent(null, "tab_ws_gallery_click")
                        }
                    }
                    1 -> if (fragment1.isAdded && !fragment1.isStateSaved) {
                        // Mirrors position 0, using JournalFragment and its own event name.
                        if (fragment1.parentFragmentManager.findFragmentById(R.id.content_frame) !is JournalFragment) {
                            val transactionJournal =
                                fragment1.parentFragmentManager.beginTransaction()
                            transactionJournal.setCustomAnimations(
                                R.anim.slide_in_right,
                                R.anim.slide_in_left,
                                0,
                                0
                            )
                                .replace(
                                    R.id.content_frame,
                                    JournalFragment(),
                                    JournalFragment::class.java.name
                                )
                                .commit()
                            val tracker =
                                fragment1.analyticsCenter
                                    .getProvider("firebase")
                            tracker?.logEvent(null, "tab_ws_journal_click")
                        }
                    }
                    else -> throw UnknownError("unknown position")
                }
                // Printed for positions 0 and 1 even when nothing was replaced; any other position
                // throws UnknownError before reaching this line.
                println("SocialFragment.onTabSelected")
            }
        }
    }
}
