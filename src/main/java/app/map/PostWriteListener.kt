/*
 * Handles completion of Firestore post writes. The secondary constructors fix kind and how the
 * untyped fields are read: kind 0 carries a PostDetailFragment and string ids, kind 1 a Context,
 * PostSubmission, SocialUser and PostSaveCallback. onComplete casts the fields back by kind, so
 * fields that do not match their kind end in a ClassCastException.
 */
package app.map

import android.content.Context
import android.os.Build
import android.widget.Toast
import app.cleanup.DeletedPostHandler
import app.data.CachePolicy
import app.firebase.AppFirestore
import app.whitelist.PostSaveCallback
import app.whitelist.PostSubmission
import com.bumptech.glide.c_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import mobi.cylerix.photoweather.features.social.model.SocialUser

class PostWriteListener private constructor(
    val kind: Int,
    val owner: Any,
    val postId: String?,
    val data: Any?,
    val extra: Any?,
    val callback: Any?,
) : OnCompleteListener<Any> {

    constructor(fragment: PostDetailFragment, postId: String?, data: String?, extra: String?, callback: String?) :
        this(0, fragment, postId, data, extra, callback)

    constructor(context: Context, submission: PostSubmission, postId: String?, user: SocialUser, callback: PostSaveCallback) :
        this(1, context, postId, submission, user, callback)

    // Kind 0 handles a post deletion, any other kind a newly saved post.
    override fun onComplete(task: Task<Any>) {
        when (kind) {
            0 -> {
                val fragment = owner as PostDetailFragment
                // A fragment with no context ends the handling right away, before deletion
                // handling, c_2.v or the result check.
                val context = fragment.context ?: return
                val id = postId
                // DeletedPostHandler runs only when both postId and data are non-blank strings.
                if (id != null && id.isNotBlank()) {
                    val otherId = data as String?
                    if (otherId != null && otherId.isNotBlank()) {
                        DeletedPostHandler(context).handle(
                            extra as String?,
                            callback as String?,
                            id,
                            otherId,
                        )
                    }
                }
                // This call happens for every completion that gets this far, successful or not,
                // before the result is checked.
                c_2.v(context, "social_db_write_post_delete", CachePolicy.DEFAULT, 1)
                // On success the fragment records 321 in resultCode and dismisses; on failure it
                // stays open and shows a long toast.
                if (task.isSuccessful) {
                    fragment.resultCode = 321
                    fragment.dismiss()
                } else {
                    Toast.makeText(context, 2131951964, Toast.LENGTH_LONG).show()
                }
            }
            else -> {
                val context = owner as Context
                c_2.v(context, "social_db_write_post_new", CachePolicy.DEFAULT, 1)
                val saveCallback = callback as PostSaveCallback
                if (task.isSuccessful) {
                    // If the package lookup throws, version is null and appVersion is left out of
                    // the map.
                    val version = try {
                        context.packageManager.getPackageInfo(context.packageName, 0).versionName
                    } catch (e: Exception) {
                        null
                    }
                    val submission = data as PostSubmission
                    val map = mutableMapOf<String, Any?>(
                        "bundleId" to context.applicationContext.packageName,
                        "deviceName" to Build.MODEL,
                        "systemVersion" to Build.VERSION.SDK_INT,
                        "postSource" to submission.postSource,
                        "weatherSource" to submission.weatherSource,
                        "weatherData" to submission.weatherData,
                    )
                    if (version != null) map["appVersion"] = version
                    // The device-info map goes through the chain on the "social" instance together
                    // with "ws_postsDevInfo" and postId.
                    FirebaseFirestore.b(AppFirestore.getInstance("social")).a("ws_postsDevInfo").n(postId).e(map)
                    // postsOriginalFiles is created on first use, then maps postId to the original
                    // file's string form; a null postId throws here.
                    val user = extra as SocialUser
                    (user.postsOriginalFiles
                        ?: hashMapOf<String, String>().also { user.postsOriginalFiles = it })[postId!!] =
                        submission.originalFile.toString()
                    // The callback hears success only after the original-file entry is recorded; a
                    // failed task passes its exception instead.
                    saveCallback.onSuccess(postId)
                } else {
                    saveCallback.onFailure(task.exception)
                }
            }
        }
    }
}
