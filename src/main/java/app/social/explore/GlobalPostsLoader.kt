package app.social.explore

import app.journal.JournalAdapter
import mobi.cylerix.photoweather.features.social.model.SocialCategory

/**
 * Global posts query. Loads posts from the whole posts collection for the given category.
 */
class GlobalPostsLoader(
    private val viewModel: JournalAdapter,
    private val category: SocialCategory) {

    fun load() {
        // Posts collection to query with the category's criteria.
        val query: ba.c_2 = com.bumptech.glide.c_2.l()
        // The category's own criteria are applied to the query inside JournalAdapter.query.
        JournalAdapter.query(viewModel, category, query)
    }
}
