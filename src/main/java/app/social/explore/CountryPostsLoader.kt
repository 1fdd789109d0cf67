package app.social.explore

import app.journal.JournalAdapter
import mobi.cylerix.photoweather.features.social.model.SocialCategory

/**
 * Country posts query. Loads posts from the given country.
 */
class CountryPostsLoader(private val viewModel: JournalAdapter,
                                  private val category: SocialCategory,
                                  private val countryCode: String) {

    /**
     * Filters the posts by isoCountryCode, which is the code passed in rather than a country name.
     */
    fun load() {
        // Posts collection to query, with the category's criteria.
        val query: ba.z_2 = com.bumptech.glide.c_2.l().l(countryCode,
                "isoCountryCode")

        JournalAdapter.query(viewModel, category, query)
    }
}
