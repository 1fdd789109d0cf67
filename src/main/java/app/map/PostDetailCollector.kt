/*
 * Pushes each paging snapshot into the adapter; collectLatest cancels an unfinished submit once
 * newer data arrives.
 */
package app.map

import kotlinx.coroutines.flow.collectLatest

class PostDetailCollector(
    private val f: SocialFeedFragment, 
    private val feedAdapter: SocialFeedAdapter
) {
     suspend fun collect() {
          f.feedViewModel.pagingData.collectLatest {
              feedAdapter.submitData(it)
          }
     }
}
