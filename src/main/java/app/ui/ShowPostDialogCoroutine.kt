/*
 * Suspends until the fragment is resumed, then shows a post detail dialog for the post and its
 * position as a child fragment, tagged with the detail class name.
 */
package app.ui

import androidx.lifecycle.withResumed
import app.map.PostDetailFragment
import app.map.PostDialogFactory
import mobi.cylerix.photoweather.features.social.model.SocialPost

internal suspend fun HomeFragment2.showPostDialogCoroutine(post: SocialPost, position: Int) {
    withResumed {
        PostDetailFragment.Companion
        PostDialogFactory.newInstanceAt(post, position).show(childFragmentManager, PostDetailFragment::class.java.name)
    }
}
