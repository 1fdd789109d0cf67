/*
 * Handles the completion of one task in one of sixteen ways, chosen by the branch number given at
 * construction. Each branch reads owner, payload and extra as the particular objects it needs. The
 * branches post sign-in results to view models, finish post and user flag reports, relay a post
 * write to a NetworkClient, and chain a Continuation into a TaskCompletionSource. Others add auth
 * and AppCheck headers before creating a Firestore call, start unary and streaming calls, delete
 * accounts on sign-out, save profile edits, and handle email, Google and Facebook login results.
 * Nothing is shared between branches, so whoever builds the listener must pass exactly the types
 * its branch casts to, or the cast fails when the task completes.
 */
package app.social.auth

import ads.tasks.CallHandler
import ads.tasks.CallResult
import ads.tasks.ChannelFactory
import ads.tasks.TaskQueue
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.Toast
import app.badges.UserFlagDialog
import request.LoginBinding
import app.bridge.AppInitializer
import app.checks.Preconditions2
import app.dialogs.AlertDialogBuilder
import app.dialogs.Dialog2
import app.firebase.ApiNotAvailableException
import app.firebase.AppFirestore
import app.host.HostActivity
import app.listeners.SuccessListener
import app.logging.Logger2
import app.login.EditProfileDialogFragment
import app.login.LoginFragment
import app.login.LoginFunction
import app.login.SignOutClickListener
import app.login.SocialProfileFragment
import app.login.TaskCompleteListener
import app.login.UpdateProfileCallback
import app.map.DialogClickHandler
import app.map.DialogPositiveListener
import app.map.ReportDialogFragment
import app.network.ActionHandler
import app.network.NetworkClient
import firestore.proto.ResponseObserver
import app.results.AuthResultWrapper
import app.results.AuthUserData
import app.rpc.ChannelListener
import app.rpc.CredentialsListener
import app.rpc.FirestoreCallParams
import app.rpc.FirestoreRpc
import app.signin.NoUserException
import app.social.signin.DialogDismissListener
import app.social.signin.SocialSignInViewModel
import app.sort.ApiStatus
import app.sort.CallOptions
import app.sort.CallTask
import app.sort.CallbackHolder
import app.sort.ContextToken
import app.sort.LoadingDialog
import app.sort.MethodDescriptor
import app.sort.StreamTracer
import app.store.CachePolicy
import app.store.Subscription
import app.streams.StreamCallbacks
import app.ui.DialogButtonClickListener
import auth.credentials.AuthResult
import auth.credentials.AuthStateListener
import auth.credentials.AuthUser
import auth.credentials.CredentialAuthException
import auth.credentials.FacebookAuthCredential
import auth.credentials.SignInResult
import auth.credentials.UserRemovalCallback
import auth.users.AccountInfo
import auth.users.AuthResultImpl
import com.batch.android.e.a0_2
import com.bumptech.glide.c_2
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.D_2
import com.google.firebase.messaging.FirebaseMessaging
import mobi.cylerix.photoweather.R

/**
 * The three fields are untyped so that one listener class can serve every branch. What each one
 * means depends on branch, and any branch value outside 0 to 14 falls through to the Facebook
 * login handling.
 */
class TaskResultHandler(val owner: Any?, val payload: Any?, val extra: Any?, val branch: Int) : OnCompleteListener<Any?> {
    /**
     * Branches 5 and 6 never read the task argument: branch 5 uses owner, and branch 6 uses the
     * two tasks held in owner and extra.
     */
    override fun onComplete(task: Task<Any?>) {
        when (branch) {
            0 -> {
                val vm = owner as AuthViewModel
                // The app is initialized before the outcome is checked, so this runs on both
                // success and failure.
                AppInitializer.initialize(vm.getApp())
                if (task.isSuccessful) {
                    // On success the posted value comes from extra, captured when the listener was
                    // built, not from task.result.
                    vm.postSuccess(extra as SignInResult?)
                } else {
                    vm.postResult(AuthResultWrapper.failure(task.exception))
                }
            }
            1 -> {
                val source = CachePolicy.DEFAULT
                val context = owner as Context
                // This call runs before the outcome check, so it happens on both success and
                // failure.
                c_2.v(context, "social_db_write_flag_new", source, 2)

                val reportDialogFragment = payload as ReportDialogFragment
                if (task.isSuccessful) {
                    Toast.makeText(context, R.string.post_flag_success, Toast.LENGTH_LONG).show()
                    // The onDismiss callback is optional: the ?.invoke skips it when it is null,
                    // and it fires only on success.
                    reportDialogFragment.onDismiss?.invoke()
                } else {
                    val e = task.exception
                    Log.e("PostFlagging", "Post flagging failure", e)
                    // The failure toast uses the post-flag error string.
                    Toast.makeText(context, R.string.default_error_post_flag, Toast.LENGTH_LONG).show()
                }
                (extra as LoadingDialog).hide()
                // The loading dialog is hidden first, then the report dialog is dismissed on every
                // outcome. dismissAllowingStateLoss proceeds even after the fragment state was
                // saved, where a plain dismiss would throw.
                reportDialogFragment.dismissAllowingStateLoss()
            }
            2 -> {
                // Same flow as branch 1, but with no c_2.v call and no onDismiss callback: a toast
                // chosen by outcome, then the loading dialog is hidden, then the dialog is
                // dismissed.
                val userFlagDialog = payload as UserFlagDialog
                val context = owner as Context
                if (task.isSuccessful) {
                    val toast = Toast.makeText(context, R.string.user_flag_success, Toast.LENGTH_LONG)
                    toast.show()
                } else {
                    val e = task.exception
                    Log.e("UserFlagging", "User flagging failure", e)
                    // The user-flag failure shows the same post-flag error string as branch 1.
                    val toast = Toast.makeText(context, R.string.default_error_post_flag, Toast.LENGTH_LONG)
                    toast.show()
                }
                (extra as LoadingDialog).hide()
                userFlagDialog.dismissAllowingStateLoss()
            }
            3 -> {
                // Called with code 1 before the outcome check, so it runs whether or not the write
                // succeeded.
                c_2.v(owner as Context, "social_db_write_post_new", CachePolicy.DEFAULT, 1)

                val resultListener = payload as NetworkClient
                if (task.isSuccessful) {
                    // On success the listener receives the String held in field a of extra, not
                    // the task's own result.
                    resultListener.onSuccess((extra as kotlin.jvm.internal.G_2).a as String?)
                } else {
                    resultListener.onFailure(task.exception)
                }
            }
            4 -> {
                // Passes owner, payload, extra and the task unchanged to f_2.c; this branch does
                // nothing else.
                com.batch.android.b.f_2.c(owner as a0_2?, payload as ActionHandler?, extra as Activity?, task)
            }

            5 -> {
                // Applies the Continuation in payload to the object in owner, then settles the
                // TaskCompletionSource in extra with the outcome.
                val batch = payload as Continuation<Any?, Any?>
                val tcs = extra as TaskCompletionSource<Any?>
                var result: Any? = null
                try {
                    result = batch.then(owner as com.google.firebase.storage.l_2)
                } catch (e: RuntimeExecutionException) {
                    val cause = e.cause
                    if (cause is Exception) {
                        tcs.setException(cause)
                        return
                    }
                    tcs.setException(e)
                    return
                } catch (e: Exception) {
                    tcs.setException(e)
                    return
                }
                // The continuation may already have completed tcs. setResult on a completed source
                // throws, so the result is set only while the task is still pending.
                if (!tcs.getTask().isComplete) {
                    tcs.setResult(result)
                }
            }
            6 -> {
                // Collects headers from both token tasks. They are merged into the call's headers
                // only if neither task failed in a way that aborts the call.
                val finalCallCredentials = CallbackHolder()
                // owner is the auth token task, payload the pending call, and extra the AppCheck
                // token task.
                val authToken = owner as Task<*>
                val call = payload as CallHandler
                if (authToken.isSuccessful) {
                    val newAuthToken = authToken.result as String?
                    Logger2.log(1, "FirestoreCallCredentials", "Successfully fetched auth token.")
                    // A successful task with a null token adds no header. For example, the token
                    // abc becomes the header value "Bearer abc".
                    if (newAuthToken != null) {
                        finalCallCredentials.put<String>(FirestoreCallParams.authorizationHeader, "Bearer $newAuthToken")
                    }
                } else {
                    val exception = authToken.exception
                    // An unavailable Auth API and a missing signed-in user are both tolerated, and
                    // the call continues without authorization. Any other failure is turned into a
                    // status that fails the call, and the branch ends before AppCheck is examined.
                    if (exception is ApiNotAvailableException) {
                        Logger2.log(1, "FirestoreCallCredentials", "Firebase Auth API not available, not using authentication.")
                    } else if (exception is NoUserException) {
                        Logger2.log(1, "FirestoreCallCredentials", "No user signed in, not using authentication.")
                    } else {
                        Logger2.log(2, "FirestoreCallCredentials", "Failed to get auth token: %s.", exception)
                        val error = ApiStatus.defaultStatus.fromException(exception)
                        call.fail(error)
                        return
                    }
                }
                val appCheckTokenTask = extra as Task<*>
                // A null or empty AppCheck token is skipped without logging, whereas the auth
                // token is skipped only when it is null.
                if (appCheckTokenTask.isSuccessful) {
                    val appCheckToken = appCheckTokenTask.result as String?
                    if (appCheckToken != null && !appCheckToken.isEmpty()) {
                        Logger2.log(1, "FirestoreCallCredentials", "Successfully fetched AppCheck token.")
                        finalCallCredentials.put<String>(FirestoreCallParams.appCheckHeader, appCheckToken)
                    }
                } else {
                    val exception = appCheckTokenTask.exception
                    // Only an unavailable AppCheck API is tolerated. Any other failure fails the
                    // call, even though the auth header was already collected.
                    if (exception is ApiNotAvailableException) {
                        Logger2.log(1, "FirestoreCallCredentials", "Firebase AppCheck API not available.")
                    } else {
                        Logger2.log(2, "FirestoreCallCredentials", "Failed to get AppCheck token: %s.", exception)
                        val error = ApiStatus.defaultStatus.fromException(exception)
                        call.fail(error)
                        return
                    }
                }
                // Checks that call.finished is false with the given message, so the call must not
                // have been applied or failed already.
                Preconditions2.checkState("apply() or fail() already called", !call.finished)
                val callHeaders = call.holder as CallbackHolder
                callHeaders.merge(finalCallCredentials)
                val contextToken = call.token as ContextToken
                // The current context value is saved before the channel is created and restored in
                // finally, so it comes back even if create throws.
                val previous = contextToken.current()
                val call2: CallResult
                try {
                    call2 = (call.channelFactory as ChannelFactory).create(
                        call.callData as MethodDescriptor,
                        callHeaders,
                        call.callOptions as CallOptions,
                        call.options as Array<StreamTracer>
                    )
                } finally {
                    contextToken.restore(previous)
                }
                // complete is reached only when create returns; an exception from create leaves
                // onComplete after the context has been restored.
                call.complete(call2)
            }
            7 -> {
                // Unary call: task yields the CallTask, which is started with a ChannelListener
                // that holds the TaskCompletionSource from payload.
                val rpc = owner as FirestoreRpc
                val call = task.result as CallTask
                call.start(ChannelListener(rpc, payload as TaskCompletionSource<Any?>?), rpc.createHeaders())
                // start must come before request, sendMessage and halfClose. request(2) allows up
                // to two inbound messages, and halfClose signals that no further requests will be
                // sent.
                call.request(2)
                call.sendMessage(extra as ResponseObserver?)
                call.halfClose()
            }
            8 -> {
                val rpc = owner as FirestoreRpc
                val call = task.result as CallTask
                // payload is an array shared with the CredentialsListener. Storing the call in
                // slot 0 before start lets that listener reach the call.
                val calls = payload as Array<CallTask?>
                calls[0] = call
                val callbacks = extra as StreamCallbacks
                call.start(CredentialsListener(rpc, callbacks, calls), rpc.createHeaders())
                val begin = D_2(callbacks, 18)
                (callbacks.executor as TaskQueue).enqueue(begin)
                // Reads the call back through the shared slot and asks for one inbound message.
                calls[0]!!.request(1)
            }
            9 -> {
                val vm = owner as SocialSignInViewModel
                if (task.isSuccessful) {
                    // On success, the task result becomes the first AuthUserData argument, payload
                    // the second, and the Credential's name and picture URI the fourth and fifth.
                    // The third is always null here.
                    val apiKey = task.result as String?
                    val credential = extra as Credential
                    vm.postResult(
                        AuthResultWrapper.success(
                            AuthUserData(
                                apiKey,
                                payload as String?,
                                null,
                                credential.getName(),
                                credential.getProfilePictureUri()
                            )
                        )
                    )
                } else {
                    vm.postResult(AuthResultWrapper.failure(task.exception))
                }
            }
            10 -> {
                // Local user state is cleared and account removal is started before the task
                // outcome is read, so both happen even when the task failed.
                val socialProfileFragment = owner as SocialProfileFragment

                val currentUser = socialProfileFragment.getUserManagerRepository().currentUser
                if (currentUser != null) {
                    // The current user's subscription, if there is one, is cancelled before the
                    // repository's current user is set to null.
                    val existingSubscription = currentUser.subscription as Subscription?
                    existingSubscription?.cancel()
                }

                socialProfileFragment.getUserManagerRepository().setCurrentUser(null)

                // Deletes the signed-in user of the "social" app and of the default app
                val socialUser = FirebaseAuth.getInstance(AppFirestore.getInstance("social")).f
                // Each user found is handled the same way: FirebaseAuth is fetched for that user's
                // own app name, and removal starts with a UserRemovalCallback bound to that auth
                // and user.
                if (socialUser != null) {
                    val auth = FirebaseAuth.getInstance(AppFirestore.getInstance((socialUser as AccountInfo).appName))
                    Preconditions.checkNotNull(socialUser)
                    val callback = UserRemovalCallback(auth, socialUser)
                    auth.e.zza(socialUser, callback)
                }
                // The default app is checked separately from the social app, so a user in each is
                // processed; when neither has one, nothing is removed.
                val defaultUser = FirebaseAuth.getInstance().f
                if (defaultUser != null) {
                    val auth = FirebaseAuth.getInstance(AppFirestore.getInstance((defaultUser as AccountInfo).appName))
                    Preconditions.checkNotNull(defaultUser)
                    val callback = UserRemovalCallback(auth, defaultUser)
                    auth.e.zza(defaultUser, callback)
                }
                (payload as Dialog2).dismiss()
                val socialLoginActivity = extra as HostActivity
                if (task.isSuccessful) {
                    val activity = socialProfileFragment.activity
                    if (activity != null) {
                        // The fragment's activity is finished only if it is still attached. The
                        // toast uses the application context of extra, which outlives the finished
                        // activity.
                        activity.finish()
                    }
                    Toast.makeText(socialLoginActivity.applicationContext, R.string.sign_out_success, Toast.LENGTH_LONG).show()
                } else {
                    val builder = AlertDialogBuilder(socialLoginActivity)
                    builder.setTitle(R.string.error_occurred_profile_fragment)
                    val params = builder.params
                    params.iconId = android.R.drawable.ic_dialog_alert
                    // The exception message may be null, which leaves the dialog without message
                    // text.
                    params.message = task.exception?.message
                    builder.create()
                    // The OK button is wired to DialogClickHandler with code 13.
                    builder.setPositiveButton(android.R.string.ok, DialogClickHandler(socialProfileFragment, 13)).show()
                }
            }

            11 -> {
                val source = CachePolicy.DEFAULT
                val editProfileFragment = owner as EditProfileDialogFragment
                // Only after the task succeeds is the map in payload written to the user's
                // document in the collection from c_2.n(). The UpdateProfileCallback in extra is
                // notified through a TaskCompleteListener when that write completes.
                if (task.isSuccessful) {
                    c_2.n()
                        .document(editProfileFragment.user.id)
                        .set(payload as Map<String?, Any?>?)
                        .addOnCompleteListener(TaskCompleteListener(extra as UpdateProfileCallback?, 0))
                    val context = editProfileFragment.context
                    if (context != null) {
                        // The same key is passed with code 3 on success and code 2 on failure, and
                        // only while the fragment still has a context.
                        c_2.v(context, "social_db_write_user_edit_profile", source, 3)
                    }
                } else {
                    val context = editProfileFragment.context
                    if (context != null) {
                        c_2.v(context, "social_db_write_user_edit_profile", source, 2)
                        // Falls back to a generic string when the exception or its message is
                        // null.
                        val message: String = task.exception?.message
                            ?: context.getString(R.string.unknown_error_occurred)
                        AlertDialog.Builder(context)
                            .setTitle(R.string.err_title)
                            .setMessage(message)
                            .setNegativeButton(android.R.string.ok, null)
                            .show()
                    }
                    // The form is reset on failure whether or not a context was available to show
                    // the dialog.
                    editProfileFragment.resetFormState()
                }
            }
            12 -> {
                val binding = owner as LoginBinding
                val loginFragment = payload as LoginFragment
                if (task.isSuccessful) {
                    // Because of the nested null checks, a successful task with no result or no
                    // user changes nothing except the form state below.
                    val emailSignUpResult = task.result as AuthResult?
                    if (emailSignUpResult != null) {
                        val emailSigUserData = (emailSignUpResult as AuthResultImpl).user
                        if (emailSigUserData != null) {
                            // Only a verified email goes on to handleAuthResult. An unverified one
                            // gets a dialog offering verification, and the FirebaseAuth from extra
                            // is used by both the verify button and the dismiss listener.
                            if (emailSigUserData.profile.emailVerified) {
                                loginFragment.handleAuthResult(emailSigUserData)
                            } else {
                                val dialog = AlertDialogBuilder(binding.root.context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                                dialog.setTitle(R.string.email_verify_not_sent)
                                dialog.setMessage(R.string.email_verification_needed)
                                dialog.params.iconId = android.R.drawable.ic_dialog_email
                                val auth = extra as FirebaseAuth?
                                dialog.setButton(R.string.verify_email, DialogPositiveListener(3, auth, binding))
                                dialog.setPositiveButton(android.R.string.ok, null)
                                    .setOnDismissListener(DialogDismissListener(auth, 1))
                                    .show()
                            }
                        }
                    }
                } else {
                    val loginInvalidTV = binding.errorText
                    // On failure the exception's localized message is shown in the error view, and
                    // the view is made visible.
                    loginInvalidTV.text = task.exception?.localizedMessage
                    loginInvalidTV.visibility = View.VISIBLE
                }
                // Runs after every outcome, passing false to setFormEnabled.
                loginFragment.setFormEnabled(binding, false)
            }

            13 -> {
                val loginFragment = extra as LoginFragment
                // Google sign-in: owner is an AuthStateListener, payload the AppFirestore used to
                // fetch FirebaseMessaging, and extra the LoginFragment.
                if (task.isSuccessful) {
                    val signInWithGoogleResult = task.result as AuthResult?
                    val googleEmailSignInUserData = if (signInWithGoogleResult != null) {
                        (signInWithGoogleResult as AuthResultImpl).user
                    } else {
                        null
                    }
                    if (googleEmailSignInUserData != null) {
                        // The listener in owner is passed to f on the default FirebaseAuth before
                        // the messaging token is requested.
                        FirebaseAuth.getInstance().f(owner as AuthStateListener?)

                        val tokenTask = ((payload as AppFirestore).get(FirebaseMessaging::class.java) as FirebaseMessaging).e()
                        val onToken = LoginFunction(loginFragment, 0)
                        // The token reaches LoginFunction with code 0 only if its task succeeds.
                        // handleAuthResult is called at once and does not wait for the token.
                        tokenTask.addOnSuccessListener(SuccessListener(onToken, 27))
                        loginFragment.handleAuthResult(googleEmailSignInUserData)
                    } else {
                        loginFragment.setProgressVisible(false)
                        loginFragment.showError("Google user retrieval error", null)
                    }
                } else {
                    // A CredentialAuthException gets a dialog whose OK button runs
                    // SignOutClickListener. The dialog appears only while the fragment has a
                    // context, but progress is hidden either way.
                    if (task.exception is CredentialAuthException) {
                        loginFragment.setProgressVisible(false)
                        val context = loginFragment.context
                        if (context != null) {
                            val dialog = AlertDialogBuilder(
                                context,
                                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth
                            )
                            dialog.setTitle(android.R.string.dialog_alert_title)
                            dialog.setMessage(R.string.error_occurred_google_login)
                            dialog.setPositiveButton(android.R.string.ok, SignOutClickListener(loginFragment, 1)).show()
                        }
                    } else {
                        // Any other failure is reported through showError together with the
                        // exception.
                        loginFragment.showError("Firebase login error", task.exception)
                        loginFragment.setProgressVisible(false)
                    }
                }
            }

            14 -> {
                val binding = owner as LoginBinding
                val view = binding.root
                // Called with code 3 before the outcome check, so it runs even when sign-up
                // failed.
                c_2.v(view.context, "social_db_write_user_new", CachePolicy.DEFAULT, 3)
                val loginFragment = payload as LoginFragment
                if (task.isSuccessful) {
                    // user comes from the default FirebaseAuth, while firebaseUser is the object
                    // passed in extra. The social_ids document is keyed by the first one's uid and
                    // stores the second one's uid in its uid field.
                    val user = FirebaseAuth.getInstance().f
                    val firebaseUser = extra as AuthUser?
                    if (user != null) {
                        val socialIdDocument = FirebaseFirestore.b(AppFirestore.getInstance())
                            .a("social_ids")
                            .document((user as AccountInfo).profile.uid)
                        val uid = (firebaseUser as AccountInfo).profile.uid
                        socialIdDocument.write(mapOf(Pair("uid", uid)))
                    }
                    // handleAuthResult runs on success even when no default user was found and the
                    // document write was skipped.
                    loginFragment.handleAuthResult(firebaseUser)
                } else {
                    loginFragment.setProgressVisible(false)
                    // Failure re-enables the submit button so sign-up can be tried again.
                    binding.submitButton.isEnabled = true
                    Toast.makeText(view.context, R.string.sign_up_failed, Toast.LENGTH_LONG).show()
                }
            }

            else -> {
                // handling Facebook login
                val context = owner as LoginFragment
                // Facebook sign-in: owner is the LoginFragment, payload the
                // FacebookAuthCredential, and extra the AppFirestore.
                if (task.isSuccessful) {
                    val signInWithFacebookResult = task.result as AuthResult?
                    if (signInWithFacebookResult != null) {
                        val facebookLoginData = (signInWithFacebookResult as AuthResultImpl).user
                        if (facebookLoginData != null) {
                            // The credential is passed to f on the default FirebaseAuth. The
                            // messaging token is then requested and routed to LoginFunction with
                            // code 2.
                            FirebaseAuth.getInstance().f(payload as FacebookAuthCredential?)

                            val firebaseInstance = extra as AppFirestore
                            val tokenTask = (firebaseInstance.get(FirebaseMessaging::class.java) as FirebaseMessaging).e()
                            val onToken = LoginFunction(context, 2)
                            tokenTask.addOnSuccessListener(SuccessListener(onToken, 28))
                            context.handleAuthResult(facebookLoginData)
                        }
                    }
                } else {
                    // Shows the same Google login error string as branch 13, but its OK button
                    // uses DialogButtonClickListener instead of SignOutClickListener.
                    if (task.exception is CredentialAuthException) {
                        context.setProgressVisible(false)
                        val activity = context.context
                        if (activity != null) {
                            val dialog = AlertDialogBuilder(
                                activity,
                                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth
                            )
                            dialog.setTitle(android.R.string.dialog_alert_title)
                            dialog.setMessage(R.string.error_occurred_google_login)
                            dialog.setPositiveButton(android.R.string.ok, DialogButtonClickListener(4)).show()
                        }
                    } else {
                        // Other failures are only logged at debug level and hide progress; unlike
                        // branch 13, no error is shown to the user.
                        Log.d("UserLogIn", "Facebook login error", task.exception)
                        context.setProgressVisible(false)
                    }
                }
            }
        }
    }
}
