/*
 * Single callback whose action number picks the post-detail interaction to handle: open the
 * author's profile, show likes or comments, like the post, open a tapped avatar's profile, or
 * append users who liked the post. Actions 0 to 3 ignore the argument. The others cast it to
 * SocialUser or QuerySnapshot, so an argument of the wrong type throws ClassCastException.
 */
package app.map

import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import com.google.firebase.firestore.QuerySnapshot
import mobi.cylerix.photoweather.features.social.model.SocialUser

class PostDetailAction(private val f: PostDetailFragment, private val action: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (action) {
            // Open the post author's profile
            0 -> {
                f.openUserProfile(f.post.userId, f.userManagerRepository.currentUser)
            }

            // LIKES COUNTER CLICK LISTENER
            1 -> {
                f.showLikes()
            }

            // COMMENTS COUNTER CLICK LISTENER
            2 -> {
                f.showComments()
            }

            // LIKES BUTTON CLICK LISTENER
            3 -> {
                // The like animation plays only when the post is not yet liked; refreshLikes runs
                // either way.
                if (!f.liked) {
                    val iconView = f.binding?.touchHandler as ImageView?
                    val animation = iconView?.background as? AnimationDrawable
                    animation?.run {
                        setVisible(true, true)
                        start()
                    }
                }
                f.refreshLikes()
            }

            // AVATAR CLICK LISTENER
            4 -> {
                val user = p1 as SocialUser
                val activeSession = f.userManagerRepository.currentUser

                // Navigation is skipped when the fragment is detached or its state is saved. Only
                // a tap on the viewer's own avatar also dismisses the fragment.
                if (f.isAdded && !f.isStateSaved) {
                    val isClickingMySelf = (user.id == f.user?.id)

                    if (isClickingMySelf) {
                        f.navigation.showUserProfile(f.user, activeSession, false, f.viewModel.value.launchScreen)
                        f.dismiss()
                    } else {
                        f.navigation.showUserProfile(user, activeSession, true, f.viewModel.value.launchScreen)
                    }
                }
            }

            // Append the users who liked the post to the list
            else -> {
                val response = p1 as QuerySnapshot
                val likesList = f.likesList
                val users = response.documents.mapNotNull { it.toObject(SocialUser::class.java) }
                likesList.addItems(users)
            }
        }
    }
}
