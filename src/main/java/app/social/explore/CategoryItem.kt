package app.social.explore

import app.aspectratio.ContentListAdapter
import mobi.cylerix.photoweather.features.social.model.SocialCategory

/**
 * Pairs a social category with the adapter of its posts.
 */
data class CategoryItem(

    val category: SocialCategory,
    val categoryPostAdapter: ContentListAdapter
)
