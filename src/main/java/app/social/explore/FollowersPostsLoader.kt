package app.social.explore

import app.journal.JournalAdapter
import mobi.cylerix.photoweather.features.social.model.SocialCategory

/**
 * Followees posts query. Loads posts whose followers include the current account.
 */
class FollowersPostsLoader(
    private val viewModel: JournalAdapter,
    private val category: SocialCategory,
    private val followersUser: w9.q_2) {

    fun load() {
        // Casts to x9.f_2, so any other user type throws ClassCastException here.
        val followedUserId: String = (followersUser as x9.f_2).b.a

        // Posts collection to query, with the category's criteria.
        val query: ba.z_2 = com.bumptech.glide.c_2.l().j(
                followedUserId, "followersIds")

        JournalAdapter.query(viewModel, category, query)
    }
}
