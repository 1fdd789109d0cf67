/*
 * Tracks the current social user and reacts to sign-in state. Construction reads the user signed
 * in to the "social" Firebase app and hands its document load to ImageCommandListener; with no
 * such user it signs the default app out. setCurrentUser then swaps the session: it saves or loads
 * the local post history, fetches the user's original-file map once, and either posts a BadgeEvent
 * and requests a messaging token or calls the backend badge refresh.
 */
package app.social

import android.content.Context
import app.journal.LambdaDispatcher
import app.network.UserSession
import com.bumptech.glide.c_2
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import events.BadgeEvent
import kotlin.jvm.internal.Ref
import listeners.SuccessListener
import mobi.cylerix.photoweather.features.social.model.SocialUser

class BadgeSyncManager(
    @JvmField val context: Context,
    @JvmField val badgesRepository: BadgesRepository
) {
    @JvmField
    var currentUser: UserSession? = null

    init {
        // Load the signed-in social user's document; otherwise sign out of the default app
        val firebaseUser = Ref.ObjectRef<Any?>()
        firebaseUser.element = FirebaseAuth.getInstance(k9.i_2.e("social")).f
        if (firebaseUser.element != null) {
            val task = c_2.n().n((firebaseUser.element as x9.f_2).b.a).d(ba.G_2.DEFAULT)
            task.addOnCompleteListener(ImageCommandListener(0, this, firebaseUser))
        } else if (FirebaseAuth.getInstance().f != null) {
            FirebaseAuth.getInstance().g()
        }
    }

    fun setCurrentUser(user: UserSession?) {
        // History is saved only when the session is cleared, and before currentUser is
        // overwritten; switching straight to another user skips this save.
        if (user == null) {
            currentUser?.user?.savePostsToLocalHistory(context)
        }
        currentUser = user
        if (user != null) {
            val socialUser = user.user
            socialUser.loadPostsToLocalHistory(context)
            // The query runs only while the map is null; TaskResultHandler kind 0 sets a map on
            // success, so later calls for the same user object skip it.
            if (socialUser.postsOriginalFiles == null) {
                val userId = socialUser.id
                val source = c_2.k(context, "posts_user_$userId")
                @Suppress("UNCHECKED_CAST")
                val postsTask = c_2.l().l(userId, "userId").c(source) as Task<Any?>
                postsTask.addOnCompleteListener(
                    TaskResultHandler(
                        socialUser,
                        0
                    )
                )
            }
            // A positive refresh time posts the event at once; zero or a negative value calls the
            // refresh function instead, and no token is requested in that branch.
            if (socialUser.lastBadgeRefresh > 0L) {
                zg.d_2.b().e(BadgeEvent(socialUser))
                requestMessagingToken(socialUser)
            } else {
                // Ask the backend to recompute this user's badges
                val userId = socialUser.id
                val functions = la.e_2.a(k9.i_2.e("social"))
                val options = la.m_2()
                options.a = la.m_2.b
                functions.a("utilsRefreshBadges", mapOf("userId" to userId, "force" to false), options)
                    .addOnCompleteListener(ImageCommandListener(socialUser, this))
            }
        }
    }

    companion object {
        @JvmStatic
        fun requestMessagingToken(user: SocialUser) {
            // Messaging is taken from the "social" app, not the default one, and only success is
            // handled, so a failed token fetch goes unreported.
            val instanceId = k9.i_2.e("social").b(FirebaseMessaging::class.java) as FirebaseMessaging
            instanceId.e().addOnSuccessListener(SuccessListener(LambdaDispatcher(user, 4), 3))
        }
    }
}
