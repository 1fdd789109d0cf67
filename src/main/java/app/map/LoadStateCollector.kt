/*
 * Reacts to each paging load-state change of the social feed. The refresh spinner mirrors whether
 * a refresh is loading. Once loading stops, it either shows an empty-state message picked by feed
 * type and profile owner, or hides that message. When hiding it, it may also toggle an old-posts
 * notice for the local GPS category. The didCheckTimeCapsule Ref is shared with the caller, so
 * setting it here stops the notice check from running again.
 */
package app.map

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.social.feed.SocialFeedItem
import app.social.viewmodel.FeedType
import request.BadgeDetailBinding
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import mobi.cylerix.photoweather.features.social.model.SocialCategory

class LoadStateCollector(
    private val binding: BadgeDetailBinding,
    private val f: SocialFeedFragment,
    private val didCheckTimeCapsule: Ref.BooleanRef,
    private val category: SocialCategory?,
    private val feedAdapter: SocialFeedAdapter
) {
     suspend fun collect(loadStates: CombinedLoadStates) {
          val isLoading = loadStates.refresh is LoadState.Loading
          (binding.refreshLayout as SwipeRefreshLayout).isRefreshing = isLoading
          if (!isLoading) {
              val emptyMessage: TextView = binding.emptyMessage
              val append = loadStates.append
              // The empty message needs both zero items and no further pages to append; a null
              // fragment adapter counts as non-empty.
              if (f.feedAdapter?.itemCount == 0 && append.endOfPaginationReached) {
                  emptyMessage.visibility = View.VISIBLE
                  if (f.feedViewModel.feedType == FeedType.FEED) {
                      emptyMessage.setText(2131952573)
                  } else if (f.feedViewModel.profileUser?.id == f.currentUserId) {
                      emptyMessage.setText(2131952571)
                  } else if (f.feedViewModel.profileUser?.private == true) {
                      emptyMessage.setText(2131952572)
                  } else {
                      emptyMessage.setText(2131952570)
                  }
              } else {
                  if (!didCheckTimeCapsule.element && (loadStates.prepend is LoadState.NotLoading) &&
                      append is LoadState.NotLoading &&
                      category?.customCategoryType == "localGPS") {
                      // The flag is set before the first item is read, so a missing item or
                      // timestamp still ends the check for good.
                      didCheckTimeCapsule.element = true
                      // Show the notice unless the newest post is at most 18 hours old
                      val first = (feedAdapter.peek(0) as SocialFeedItem?)?.document
                      first?.getLong("timestamp")?.let {
                          (binding.oldPostsNotice as LinearLayout).visibility =
                              if (System.currentTimeMillis() - it <= TimeUnit.HOURS.toMillis(18L)) View.GONE
                              else View.VISIBLE
                      }
                  }
                  emptyMessage.visibility = View.GONE
              }
          }
    }
}
