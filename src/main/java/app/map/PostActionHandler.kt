/*
 * Runs one of several post-detail actions chosen by kind, all reading and writing state on the
 * fragment: its signed-in user, post, liked flag, likes list and binding. Kinds 1 and 4 change the
 * post (a like toggle or a new comment), write the change to a document, update the local post and
 * views, and leave the post plus list position in resultData with resultCode 321. Kind 2 appends
 * users from a query result to the likes list, kinds 3 and 5 open profiles, and 0 and the default
 * show the likes or the comments.
 */
package app.map

import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import app.analytics.AnalyticsRegistry
import app.common.FinalResultTask
import app.database.CachePolicy
import app.database.QuerySnapshot
import app.events.SignOutRequestEvent
import app.wrapper.EventBus
import com.bumptech.glide.c_2
import mobi.cylerix.photoweather.features.social.model.SocialUser
import java.util.UUID

class PostActionHandler(val fragment: PostDetailFragment2, val kind: Int) : Function1<Any, Unit> {

    override fun invoke(arg: Any) {
        when (kind) {
            0 -> {
                fragment.showLikes()
            }
            1 -> {
                val currentUser = fragment.user
                if (currentUser == null) {
                    return
                }
                val post = fragment.post
                // The field key takes the form likes.<userId>, e.g. likes.u7, and receives the
                // toggled value !liked.
                val updateRequest = c_2.l().document(post.getId())
                val likesKey = "likes.${currentUser.getId()}"
                updateRequest.updateField(!fragment.liked, likesKey)
                fragment.getContext()?.let {
                    c_2.v(it, "social_db_write_post_like", CachePolicy.DEFAULT, 1)
                }
                // The local likes map is kept in step with the write; a post with no map gets a
                // new one holding just this user.
                val likes = post.getLikes()
                if (likes != null) {
                    likes.put(currentUser.getId(), !fragment.liked)
                } else {
                    val newLikes = HashMap<String, Boolean>()
                    newLikes[currentUser.getId()] = !fragment.liked
                    post.setLikes(newLikes)
                }
                val resultBundle = Bundle()
                resultBundle.putParcelable("post", post)
                // Missing arguments or a missing listPosition give -1, which keeps the key out of
                // the bundle.
                val listPosition = fragment.getArguments()?.getInt("listPosition", -1) ?: -1
                if (listPosition >= 0) {
                    resultBundle.putInt("listPosition", listPosition)
                }
                fragment.resultData = resultBundle
                fragment.resultCode = 321
                // liked still holds the state before the toggle here: a previous like removes the
                // user from the list, otherwise the user is prepended and the like is logged.
                if (fragment.liked) {
                    fragment.likesLiveData.removeItem(currentUser)
                } else {
                    // If the list has no value yet, the user is not added.
                    val likesList = fragment.likesLiveData.getValue() as ArrayList<SocialUser>?
                    if (likesList != null) {
                        likesList.add(0, currentUser)
                        fragment.likesLiveData.setValue(likesList)
                    }
                    val analytics = fragment.analyticsCenter as AnalyticsRegistry
                    val event = analytics.getProvider("firebase")
                    if (event != null) {
                        event.logEvent(null, "social_like_from_details")
                    }
                }
                // The icon follows the new state, !liked, because liked is only refreshed in the
                // loop below.
                fragment.binding?.likeIcon?.setImageResource(if (!fragment.liked) 2131231493 else 2131231494)
                // Recount the likes and refresh the current user's liked state from the post.
                val postLikes = fragment.post.getLikes()
                var likesCount = 0
                if (postLikes != null) {
                    // Only true entries are counted; e.g. {a=true, b=false, me=true} gives 2 and
                    // leaves liked true for me, while a count of 0 shows an empty label.
                    for (like in postLikes.entries) {
                        if (like.key == currentUser.getId()) {
                            fragment.liked = like.value
                        }
                        if (like.value) {
                            likesCount++
                        }
                    }
                }
                fragment.binding?.likeCount?.text = if (likesCount == 0) "" else likesCount.toString()
                // The second argument is true only when startingList is 1.
                fragment.setLikesCount(likesCount, fragment.startingList == 1)
            }
            2 -> {
                // arg must be a QuerySnapshot here; documents that convert to null are skipped.
                val snapshot = arg as QuerySnapshot
                val likesLiveData = fragment.likesLiveData
                val snapshots = snapshot.documents
                val likesList = ArrayList<SocialUser>()
                for (doc in snapshots) {
                    val user = doc.toObject(SocialUser::class.java)
                    if (user != null) {
                        likesList.add(user)
                    }
                }
                // Users are appended to the existing list instance and republished; with no
                // current value the loaded users are dropped.
                val currentList = likesLiveData.getValue() as ArrayList<SocialUser>?
                if (currentList != null) {
                    currentList.addAll(likesList)
                    likesLiveData.setValue(currentList)
                }
            }
            3 -> {
                // arg must be a SocialUser; nothing happens while the fragment has no context.
                val selectedUser = arg as SocialUser
                val currentUser = fragment.userManagerRepository.currentUser
                if (fragment.getContext() != null) {
                    val isCurrentUserProfile = selectedUser.getId() == fragment.user?.getId()
                    // Selecting the fragment's own user opens that profile with false as the third
                    // argument, any other user with true; both paths dismiss the fragment.
                    if (isCurrentUserProfile) {
                        fragment.navigation.openProfile(fragment.user, currentUser, false, fragment.viewModel.launchScreen)
                        fragment.dismiss()
                    } else {
                        fragment.navigation.openProfile(selectedUser, currentUser, true, fragment.viewModel.launchScreen)
                        fragment.dismiss()
                    }
                }
            }
            4 -> {
                val currentUser = fragment.user
                // Without a signed-in user a SignOutRequestEvent is posted and no comment is
                // written.
                if (currentUser == null) {
                    EventBus.getDefault().post(SignOutRequestEvent())
                    return
                }
                val post = fragment.post
                // Private posts accept comments only from their owner.
                if (post.getPrivate() && post.getUserId() != currentUser.getId()) {
                    return
                }
                // A random UUID without its four dashes gives a 32-character hex id, used as both
                // the document key and the id field.
                val commentId = UUID.randomUUID().toString().replace("-", "")
                val commentText = fragment.binding?.commentInput?.text?.toString() ?: ""
                val mutableCommentData = mutableMapOf<String, Any?>(
                    "id" to commentId,
                    "postId" to post.getId(),
                    "postUserId" to post.getUserId(),
                    "commentUserId" to currentUser.getId(),
                    "userName" to currentUser.getDisplayName(),
                    "userPhotoUrl" to currentUser.getPhotoUrl(),
                    "comment" to commentText,
                    "timestamp" to System.currentTimeMillis(),
                    "likes" to emptyMap<String, Boolean>(),
                    "isPremium" to currentUser.isPremium,
                    "premiumExpirationTimestamp" to currentUser.getPremiumExpirationTimestamp()
                )
                val replyUser = fragment.replyUser
                if (replyUser != null) {
                    mutableCommentData["annotatedCommentId"] = replyUser.commentId
                    mutableCommentData["annotatedUserId"] = replyUser.userId
                    val userName = replyUser.userName
                    mutableCommentData["annotatedUserName"] = userName
                    // Drop the leading reply mention from the stored comment text.
                    val trimmedComment = if (commentText.length > userName.length) commentText.substring(userName.length + 1).trim() else commentText.trim()
                    mutableCommentData["comment"] = trimmedComment
                    // Cleared so the next comment is not sent as a reply.
                    fragment.replyUser = null
                }
                c_2.j().document(commentId).set(mutableCommentData)
                fragment.getContext()?.let {
                    c_2.v(it, "social_db_write_comment_new", CachePolicy.DEFAULT, 1)
                }
                // The count is raised locally right after the write is started, without waiting
                // for its result.
                post.setCommentsCount(post.getCommentsCount() + 1)
                if (post.getCommentsCount() > 0) {
                    fragment.binding?.commentCount?.text = post.getCommentsCount().toString()
                    fragment.binding?.commentIcon?.setImageResource(2131231404)
                } else {
                    fragment.binding?.commentCount?.text = ""
                    fragment.binding?.commentIcon?.setImageResource(2131231403)
                }
                val countText = fragment.binding?.commentCount
                if (countText != null) {
                    countText.text = if (post.getCommentsCount() > 0) post.getCommentsCount().toString() else ""
                }
                // Here the flag is true only when startingList is 0.
                fragment.setCommentsCount(post.getCommentsCount(), fragment.startingList == 0)
                fragment.binding?.commentInput?.setText("")
                fragment.getView()?.let { view ->
                    view.getRootView()?.let { rootView ->
                        val inputMethodManager = fragment.requireContext().getSystemService("input_method") as InputMethodManager
                        // The root view's window token is used to close the soft keyboard after
                        // the input is cleared.
                        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0)
                    }
                }
                val container = fragment.binding?.container
                // FinalResultTask(fragment, 3) runs 500 ms later, and only if the binding still
                // has a container to post it on.
                container?.postDelayed(FinalResultTask(fragment, 3), 500L)
                // Built the same way as in the like toggle, so resultData carries the post with
                // its new comment count.
                val resultBundle = Bundle()
                resultBundle.putParcelable("post", post)
                val listPosition = fragment.getArguments()?.getInt("listPosition", -1) ?: -1
                if (listPosition >= 0) {
                    resultBundle.putInt("listPosition", listPosition)
                }
                fragment.resultData = resultBundle
                fragment.resultCode = 321
                val analytics = fragment.analyticsCenter as AnalyticsRegistry
                val event = analytics.getProvider("firebase")
                if (event != null) {
                    event.logEvent(null, "social_comment_add")
                }
            }
            5 -> {
                val post = fragment.post
                val userId = post.getUserId()
                val currentUser = fragment.userManagerRepository.currentUser
                // Opens the post author's profile, passing the repository's current user.
                fragment.openUserProfile(userId, currentUser)
            }
            else -> {
                // Any other kind shows the comments.
                fragment.showComments()
            }
        }
    }
}
