/*
 * Turns a finished task into an effect for whichever caller built the listener; kind picks the
 * branch, and target is cast to the type that branch expects, so a kind paired with the wrong
 * target throws ClassCastException when the task completes. Branches cover a user's map of post
 * keys to local image paths, search results, credential save and request outcomes, link creation,
 * messaging and remote config callbacks, a report dialog, two login flows and an explore category
 * list. Kinds 0 to 14 are matched explicitly, and every other value falls through to the
 * ExploreFragment branch.
 */
package app.social

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import app.journal.JournalAdapter
import app.journal.LambdaDispatcher
import app.login.DialogClickHandler
import app.login.LoginFragment
import app.login.ReportDialogFragment
import app.login.SignOutClickListener
import app.login.UserLoginFragment
import app.map.WhenAllContinuation
import app.social.explore.ExploreFragment
import app.ui.fragments.HiltRemoteConfigFragment
import apptentive.com.android.feedback.Apptentive
import com.google.android.gms.auth.api.credentials.CredentialRequestResponse
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.B_2
import com.google.firebase.messaging.E_2
import config.RemoteConfigImpl
import request.LoginBinding
import events.ConfigFetchedEvent
import host.HostActivity
import java.util.concurrent.ScheduledFuture
import kotlin.jvm.functions.Function1
import links.LinkCallback
import mobi.cylerix.photoweather.application.MyApplication
import mobi.cylerix.photoweather.features.social.model.CategorySnapshot
import mobi.cylerix.photoweather.features.social.model.SocialPost
import mobi.cylerix.photoweather.features.social.model.SocialUser
import social.ui.SearchFragment
import social.ui.SocialUserAdapter

// One listener type shared by several task callbacks; kind selects which one runs.
class TaskResultHandler(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            0 -> {
                if (task.isSuccessful) {
                    // The empty map is assigned before the result is read, so success with a null
                    // snapshot or no matching documents still leaves a non-null map, which stops
                    // setCurrentUser from querying again; a failed task leaves the field null.
                    val originalFilesMap = HashMap<String, String>()
                    target as SocialUser
                    target.postsOriginalFiles = originalFilesMap

                    val querySnapshot = task.result as ba.C_2?
                    if (querySnapshot != null) {
                        val localFiles = querySnapshot.a()
                        val documentsWithLocalFile = ArrayList<ba.i_2>()
                        // The first pass keeps only documents for which b() is true; the second
                        // pass reads their paths.
                        for (documentSnapshot in localFiles) {
                            val document = documentSnapshot as ba.i_2
                            if (document.b()) {
                                documentsWithLocalFile.add(document)
                            }
                        }
                        for (document in documentsWithLocalFile) {
                            // If the field was cleared in the meantime, a new map is created and
                            // assigned so entries are never lost.
                            val mapToPut = target.postsOriginalFiles ?: HashMap<String, String>().also {
                                target.postsOriginalFiles = it
                            }
                            val localImagePath = document.e("localImagePath")
                            // Documents without a localImagePath are skipped; a repeated key keeps
                            // the last path put.
                            if (localImagePath == null) {
                                continue
                            } else {
                                mapToPut.put(document.b.a.f(), localImagePath)
                                continue
                            }
                        }
                    } else {
                        return
                    }
                }
            }
            1 -> {
                SocialPost.handleSourcePostResult(target as Function1<Any?, Unit>, task)
            }
            2 -> {
                // users stays null when the task fails or the snapshot is null, and either way the
                // progress bar is hidden below.
                var users: java.util.ArrayList<SocialUser>? = null
                if (task.isSuccessful) {
                    val querySnapshot = task.result as ba.C_2?
                    if (querySnapshot != null) {
                        users = querySnapshot.b(SocialUser::class.java)
                    }
                }
                val fragment = target as SearchFragment
                
                // The adapter is replaced only when users were parsed; on failure the old adapter
                // stays in place.
                if (users != null) {
                    val adapter = SocialUserAdapter(fragment.requireContext(), users)
                    adapter.onItemClick = LambdaDispatcher(fragment, 14)
                    val binding = fragment.binding
                    binding?.viewPager?.adapter = adapter
                    binding?.progressBar?.visibility = View.GONE
                } else {
                    val binding = fragment.binding
                    binding?.progressBar?.visibility = View.GONE
                }
            }
            3 -> {
                val smartLock = target as G7.a_2
                
                // Each of the three outcomes ends in one call to smartLock.d: a credential on
                // success, a wrapper of 100 and the resolution intent for a resolvable error, or a
                // wrapped error otherwise.
                if (task.isSuccessful) {
                    val credential = r7.g_2.c(smartLock.g)
                    smartLock.d(credential)
                } else if (task.exception is ResolvableApiException) {
                    val result = task.exception as ResolvableApiException
                    val intent = result.resolution
                    val wrapper = r7.g_2.a(r7.d_2(100, intent))
                    smartLock.d(wrapper)
                } else {
                    val tag = "SmartLockViewModel"
                    val msg = "Non-resolvable exception: ${task.exception}"
                    Log.w(tag, msg)
                    val exception = task.exception
                    val wrapper = r7.g_2.a(q7.f_2(0, "Error when saving credential.", exception))
                    smartLock.d(wrapper)
                }
            }
            4 -> {
                // A successful task with a null result goes to onFailure, and task.exception may
                // then be null.
                if (task.isSuccessful && task.result != null) {
                    val linkCallback = target as LinkCallback
                    val uri = task.result as Uri
                    val uriString = uri.toString()
                    // The link is passed as a string, with empty strings for the other two
                    // arguments.
                    linkCallback.onSuccess(uriString, "", "")
                } else {
                    val linkCallback = target as LinkCallback
                    val exception = task.exception
                    linkCallback.onFailure(exception)
                }
            }
            // Kinds 5, 6 and 7 act whether or not the task succeeded.
            5 -> {
                val intent = target as Intent
                B_2.a(intent)
            }
            6 -> {
                val holder = target as E_2
                holder.b.trySetResult(null)
            }
            7 -> {
                val future = target as ScheduledFuture<*>
                // cancel(false) does not interrupt the scheduled work if it is already running.
                future.cancel(false)
            }
            8 -> {
                if (task.isSuccessful) {
                    // A failed task or a null token leaves the Apptentive push setup unchanged,
                    // and no error is reported.
                    val token = task.result as String?
                    if (token != null) {
                        Apptentive.setPushNotificationIntegration(target as MyApplication, 0, token)
                    }
                }
            }
            9 -> {
                Log.d("RemoteConfig", "fetch: complete")
                val remoteConfigImpl = target as RemoteConfigImpl
                // On success both repository fetches start on executor repository.c; fetched is
                // set and ConfigFetchedEvent is posted at once, not after that continuation
                // finishes.
                if (task.isSuccessful) {
                    val repository = remoteConfigImpl.repository
                    val configAFetch = repository.d.b()
                    val configBFetch = repository.e.b()
                    Tasks.whenAllComplete(configAFetch, configBFetch)
                        .continueWithTask(repository.c, WhenAllContinuation(repository, configAFetch, configBFetch, 5))
                    remoteConfigImpl.fetched = true
                    zg.d_2.b().h(ConfigFetchedEvent(remoteConfigImpl.configKey))
                }
                val iterator = remoteConfigImpl.listeners.iterator()
                while (iterator.hasNext()) {
                    (iterator.next() as HiltRemoteConfigFragment).javaClass
                }
            }
            10 -> {
                val handler = target as s7.m_2
                try {
                    // getResult with ApiException::class.java rethrows an ApiException from the
                    // task, so the catches below handle the failure path.
                    val credential = (task.getResult(ApiException::class.java) as CredentialRequestResponse).credential
                    handler.g(credential)
                } catch (exception: ResolvableApiException) {
                    // Only status code 6 wraps its resolution with 101; any other status, like a
                    // plain ApiException, calls i().
                    if (exception.statusCode == 6) {
                        val resolution = exception.resolution
                        handler.d(r7.g_2.a(r7.d_2(101, resolution)))
                    } else {
                        handler.i()
                    }
                } catch (exception: ApiException) {
                    handler.i()
                }
            }
            11 -> {
                if (task.isSuccessful) {
                    val fragment = target as ReportDialogFragment
                    // The result code is set before dismiss so it is already in place when the
                    // dialog closes.
                    fragment.resultCode = android.app.Activity.RESULT_OK
                    fragment.dismiss()
                } else {
                    val fragment = target as ReportDialogFragment
                    val binding = fragment.binding
                    // On failure the form is restored: submit and cancel are shown again and the
                    // spinner is hidden, so the user can retry.
                    binding?.submitButton?.isEnabled = true
                    val binding2 = fragment.binding
                    binding2?.cancelButton?.visibility = View.VISIBLE
                    val binding3 = fragment.binding
                    binding3?.submitButton?.visibility = View.VISIBLE
                    val binding4 = fragment.binding
                    binding4?.progressBar?.visibility = View.GONE

                    val builder = AlertDialog.Builder(fragment.requireContext())
                            .setTitle(android.R.string.dialog_alert_title)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                    
                    val exception = task.exception
                    // The exception's message is shown when present, otherwise a string resource
                    // from the fragment.
                    val msg = exception?.message ?: fragment.getString(2131951964)
                    builder.setMessage(msg)
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                }
            }
            12 -> {
                val fragment = target as LoginFragment
                // Progress is shown first for every outcome and hidden only in the two failure
                // paths; success with a null result or null account info leaves it visible.
                fragment.setProgressVisible(true)
                if (task.isSuccessful) {
                    val authResult = task.result as w9.d_2?
                    if (authResult != null) {
                        val accountInfo = (authResult as x9.N_2).a
                        if (accountInfo != null) {
                            fragment.handleAuthResult(accountInfo)
                        }
                    }
                } else if (task.exception is w9.o_2) {
                    // For a w9.o_2 exception, progress is hidden before the context check, and the
                    // dialog's OK button uses SignOutClickListener.
                    fragment.setProgressVisible(false)
                    val context = fragment.context
                    if (context != null) {
                        val builder = m.j_2(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                        builder.j(android.R.string.dialog_alert_title)
                        builder.c(2131952288)
                        builder.setPositiveButton(android.R.string.ok, SignOutClickListener(fragment, 0)).k()
                    } else {
                        return
                    }
                } else {
                    fragment.showError("Apple login error", task.exception)
                    fragment.setProgressVisible(false)
                }
            }
            13 -> {
                val binding = target as LoginBinding
                // The application context keeps the toast independent of the view the binding
                // belongs to.
                val context = binding.root.context.applicationContext
                val messageRes = if (task.isSuccessful) 2131952620 else 2131951946
                Toast.makeText(context, messageRes, Toast.LENGTH_LONG).show()
            }
            14 -> {
                if (task.isSuccessful) {
                    // The credential from the result is linked to the user signed in to the
                    // "social" app; if the credential, the user or the link task is null, nothing
                    // happens and no error is shown.
                    val credential = (task.result as x9.N_2).c
                    if (credential != null) {
                        val firebaseUser = FirebaseAuth.getInstance(k9.i_2.e("social")).f
                        if (firebaseUser != null) {
                            val linkWithCredentialTask = firebaseUser.z(credential)
                            if (linkWithCredentialTask != null) {
                                // The link result goes to ImageCommandListener kind 20 with the
                                // fragment and the credential.
                                linkWithCredentialTask.addOnCompleteListener(ImageCommandListener(20, target as UserLoginFragment, credential))
                            }
                        }
                    }
                } else if (task.exception is w9.o_2) {
                    val fragment = target as UserLoginFragment
                    val context = fragment.context
                    if (context != null) {
                        val builder = m.j_2(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                        builder.j(android.R.string.dialog_alert_title)
                        builder.c(2131952288)
                        builder.setPositiveButton(android.R.string.ok, DialogClickHandler(fragment, 1)).k()
                    } else {
                        return
                    }
                } else {
                    val fragment = target as UserLoginFragment
                    fragment.showError("Apple login error", task.exception)
                }
            }
            else -> {
                val fragment = target as ExploreFragment
                // A fragment without a view gets no update, which keeps the binding from being
                // touched after the view is gone.
                if (fragment.view == null) {
                    return
                }
                if (task.isSuccessful) {
                    // The try also covers the HostActivity cast and adapter construction, so a
                    // failure there reaches showError instead of crashing.
                    try {
                        val documentSnapshot = task.result as ba.i_2?
                        if (documentSnapshot != null) {
                            val categorySnapshot = documentSnapshot.g(CategorySnapshot::class.java) as CategorySnapshot?
                            if (categorySnapshot != null) {
                                val context = fragment.context
                                if (context != null) {
                                    val binding = fragment.binding
                                    if (binding != null) {
                                        val recyclerView = binding.recyclerView
                                        val adapter = JournalAdapter(
                                            context as HostActivity, 
                                            categorySnapshot, 
                                            fragment.settings, 
                                            fragment.myLocationManager, 
                                            fragment.geocoder
                                        )
                                        fragment.placeSearchAdapter = adapter
                                        // The new adapter is stored on the fragment before
                                        // scrollListDelayed receives it together with the
                                        // RecyclerView.
                                        fragment.scrollListDelayed(recyclerView, adapter)
                                    }
                                }
                            }
                        }
                    } catch (exception: Exception) {
                        // With a context, the caught exception is replaced by one carrying a
                        // string resource message; without one, the original exception is shown.
                        val context = fragment.context
                        if (context != null) {
                            fragment.showError(Exception(context.getString(2131951963)))
                        } else {
                            fragment.showError(exception)
                        }
                    }
                } else {
                    fragment.showError(task.exception)
                }
            }
        }
    }
}
