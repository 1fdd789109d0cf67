/*
 * Dispatches the completion of a Google Play services Task to one of many operation-specific
 * reactions. The reaction is chosen by the integer kind fixed at construction, and each branch
 * casts target and payload to the types it expects. Branches load and store the current social
 * user, set results on auth view models, turn Firestore reads into lists, progress values and
 * login steps, follow a storage upload with a download URL request, and commit a Firestore
 * transaction. Every cast is unchecked, so a caller must pair each kind with matching target and
 * payload objects or the branch throws ClassCastException. Kind 12 commits and then registers a
 * new handler of kind 13 to deliver the final result, and every kind outside 0..21 falls to the
 * explore search branch.
 */
package app.social

import app.social3.SocialActivityFragment
import social.ui.SearchAdapter
import social.ui.SocialUserAdapter
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import appcheck.AppCheckTokenProvider
import async.AsyncQueue
import async.TaskExecutors
import auth.credentials.AuthResult
import auth.credentials.AuthStateListener
import auth.credentials.AuthUser
import auth.credentials.CredentialAuthException
import auth.credentials.EmailAuthCredential
import auth.credentials.SignInResult
import authhandlers.CallCompletionListener
import authhandlers.CredentialSignInViewModel
import authhandlers.EmailLinkCheckViewModel
import authhandlers.EmailSendViewModel
import authinternal.AuthResultImpl
import authinternal.AuthTokenProvider
import authinternal.AuthUserImpl
import authmodel.AuthErrorException
import authmodel.IdentityResponse
import authresult.AuthResultWrapper
import authresult.AuthUserData
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import app.network.NetworkClient
import app.network.UserSession
import coroutines.CoroutineDispatchers
import coroutines.CoroutineLaunchers
import coroutines.GlobalScopeHolder
import coroutineutil.ContextLaunchBlock
import dialogs.AlertDialogBuilder
import eventbus.EventBus
import events.BadgeEvent
import app.social.explore.ExploreFragment
import firebase.AppFirestore
import firestore.CachePolicy
import firestore.DocumentSnapshot
import firestore.QuerySnapshot
import firestoreproto.CommitRequest
import firestoreproto.CommitResponse
import firestoreproto.FirestoreGrpc
import app.ui.HomeFragment2
import host.HostActivity
import kotlin.jvm.internal.Ref
import lifecycle.LifecycleState
import lifecycle.LiveDataSource
import app.login.DialogClickHandler
import app.login.EditProfileDialogFragment
import app.login.LoginFragment
import app.login.SearchUserRequestEvent
import app.login.UserListFragment
import app.login.UserLoginFragment
import mobi.cylerix.photoweather.features.social.model.PostComment
import mobi.cylerix.photoweather.features.social.model.SocialPost
import mobi.cylerix.photoweather.features.social.model.SocialUser
import app.moderation.SocialActionHandler
import mutation.VerifyMutation
import protolite.ProtoMarshaller
import providers.ProviderSignInViewModel
import retry.BackoffSender
import app.sort.MethodDescriptor
import rpc.MethodType
import rpc.TaskRunnable
import signin.SocialSignInViewModel
import socialui.CommentAdapter
import app.map.DialogPositiveListener
import socialui.FeaturedPostListener
import socialui.LoginCompletionAction
import transaction.Transaction
import upload.ImageUploader
import upload.UploadCallback
import util.Preconditions2
import app.media2.WhatsNewViewModel

/**
 * Handles the result of a completed [Task] for a specific [kind] of operation.
 *
 * Each [kind] value corresponds to a distinct operation (identified by the
 * `when` branch below). Different operations may use the first constructor
 * parameter ([target]) as the "owner" (fragment, ViewModel, adapter, …) and
 * the second ([payload]) as auxiliary data the callback needs.
 */
class TaskCompletionHandler(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
) : OnCompleteListener<Any?> {

    // [kind] 1 constructor sugar: UserManagerRepository passing the
    // (manager, currentUser) pair.
    constructor(currentUser: SocialUser, manager: UserManagerRepository) : this(
        kind = 1,
        target = manager,
        payload = currentUser,
    )

    /**
     * Runs once for each task this instance is attached to, on whatever executor it was registered
     * with. Each branch reads task.isSuccessful itself. Kinds 1, 9, 11 and 18 ignore the outcome
     * entirely, and kind 15 carries on after a failed lookup.
     */
    @Suppress("UNCHECKED_CAST", "LongMethod", "CyclomaticComplexMethod")
    override fun onComplete(task: Task<Any?>) {
        // kind is a val, so every task this instance observes takes the same branch.
        when (kind) {
            // Kind 0: target is the UserManagerRepository and payload a Ref.ObjectRef. A missing
            // document and a document that maps to null both take the no-user path.
            0 -> {
                if (task.isSuccessful) {
                    val doc = task.result as DocumentSnapshot?
                    val user = if (doc != null && doc.exists()) {
                        doc.toObject(SocialUser::class.java)
                    } else {
                        null
                    }
                    if (user != null) {
                        val manager = target as UserManagerRepository
                        // The session pairs the repository's context with the loaded user before
                        // it is passed to setCurrentUser.
                        val session = UserSession(manager.context, user)
                        manager.setCurrentUser(session)
                    } else {
                        // No stored user: sign out of the "social" app, then out of the
                        // default app if a user is signed in there.
                        val auth2 = FirebaseAuth.getInstance(AppFirestore.getInstance("social"))
                        auth2.g()
                        val authGMS = FirebaseAuth.getInstance()
                        // The value read from the default instance is written into the payload
                        // ObjectRef before the null check below, so the caller's ref is updated
                        // even when the value is null.
                        val firebaseUser = authGMS.f
                        (payload as Ref.ObjectRef<Any?>).element = firebaseUser
                        // The second call on the default instance runs only when that stored value
                        // is non-null.
                        if (firebaseUser != null) {
                            FirebaseAuth.getInstance().g()
                        }
                    }
                } else {
                    // A failed read is only logged under the repository's class name. The current
                    // user is left unchanged and the payload ref is not written.
                    Log.e(
                        UserManagerRepository::class.java.name,
                        "Initialize fail",
                        task.exception,
                    )
                }
            }
            // Kind 1 runs whatever the task outcome. The badge event for the user from the
            // secondary constructor is posted on the default EventBus first, and the messaging
            // token request follows.
            1 -> {
                val currentUser = payload as SocialUser
                EventBus.getDefault().post(BadgeEvent(currentUser))
                (target as UserManagerRepository).requestMessagingToken(currentUser)
            }

            // Kind 2 always sets a failure result, and only the error code varies. A successful
            // task with a non-empty payload string gives 10, a null or empty payload gives 9, and
            // a failed task gives 7 whatever the payload is.
            2 -> {
                val viewModel = target as EmailLinkCheckViewModel
                if (task.isSuccessful) {
                    if (!TextUtils.isEmpty(payload as String?)) {
                        viewModel.setResult(AuthResultWrapper.forFailure(AuthErrorException(10)))
                    } else {
                        viewModel.setResult(AuthResultWrapper.forFailure(AuthErrorException(9)))
                    }
                } else {
                    viewModel.setResult(AuthResultWrapper.forFailure(AuthErrorException(7)))
                }
            }

            // Kind 3: on success the payload itself becomes the success value, so it must be a
            // non-null String or the cast throws. On failure the task's exception is wrapped.
            3 -> {
                val viewModel = target as EmailSendViewModel
                viewModel.setResult(
                    if (task.isSuccessful) {
                        AuthResultWrapper.forSuccess(payload as String)
                    } else {
                        AuthResultWrapper.forFailure(task.exception)
                    },
                )
            }

            // Kind 4: on success the payload credential is handed to the view model for its next
            // step and no result is set here. Only a failure sets the result directly.
            4 -> {
                val viewModel = target as CredentialSignInViewModel
                if (task.isSuccessful) {
                    viewModel.handleCredential(payload as EmailAuthCredential)
                } else {
                    viewModel.setResult(AuthResultWrapper.forFailure(task.exception))
                }
            }

            // Kind 5: on success both the payload IdentityResponse and the AuthResult, which may
            // be null, go to handleSuccess.
            5 -> {
                val viewModel = target as ProviderSignInViewModel
                if (task.isSuccessful) {
                    val taskResult = task.result as AuthResult?
                    viewModel.handleSuccess(payload as IdentityResponse, taskResult)
                } else {
                    viewModel.setResult(
                        AuthResultWrapper.forFailure(
                            task.exception,
                        ),
                    )
                }
            }

            // Kind 6 reads an integer field from a document and writes it to the LiveDataSource in
            // payload. A failed task posts nothing, so observers keep their last value.
            6 -> {
                if (task.isSuccessful) {
                    val path = target as List<String>
                    // The second element of target, when there is one, names the field. A list of
                    // one element or none falls back to "progress", so ["users", "score"] reads
                    // field score.
                    val fieldName = if (path.size > 1) path[1] else "progress"
                    @Suppress("UNCHECKED_CAST")
                    val value = task.result as DocumentSnapshot?
                    val progress =
                        if (value != null &&
                            !value.exists()
                        ) {
                            // A missing document yields 0. A null snapshot, an absent field or a
                            // null value also yield 0 through the elvis below. toInt keeps only
                            // the low 32 bits of the stored long.
                            0
                        } else {
                            value?.getLong(fieldName)?.toInt() ?: 0
                        }
                    (payload as LiveDataSource<Int>).setValue(progress)
                }
            }

            // Kind 7 fills a comment list. target is the Context, and payload is the NetworkClient
            // that holds the list and the progress bar.
            7 -> {
                val success = task.isSuccessful
                val holder = payload as NetworkClient
                val context = target as Context
                if (success) {
                    val result = task.result as QuerySnapshot?
                    val comments = result?.toObjects(PostComment::class.java)
                    // A null snapshot leaves the list's current adapter in place. An empty
                    // snapshot still installs a new adapter with an empty list.
                    if (comments != null) {
                        val adapter = CommentAdapter(context)
                        adapter.submitList(comments)
                        (holder.resultList as RecyclerView).adapter = adapter
                    }
                } else {
                    // The progress bar is hidden after either branch, so it disappears on success,
                    // on failure and on a null result alike.
                    Toast
                        .makeText(
                            context.applicationContext,
                            2131951964,
                            Toast.LENGTH_LONG,
                        ).show()
                }
                (holder.progressBar as ProgressBar).visibility = View.GONE
            }

            // Kind 8 follows an upload. target is the UploadCallback and payload the ImageUploader
            // whose context supplies the error text. A successful result must pass a positivity
            // check before a download URL is requested.
            8 -> {
                val success = task.isSuccessful
                val listener = target as UploadCallback
                if (success) {
                    val result = task.result as com.google.firebase.storage.p_2?
                    val size = result?.c ?: 0L
                    val total = task.result as com.google.firebase.storage.p_2?
                    val fileSize = total?.d?.c ?: 0L
                    // Both values come from the task result, and a missing one counts as 0 through
                    // the elvis. A null result therefore also lands in this failure branch.
                    if (size <= 0L || fileSize <= 0L) {
                        val uploadException: Exception? =
                            IllegalStateException(
                                (payload as ImageUploader)
                                    .context
                                    .getString(2131951961),
                            )
                        // In this case onFailure receives the newly built IllegalStateException,
                        // not the task's own exception.
                        listener.onFailure(uploadException)
                    } else {
                        val snapshot: com.google.firebase.storage.k_2? =
                            task.result as com.google.firebase.storage.p_2?
                        if (snapshot != null) {
                            val reference = snapshot.b.d()
                            if (reference != null) {
                                // Resolves the download URL of the uploaded file on a background executor.
                                val downloadUrlTask = TaskCompletionSource<Uri>()
                                // The runnable is filled field by field: first gets the reference,
                                // second gets the completion source, and third gets the
                                // BackoffSender built below. Only then is it submitted, and the
                                // URL task is read after submission.
                                val runnable = TaskRunnable(17)
                                Preconditions.checkNotNull(reference)
                                Preconditions.checkNotNull(downloadUrlTask)
                                runnable.first = reference
                                runnable.second = downloadUrlTask
                                // This URI is built only for the checks that follow, and the
                                // runnable receives the reference itself.
                                val uri = reference.a.buildUpon().path("").build()
                                Preconditions.checkArgument(uri != null, "storageUri cannot be null")
                                val storage = reference.b_3
                                Preconditions.checkArgument(storage != null, "FirebaseApp cannot be null")
                                val path = uri.path!!
                                // The last segment is the text after the final '/', or the whole
                                // path when there is no '/'. If it equals reference.b(), the
                                // branch throws IllegalArgumentException and nothing is submitted.
                                val lastIndexOf = path.lastIndexOf('/')
                                if ((if (lastIndexOf != -1) path.substring(lastIndexOf + 1) else path) == reference.b()) {
                                    throw IllegalArgumentException(
                                        "getDownloadUrl() is not supported at the root of the bucket.",
                                    )
                                }
                                val app = storage.a
                                app.checkNotDeleted()
                                val authProviderSource = storage.b
                                // Both token providers are optional. A null source gives a null
                                // provider, and the BackoffSender is built with whichever
                                // providers exist.
                                val authProvider =
                                    if (authProviderSource != null) authProviderSource.get() as AuthTokenProvider else null
                                val appCheckSource = storage.c
                                val appCheckProvider =
                                    if (appCheckSource != null) appCheckSource.get() as AppCheckTokenProvider else null
                                val appContext = app.applicationContext
                                runnable.third = BackoffSender(appContext, authProvider, appCheckProvider, 120000L)
                                // The listener is attached after submission, so it does not matter
                                // whether the URL task has already completed. A Task still calls
                                // listeners that are added after it completes.
                                com.facebook.applinks.b.a.execute(runnable)
                                val urlTask = downloadUrlTask.task
                                if (urlTask != null) {
                                    // The URL outcome goes to TaskResultHandler kind 4 together
                                    // with the same UploadCallback, so that callback also receives
                                    // the final result.
                                    urlTask.addOnCompleteListener(
                                        TaskResultHandler(
                                            listener,
                                            4,
                                        ),
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // When the upload task itself fails, every check is skipped and the task's
                    // exception is reported as it stands.
                    listener.onFailure(task.exception)
                }
            }

            // Kind 9 calls signOut on HomeFragment2 with the payload user, whatever the task
            // outcome.
            9 -> {
                (target as HomeFragment2).signOut(payload as SocialUser)
            }

            // Kind 10 marks the post featured only on success, and it does so before calling the
            // payload listener. The listener receives the task in both cases.
            10 -> {
                if (task.isSuccessful) {
                    (target as SocialPost).setFeatured(true)
                }
                (payload as FeaturedPostListener).onComplete(task)
            }

            // Kind 11 ignores the task outcome and passes the payload Intent to the target.
            11 -> {
                (target as com.google.firebase.messaging.g_2)
                    .a(payload as Intent)
            }

            // Kind 12 runs once a transaction's update callback task completes. On success it
            // commits the transaction's mutations over gRPC and chains kind 13. On failure it
            // hands the task to the holder's k.
            12 -> {
                val transactionHolder = target as androidx.recyclerview.widget.b
                val transaction = payload as Transaction
                if (task.isSuccessful) {
                    // This check comes before committed is set below, so a transaction object
                    // reaches the commit at most once. A second pass with the same object fails
                    // the check.
                    Preconditions2.checkState(
                        !transaction.committed,
                        "A transaction object cannot be used after its update callback " +
                            "has been invoked.",
                    )
                    // A write error recorded during the callback short-circuits the commit. The
                    // returned task fails with that error, no request is built and committed stays
                    // unchanged.
                    val exception = transaction.lastWriteError
                    val commit: Task<Any?> =
                        if (exception != null) {
                            Tasks.forException(exception)
                        } else {
                            // Documents that were read but not written get a verify mutation.
                            val unwritten = HashSet(transaction.readVersions.keys)
                            // Example: reads of A and B plus a write to A leave only B. One
                            // VerifyMutation for B, carrying the precondition of its read, is then
                            // appended after the caller's writes.
                            for (write in transaction.mutations) {
                                unwritten.remove(write.key)
                            }
                            for (key in unwritten) {
                                transaction.mutations.add(VerifyMutation(key, transaction.precondition(key)))
                            }

                            // committed is set before the request is built, so the state check
                            // above rejects reuse even while this commit is still in flight.
                            transaction.committed = true
                            val datastore = transaction.datastore
                            val mutations = transaction.mutations
                            val builder = CommitRequest.newBuilder()
                            val databaseName = datastore.serializer.databaseName as String
                            builder.n()
                            CommitRequest.setDatabase(builder.b as CommitRequest, databaseName)
                            // The serializer encodes each mutation in list order, so verify
                            // mutations follow the writes in the request. builder.n() is called
                            // before each change to the message, as it is for the database name.
                            for (mutation in mutations) {
                                val write = datastore.serializer.encodeMutation(mutation)
                                builder.n()
                                CommitRequest.addWrites(builder.b as CommitRequest, write)
                            }
                            val channel = datastore.channel
                            // Lazily creates the shared descriptor of the Commit call.
                            var method = FirestoreGrpc.commitMethod
                            // The static is first read without a lock and then read again under
                            // the class lock. Concurrent callers therefore create at most one
                            // descriptor, and all of them share it.
                            if (method == null) {
                                synchronized(FirestoreGrpc::class.java) {
                                    method = FirestoreGrpc.commitMethod
                                    if (method == null) {
                                        val methodType = MethodType.UNARY
                                        val fullMethodName = MethodDescriptor.generateFullMethodName(
                                            "google.firestore.v1.Firestore",
                                            "Commit",
                                        )
                                        // The request and response marshallers are built from the
                                        // default instances of the commit messages.
                                        val requestMarshaller = ProtoMarshaller(CommitRequest.getDefaultInstance())
                                        val responseMarshaller = ProtoMarshaller(CommitResponse.getDefaultInstance())
                                        method = MethodDescriptor(
                                            methodType,
                                            fullMethodName,
                                            requestMarshaller,
                                            responseMarshaller,
                                            true,
                                        )
                                        FirestoreGrpc.commitMethod = method
                                    }
                                }
                            }
                            val request = builder.l() as CommitRequest
                            // source is completed by CallCompletionListener kind 7. That listener
                            // runs on the channel's queue after the channel task and the call
                            // continuation, which runs on the call provider's queue.
                            val source = TaskCompletionSource<Any?>()
                            val callProvider = channel.callProvider
                            (callProvider.channelTask as Task<Any?>)
                                .continueWithTask(
                                    (callProvider.asyncQueue as AsyncQueue).executor,
                                    com.batch.android.m0.r_2(13, callProvider, method),
                                ).addOnCompleteListener(
                                    channel.asyncQueue.executor,
                                    CallCompletionListener(channel, source, request, 7),
                                )
                            // The commit task is source.task passed through two continuations,
                            // first on the datastore's worker queue and then on the direct
                            // executor.
                            source.task
                                .continueWith(
                                    datastore.workerQueue.executor,
                                    apptentive.com.android.feedback.messagecenter.view.d_2(datastore, 23),
                                ).continueWithTask(
                                    TaskExecutors.DIRECT,
                                    com.facebook.appevents.l_2(16),
                                ) as Task<Any?>
                        }

                    // The commit outcome is observed on the holder's queue executor by a new
                    // handler of kind 13. That handler receives this callback task as payload, so
                    // its result can be returned on success.
                    commit
                        .addOnCompleteListener(
                            (transactionHolder.b as AsyncQueue).executor,
                            TaskCompletionHandler(13, transactionHolder, task),
                        )
                } else {
                    // A failed update callback skips the commit entirely, and the task goes to the
                    // holder's k.
                    transactionHolder.k(task)
                }
            }

            13 -> {
                // [kind] 13 — propagates the commit result to the holder's completion source.
                val transactionHolder = target as androidx.recyclerview.widget.b
                // On success the value set is the result of the update callback task carried in
                // payload, not the commit task's own result. A failed commit goes to k, just as a
                // failed callback does in kind 12.
                if (task.isSuccessful) {
                    (transactionHolder.f as TaskCompletionSource<Any?>)
                        .setResult((payload as Task<*>).result)
                } else {
                    transactionHolder.k(task)
                }
            }

            // Kind 14: on success the task's string and the payload provider id fill the first two
            // fields of AuthUserData, and its last three fields stay null.
            14 -> {
                val viewModel = target as SocialSignInViewModel
                if (task.isSuccessful) {
                    val result = task.result as String?
                    val providerId = payload as String?
                    viewModel.setResult(
                        AuthResultWrapper.forSuccess(AuthUserData(result, providerId, null, null, null)),
                    )
                } else {
                    viewModel.setResult(AuthResultWrapper.forFailure(task.exception))
                }
            }

            // Kind 15 checks whether a profile name is already used. target is the Context and
            // payload the EditProfileDialogFragment. An existing document stops the save.
            15 -> {
                val context = target as Context
                com.bumptech.glide.c_2.v(context, "social_db_read_user_existing_name", CachePolicy.DEFAULT, 1)
                val editFragment = payload as EditProfileDialogFragment
                // A failed lookup is not treated as a clash. It falls through to the save steps
                // below, as if the name were free.
                if (task.isSuccessful) {
                    val existingDoc = task.result as DocumentSnapshot?
                    if (existingDoc != null && existingDoc.exists()) {
                        Toast
                            .makeText(
                                context,
                                2131952859,
                                Toast.LENGTH_LONG,
                            ).show()
                        editFragment.onNameUnavailable()
                        return
                    }
                }
                // When a pending photo path exists, the photo upload runs instead of the save
                // here. Otherwise the profile is saved with the existing user's photo URL.
                if (editFragment.tempPhotoPath != null) {
                    editFragment.uploadProfilePhoto()
                } else {
                    val existingUser =
                        editFragment.user
                    editFragment.saveProfile(existingUser.photoUrl)
                }
            }

            // Kind 16 hides the progress bar first, so it disappears even when the task fails or
            // returns no snapshot. Only a successful non-null snapshot replaces the list adapter.
            16 -> {
                val listHolder = target as NetworkClient
                (listHolder.progressBar as ProgressBar).visibility = View.GONE

                val result = if (task.isSuccessful) task.result as QuerySnapshot? else null
                if (task.isSuccessful && result != null) {
                    val context = (listHolder.container as LinearLayout).context
                    val users = result.toObjects(SocialUser::class.java)
                    val adapter = SocialUserAdapter(context, users)
                    val userListFragment = payload as UserListFragment
                    // Item clicks go to the fragment's userListAdapter. The click handler is set
                    // before the adapter is attached to the list.
                    adapter.onItemClick = userListFragment.userListAdapter
                    (listHolder.resultList as RecyclerView).adapter = adapter
                }
            }

            // Kind 17 handles the lookup after sign-in. A null snapshot shows an error, a missing
            // document starts the new-user step, and an existing document completes login with
            // that user.
            17 -> {
                val fragment = target as LoginFragment
                val context = fragment.context
                if (context != null) {
                    com.bumptech.glide.c_2.v(context, "social_db_read_user_log_in", CachePolicy.DEFAULT, 1)
                }
                if (task.isSuccessful) {
                    val result = task.result as DocumentSnapshot?
                    if (result == null) {
                        fragment.setLoading(false)
                        val message = fragment.getString(2131951961)
                        fragment.showError(message, null)
                    } else if (!result.exists()) {
                        fragment.setLoading(false)
                        // The UI moves to the next step only when the fragment's lifecycle is at
                        // least STARTED. Otherwise a toast is shown, g() is called on the "social"
                        // and default FirebaseAuth instances, and the Google client's access is
                        // revoked.
                        if (fragment.lifecycle.currentState.isAtLeast(LifecycleState.STARTED)) {
                            // New user: prefill the name and move on to the next step.
                            val binding = fragment.binding
                            // Each use of binding checks for null on its own, so a cleared binding
                            // skips the prefill or the flip independently.
                            if (binding != null) {
                                (binding.usernameInput as EditText).setText(
                                    ((payload as AuthUser) as AuthUserImpl).userInfo.displayName,
                                )
                            }
                            val binding1 = fragment.binding
                            if (binding1 != null) {
                                val flipper = binding1.viewFlipper as ViewFlipper
                                // The flipper advances before its animations are set, so these
                                // animations apply to later flips, not to this one.
                                flipper.showNext()
                                flipper.setInAnimation(flipper.context, 2130772032)
                                flipper.setOutAnimation(flipper.context, 2130772063)
                            }
                        } else {
                            val context1 = fragment.context
                            if (context1 != null) {
                                Toast.makeText(context1.applicationContext, 2131951961, Toast.LENGTH_LONG).show()
                            }
                            FirebaseAuth.getInstance(AppFirestore.getInstance("social")).g()
                            FirebaseAuth.getInstance().g()
                            fragment.googleClient.revokeAccess()
                        }
                    } else {
                        // A document that maps to null only ends the loading state. No error is
                        // shown and no result is set.
                        val user = result.toObject(SocialUser::class.java)
                        if (user != null) {
                            // The user travels in a Bundle under the key "user". That bundle is
                            // passed to the coroutine action or set directly as the fragment's
                            // result.
                            val bundle = Bundle()
                            bundle.putParcelable("user", user)
                            val context1 = fragment.context
                            if (context1 != null) {
                                // The context is cast to both HostActivity and ContextWrapper, so
                                // a context of any other type throws ClassCastException here.
                                val activity = context1 as HostActivity
                                val action = LoginCompletionAction(fragment, activity, user, bundle, 3)
                                val wrapper = context1 as ContextWrapper
                                // The completion action runs through CoroutineLaunchers on the
                                // shared global scope holder with the launch dispatcher, wrapped
                                // in a ContextLaunchBlock for the activity.
                                CoroutineLaunchers.launchDefault(
                                    GlobalScopeHolder.instance,
                                    CoroutineDispatchers.launchDispatcher,
                                    null,
                                    ContextLaunchBlock(wrapper, action, null),
                                    2,
                                )
                            } else {
                                // Without a context, the fragment stores the bundle and result
                                // code -1 itself and then closes with dismissAllowingStateLoss.
                                fragment.setLoading(false)
                                fragment.resultData = bundle
                                fragment.resultCode = -1
                                fragment.dismissAllowingStateLoss()
                            }
                        } else {
                            fragment.setLoading(false)
                        }
                    }
                } else {
                    // A failed read ends the loading state and reports the fixed message together
                    // with the task's exception.
                    fragment.setLoading(false)
                    fragment.showError("Retrieving server info error", task.exception)
                }
            }

            18 -> {
                (target as UserLoginFragment).signOut(payload as SocialUser)
            }

            // Kind 19: a successful result with a non-null user passes the listener to f on the
            // default FirebaseAuth and refreshes the provider buttons. A success without a user
            // does nothing.
            19 -> {
                val success = task.isSuccessful
                val listener = payload as AuthStateListener
                val fragment = target as UserLoginFragment
                if (success) {
                    val result = task.result as AuthResult?
                    if (result != null &&
                        (result as AuthResultImpl).user != null
                    ) {
                        FirebaseAuth.getInstance().f(listener)
                        fragment.updateProviderButtons()
                    }
                } else if (task.exception is CredentialAuthException) {
                    val context = fragment.context
                    if (context != null) {
                        val builder = AlertDialogBuilder(
                            context,
                            android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth,
                        )
                        builder.setTitle(android.R.string.dialog_alert_title)
                        builder.setMessage(2131952288)
                        builder
                            .setPositiveButton(
                                android.R.string.ok,
                                DialogClickHandler(listener, fragment),
                            ).show()
                    }
                } else {
                    // Any other failure goes to showError with the task's exception.
                    fragment.showError("Login error", task.exception)
                }
            }

            // Kind 20: success refreshes the provider buttons. On failure a dialog is shown only
            // when a context exists, while showError runs in every failure case.
            20 -> {
                val success = task.isSuccessful
                val fragment = target as UserLoginFragment
                if (success) {
                    fragment.updateProviderButtons()
                } else {
                    val context = fragment.context
                    if (context != null) {
                        // The exception text is appended only when it is non-blank. A message
                        // "timeout" gives "Connect error - timeout", and a null or blank message
                        // leaves "Connect error".
                        val message = StringBuilder("Connect error")
                        val taskException = task.exception
                        var detail = if (taskException != null) taskException.message else null
                        if (detail != null && detail.isNotBlank()) {
                            message.append(" - ").append(detail)
                        }
                        val builder = AlertDialogBuilder(
                            context,
                            android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth,
                        )
                        builder.setTitle(android.R.string.dialog_alert_title)
                        builder.params.message = message
                        // The OK button gets DialogPositiveListener kind 4, which carries the
                        // payload SignInResult and the fragment.
                        builder
                            .setPositiveButton(
                                android.R.string.ok,
                                DialogPositiveListener(
                                    4,
                                    payload as SignInResult,
                                    fragment,
                                ),
                            ).show()
                    }
                    fragment.showError("Connect error", task.exception)
                }
            }

            // Kind 21 opens the profile of a tapped activity entry. payload supplies the
            // CachePolicy for the c_2.v call, and that call is skipped without a context.
            21 -> {
                val activityFragment = target as SocialActivityFragment
                val context = activityFragment.context
                if (context != null) {
                    com.bumptech.glide.c_2.v(
                        context,
                        "social_db_read_activity_list_element_tap",
                        payload as CachePolicy,
                        1,
                    )
                }
                // The foreground is cleared first; a failed task yields no result and nothing is
                // opened.
                activityFragment.view?.foreground = null
                val result = if (task.isSuccessful) task.result as DocumentSnapshot? else null
                if (result != null) {
                    // A document that maps to null returns early. The foreground has already been
                    // cleared by then, so nothing else changes.
                    val user = result.toObject(SocialUser::class.java) ?: return
                    // The profile opens with the repository's current user, true, and the launch
                    // screen of the feed view model's value. That value must be a
                    // WhatsNewViewModel or the cast throws.
                    activityFragment.navigation.openUserProfile(
                        user,
                        activityFragment.userManagerRepository.currentUser,
                        true,
                        (activityFragment.feedViewModel.value as WhatsNewViewModel).launchScreen,
                    )
                }
            }

            else -> {
                // Every other kind, including any value outside 0..21, is handled as an explore
                // user search. target is the ExploreFragment and payload a SearchUserRequestEvent.
                val success = task.isSuccessful
                val exploreFragment = target as ExploreFragment

                // Failure and an empty snapshot share the empty-state UI. A null result on success
                // does not pass this test, so it goes to the else branch and produces an empty
                // list.
                if (!success ||
                    (task.result as QuerySnapshot?)?.isEmpty() == true
                ) {
                    // Hide progress bar in all non-success paths (empty + error).
                    exploreFragment.binding?.let { (it.progressBar as ProgressBar).visibility = View.GONE }
                    exploreFragment.binding?.let { (it.emptyText as TextView).visibility = View.VISIBLE }
                    exploreFragment.binding?.let { (it.emptyText as TextView).setText(2131952861) }
                } else {
                    val snapshot = task.result as QuerySnapshot?
                    val users = snapshot?.documents?.mapNotNull { it.toObject(SocialUser::class.java) }
                    val documents = users ?: emptyList()

                    // Without a binding nothing is updated, and placeSearchAdapter keeps its
                    // previous value.
                    val binding = exploreFragment.binding
                    if (binding != null) {
                        (binding.progressBar as ProgressBar).visibility = View.GONE
                        (binding.emptyText as TextView).visibility = View.GONE
                        val context = (binding.container as ConstraintLayout).context
                        val searchAdapter = SearchAdapter(context, documents)
                        val searchRequestEvent = payload as SearchUserRequestEvent
                        // Taps go to SocialActionHandler kind 28, which holds the search request
                        // and the fragment.
                        searchAdapter.onItemClick = SocialActionHandler(28, searchRequestEvent, exploreFragment)
                        val resultList = binding.resultList as RecyclerView
                        // The adapter is passed to scrollListDelayed with the result list and is
                        // also stored in placeSearchAdapter.
                        exploreFragment.scrollListDelayed(resultList, searchAdapter)
                        exploreFragment.placeSearchAdapter = searchAdapter
                    }
                }
            }
        }
    }
}
