/*
 * Reacts to scrolling of the social feed list. With a current user id it schedules or cancels the
 * fragment's hideRunnable by scroll state; without one it waits for a downward scroll to reach the
 * adapter's last index, then detaches itself and posts a SnackbarEvent.
 */
package app.map

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.events.SnackbarEvent
import app.media2.FeedType
import app.wrapper.EventDispatcher
import mobi.cylerix.photoweather.presentation.ui.customviews.advanced.CustomRecyclerView

class EndlessScrollListener(val fragment: SocialFeedFragment) : RecyclerView.OnScrollListener() {
    /**
     * Vertical delta of the latest onScrolled call, where a positive value means scrolling down.
     */
    var lastDy = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        lastDy = dy
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val uid = fragment.currentUserId
        if (uid != null) {
            // On a non-FEED list that shows the current user's own profile, nothing is scheduled
            // or cancelled.
            if (fragment.feedViewModel.kind != FeedType.FEED && fragment.feedViewModel.user?.id == fragment.currentUserId) return

            val runnable = fragment.hideRunnable
            // State 0 is idle: with fewer than 3 followers the runnable fires 2000 ms after
            // scrolling stops, and any other state or count cancels it.
            if (newState == 0 && fragment.feedViewModel.followersCount < 3) {
                recyclerView.postDelayed(runnable, 2000L)
            } else {
                recyclerView.removeCallbacks(runnable)
            }
        } else {
            if (lastDy > 0) {
                val lastVisible = fragment.binding?.let { (it.recyclerView as CustomRecyclerView).layoutManager as LinearLayoutManager? }?.P0()
                // With no adapter itemCount is -1, so the result of P0 is compared with -2.
                val itemCount = fragment.feedAdapter?.itemCount ?: -1
                // Scrolled down to the last item: stop listening and post the event once.
                if (lastVisible != null && lastVisible == itemCount - 1) {
                    fragment.binding?.let { (it.recyclerView as CustomRecyclerView).j0?.remove(this) }
                    val clickListener = ActionClickListener(1)
                    val holder = FragmentHolder(fragment, this)
                    EventDispatcher.getInstance().post(SnackbarEvent(clickListener, holder))
                }
            }
        }
    }
}
