/*
 * Runs one of four unrelated task-completion callbacks from a single OnCompleteListener, chosen by
 * the integer branch fixed at construction. The four untyped fields carry each callback's inputs
 * and are cast to concrete types only inside the matching branch. The constructor's values must
 * therefore match what that branch expects, or a ClassCastException is thrown when the task
 * completes. Branch 0 stores email-link data and reports an Outcome, branch 1 finishes a post
 * deletion, and branch 2 chains a continuation into a TaskCompletionSource. Any other branch
 * checks whether a profile name is taken before it starts a profile-creation transaction.
 */
package app.social.auth

import android.app.Application
import android.widget.Button
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import appconfig.AppRegistry
import auth.credentials.AuthUser
import authimpl.AuthUserImpl
import bindings.LayoutBinding
import bus.EventHub
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.FirebaseFirestore
import datastore.FetchSource
import datastore.LookupResult
import events.UserPostsChangedEvent
import feed.FeedType
import feed.SocialFeedState
import kotlin.Pair
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.features.social.model.SocialPost
import postactions.DeleteCompletionListener
import postmedia.PostMediaRemover
import profile.CreateProfileScreen
import profile.CreateProfileTransaction
import results.Outcome
import taskbridge.ForwardingFailureListener
import taskbridge.ForwardingSuccessListener

class SocialTaskListener : OnCompleteListener<Any> {
    /**
     * The role of each of these four fields depends on branch; for example, owner is an
     * EmailLinkSender in branch 0 but an Application in branch 1.
     */
    val owner: Any?
    val payload: Any?
    val state: Any?
    val extra: Any?
    val branch: Int

    constructor(owner: Any?, payload: Any?, state: Any?, extra: Any?, branch: Int) {
        this.branch = branch
        this.owner = owner
        this.payload = payload
        this.state = state
        this.extra = extra
    }

    /**
     * Always produces branch 3, which falls to the else case, so displayName becomes payload, the
     * screen becomes state and the AuthUser named deleteKey becomes extra.
     */
    constructor(c: LayoutBinding, social: CreateProfileScreen, deleteKey: AuthUser, displayName: String) {
        this.branch = 3
        this.owner = c
        this.state = social
        this.extra = deleteKey
        this.payload = displayName
    }

    override fun onComplete(task: Task<Any>) {
        // branch selects which of the bundled callbacks this instance runs
        when (branch) {
            0 -> {
                val sender = owner as EmailLinkSender
                // On failure no preferences are written, and the task's exception, which may be
                // null, goes straight to the sender.
                if (task.isSuccessful) {
                    val context = sender.appContext()
                    // checkNotNull throws NullPointerException on a null context or a null email,
                    // so the success path writes nothing unless both are present.
                    Preconditions.checkNotNull(context)
                    val str = payload as String?
                    Preconditions.checkNotNull(str)
                    val sharedPreferences =
                        context.getSharedPreferences("com.firebase.ui.auth.util.data.EmailLinkPersistenceManager", 0)
                    // The three strings are committed in one edit; extra goes under the auid key
                    // and state under the sid key, and putString with a null value removes that
                    // key rather than storing null.
                    sharedPreferences.edit {
                        putString("com.firebase.ui.auth.data.client.email", str)
                            .putString("com.firebase.ui.auth.data.client.auid", extra as String?)
                            .putString("com.firebase.ui.auth.data.client.sid", state as String?)
                    }
                    // The success Outcome carries the stored email, not the task's result.
                    sender.setResult(Outcome.success(str))
                } else {
                    sender.setResult(Outcome.failure(task.exception))
                }
                return
            }
            1 -> {
                val application = owner as Application
                // Media removal and the counter call run before the outcome is checked, so they
                // happen whether or not the delete task succeeded.
                val remover = PostMediaRemover(application)
                val social = payload as SocialPost
                remover.remove(social.id, social.imageUrl, social.imageInternalId, social.deleteKey)
                com.bumptech.glide.c_2.v(
                    application,
                    "social_db_write_post_delete",
                    FetchSource.DEFAULT,
                    1
                )
                // The event is only considered on success, while the DeleteCompletionListener in
                // extra receives the same task afterwards in either case.
                if (task.isSuccessful) {
                    val act = state as SocialFeedState
                    val currentUser = act.currentUser
                    // Publishes only when the current user views the posts feed and owns the post;
                    // with feedType POSTS and both ids equal to "u1" it fires, and with any other
                    // feed type it does not.
                    if (currentUser != null && act.feedType == FeedType.POSTS && social.userId == currentUser.id) {
                        EventHub.instance().publish(UserPostsChangedEvent(currentUser))
                    }
                }
                (extra as DeleteCompletionListener).onComplete(task)
                return
            }
            2 -> {
                val continuation = payload as Continuation<Any?, Task<Any?>?>
                val takePictureResult = state as TaskCompletionSource<Any?>
                val storageTask = owner as com.google.firebase.storage.l_2<Any?>
                // only the continuation itself reports its failures to the completion source
                val then = try {
                    // Any exception from then() completes the source with that exception and
                    // returns before any listeners are attached.
                    continuation.then(storageTask)
                } catch (e: RuntimeExecutionException) {
                    val exc = e.cause
                    // A RuntimeExecutionException is unwrapped to its cause when that cause is an
                    // Exception; otherwise the wrapper itself is reported.
                    if (exc is Exception) {
                        takePictureResult.setException(exc)
                        return
                    }
                    takePictureResult.setException(e)
                    return
                } catch (e2: Exception) {
                    takePictureResult.setException(e2)
                    return
                }
                // The source may already be complete, and setting a result on a completed
                // TaskCompletionSource throws IllegalStateException, so nothing is set or attached
                // in that case.
                if (!takePictureResult.task.isComplete) {
                    if (then == null) {
                        // A null task from the continuation is treated as a failure instead of
                        // leaving the source pending.
                        takePictureResult.setException(NullPointerException("Continuation returned null"))
                    } else {
                        then.addOnSuccessListener(ForwardingSuccessListener(takePictureResult, 20))
                        then.addOnFailureListener(ForwardingFailureListener(takePictureResult, 5))
                        val cancellationSource = extra as CancellationTokenSource
                        // Cancellation of the returned task is passed on by cancelling the token
                        // source in extra, not by completing the source here.
                        then.addOnCanceledListener { cancellationSource.cancel() }
                    }
                }
                return
            }
            else -> {
                val binding = owner as LayoutBinding
                val constraintLayout = binding.container as ConstraintLayout
                com.bumptech.glide.c_2.v(
                    constraintLayout.context,
                    "social_db_read_user_existing_name",
                    FetchSource.DEFAULT,
                    1
                )
                val screen = state as CreateProfileScreen
                // A failed lookup leaves nameTaken false, so the flow goes on to create the
                // profile rather than stopping.
                var nameTaken = false
                if (task.isSuccessful) {
                    val result = task.result as LookupResult?
                    if (result != null && result.hasMatch()) {
                        nameTaken = true
                    }
                }
                // A taken name resets the UI for another try: a long toast (duration 1 is
                // LENGTH_LONG), the confirm button re-enabled and progress hidden.
                if (nameTaken) {
                    Toast.makeText(
                        constraintLayout.context,
                        R.string.social_profile_name_taken,
                        1
                    ).show()
                    (binding.confirmButton as Button).isEnabled = true
                    screen.showProgress(false)
                } else {
                    // isPremium and lastEditTimestamp are read once here, so the map reflects the
                    // moment the name check finished.
                    val isPremium = screen.billingRepository.hasActiveSubscription()
                    val currentTimeMillis = System.currentTimeMillis()
                    val user = extra as AuthUser
                    // The cast expects an AuthUserImpl; any other AuthUser implementation throws
                    // ClassCastException here.
                    val info = (user as AuthUserImpl).info
                    val displayName = payload as String?
                    val map: MutableMap<String, Any?> = mutableMapOf(
                        Pair("id", info.uid),
                        Pair("displayName", displayName),
                        Pair("email", info.email),
                        Pair("photoUrl", user.photoUrl?.toString()),
                        Pair("termsConsentGiven", java.lang.Boolean.TRUE),
                        Pair("postsCount", 0),
                        Pair("followersIds", emptyList<Any>()),
                        Pair("followingIds", emptyList<Any>()),
                        Pair("isPremium", isPremium),
                        Pair("lastEditTimestamp", currentTimeMillis)
                    )
                    // messagingToken is added only when a token is pending, so with a null
                    // pendingToken the map has no such key instead of a null entry.
                    val token = screen.pendingToken
                    if (token != null) {
                        map["messagingToken"] = token
                    }
                    // A null current expiry is stored as 0L, so premiumExpirationTimestamp always
                    // holds a Long.
                    map["premiumExpirationTimestamp"] =
                        (screen.billingRepository.subscriptionExpiry.current() as Long?
                            ?: 0L)

                    // The transaction receives the user, the map and the display name, and its
                    // completion is handled by ProfileCompletionListener with the same binding,
                    // screen and user.
                    FirebaseFirestore.b(AppRegistry.named("social"))
                        .d(CreateProfileTransaction(user, map, displayName))
                        .addOnCompleteListener(ProfileCompletionListener(binding, screen, user, 14))
                }
                return
            }
        }
    }
}
