package app.social.explore

import android.location.Location
import app.journal.JournalAdapter
import dispatch.Dimension
import mobi.cylerix.photoweather.features.social.model.SocialCategory

/**
 * Nearby posts query. Loads posts from the area codes around the given location.
 */
class NearbyPostsLoader(
    private val viewModel: JournalAdapter,
    private val category: SocialCategory,
    private val location: Location
) {

    /**
     * Matches posts whose areaCodeSmall is one of the area codes computed from this location's
     * latitude and longitude.
     */
    fun load() {
        // Posts collection to query with the category's criteria.
        val query: ba.z_2 = com.bumptech.glide.c_2.l().m(
                "areaCodeSmall", Dimension.areaCodes(
                location.latitude, location.longitude
        ))
        JournalAdapter.query(viewModel, category, query)
    }
}
