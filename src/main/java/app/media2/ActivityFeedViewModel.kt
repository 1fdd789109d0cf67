package app.media2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.social.BadgeSyncManager
import app.social.feed.SocialPostsPagingSource
import ba.z_2
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Paged feed of the signed-in user's entries in ws_activities on the "social" Firebase app.
 */
class ActivityFeedViewModel(application: Application) : AndroidViewModel(application) {

    private var activityQuery: z_2? = null
    private var feedType: String
    private var pager: SocialPostsPagingSource? = null
    private var userProfile: BadgeSyncManager? = null

    /**
     * With no signed-in user, activityQuery and pager stay null.
     */
    init {
        val user = FirebaseAuth.getInstance(FirebaseApp.getInstance("social")).currentUser
        activityQuery = if (user != null) {
            FirebaseFirestore.getInstance(FirebaseApp.getInstance("social"))
                .a("ws_activities")
                .l(user.uid, "activityUserId")
        } else null

        feedType = "activity"
        pager = activityQuery?.let { SocialPostsPagingSource(it, "activity", null) }
    }

    /**
     * The factory builds a new pager from the current query and feedType each time and throws when
     * no user was signed in at construction.
     */
    val pagingFlow = Pager(
        config = PagingConfig(10),
        pagingSourceFactory = { SocialPostsPagingSource(activityQuery!!, feedType, null).also { pager = it } }
    ).flow.cachedIn(viewModelScope)

    /**
     * The new query and feedType are stored; invalidate makes Paging build a new pager from them.
     */
    fun setAdministrative(administrative: Boolean) {
        val user = FirebaseAuth.getInstance(FirebaseApp.getInstance("social")).currentUser
        activityQuery = if (user != null) {
            FirebaseFirestore.getInstance(FirebaseApp.getInstance("social"))
                .a("ws_activities")
                .l(user.uid, "activityUserId")
                .l(administrative, "administrative")
        } else null

        feedType = if (administrative) "activity_admin" else "activity"

        pager?.invalidate()
    }
}
