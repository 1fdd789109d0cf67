/*
 * Turns taps on a post card into bus events: a single tap posts a click event with the post and
 * position, and a double tap plays the holder's like animation and posts a like event. The holder,
 * post and position fields must be set before taps arrive; without a post, neither tap posts
 * anything.
 */
package app.map

import android.graphics.drawable.AnimationDrawable
import android.view.GestureDetector
import android.view.MotionEvent
import app.events.CategoryPostClickEvent
import app.events.PostLikeEvent
import app.wrapper.EventBus
import mobi.cylerix.photoweather.features.social.model.SocialPost

class DoubleTapLikeListener(val text: String?) : GestureDetector.SimpleOnGestureListener() {

    var viewHolder: PostCardHolder? = null

    var post: SocialPost? = null

    var position: Int = -1

    var liked = false

    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        post?.let { EventBus.getDefault().post(CategoryPostClickEvent(it, position)) }
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        // liked only ever flips from false to true here, so after the first like every later
        // double tap is ignored and the event always carries true.
        if (liked) return true
        if (!text.isNullOrBlank() && post != null) {
            val animationDrawable = viewHolder?.likeAnimationView?.background as? AnimationDrawable
            if (animationDrawable != null) {
                animationDrawable.setVisible(true, true)
                animationDrawable.start()
                liked = !liked
                EventBus.getDefault().post(PostLikeEvent(post!!, liked, position))
            }
        }
        return true
    }
}
