package app.social.explore

import android.view.View
import mobi.cylerix.photoweather.features.social.model.SocialPost
import te.CategoryPostClickEvent
import te.SignOutRequestEvent

/**
 * Social explore click handler. Type 0 handles a view click; any other type posts a click event
 * for the post of the given snapshot.
 */
class SocialClickHandler(private val type: Int) : Function1<Any, Unit> {

 /**
  * Type 0 needs a View and any other type needs a ba.i_2, or the cast throws.
  */
 override   fun invoke(value: Any) {
        when (type) {
            0 -> {
                value as View
                zg.d_2.b().e(SignOutRequestEvent())
            }
            else -> {
                // Returns quietly when the snapshot cannot be converted into a SocialPost.
                val post: SocialPost = (value as ba.i_2).g(SocialPost::class.java) ?: return


                zg.d_2.b().e(
                        CategoryPostClickEvent(post, 0))
            }
        }
    }
}
