package app.map

class PostDetailCollector(
    private val f: SocialFeedFragment, 
    private val feedAdapter: SocialFeedAdapter
) {
     /**
      * Suspends for as long as the paging flow is active; each emitted page set replaces the
      * adapter's data.
      */
     suspend fun collect() {
          f.feedViewModel.pagingData.collect {
              feedAdapter.submitData(it)
          }
     }
}
