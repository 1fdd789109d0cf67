/*
 * One integer-keyed handler runs six unrelated actions: renaming a media_details row, reporting a
 * post, resharing a post as a new post, flagging a user, merging address suggestions and issuing a
 * ban. The three untyped constructor fields are cast differently for each kind inside invoke, so
 * whoever builds an instance must pass values whose types match that kind, or invoke throws
 * ClassCastException. The UI actions follow the same pattern: they lock the dialog's controls,
 * show a LoadingDialog, build a field map and pass it to Firestore-related calls. They then hand
 * completion to TaskResultHandler or CompletionListener, along with an integer that selects which
 * variant runs.
 */
package app.moderation

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import app.badges.UserFlagDialog
import app.components.ReportPostBinding
import app.db.DatabaseConnection
import app.firebase.AppFirestore
import app.firestore.FirestoreContinuation
import app.geo.GeoUtil
import app.login.BanDialogFragment
import app.map.CaptionDialogFragment
import app.map.FlagTransaction
import app.map.ReportDialogFragment
import app.session.PostCreationCallback
import app.share.LocationPickerFragment
import app.social.auth.TaskResultHandler
import app.sort.LoadingDialog
import app.tasks.EngineCallback
import app.tasks.ExecutorProvider
import app.user.CompletionListener
import app.util.CollectionUtils
import app.util.MapUtils
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.firestore.FirebaseFirestore
import java.security.SecureRandom
import java.util.Date
import java.util.UUID
import kotlin.jvm.internal.Ref
import mobi.cylerix.photoweather.features.social.model.SocialPost
import mobi.cylerix.photoweather.features.social.model.SocialUser

/**
 * Shared click/result handler; [kind] selects which action runs in [invoke].
 */
class ModerationActionHandler(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : Function1<Any?, Any?> {

    /**
     * Places the fragment in third, the user id in first and the name in second, with kind 5,
     * matching the casts in the else branch. Any kind outside 0 to 4 reaches that branch, not only
     * 5.
     */
    constructor(fragment: BanDialogFragment, userId: String, userName: String?) : this(userId, userName, fragment, 5)

    /**
     * Only kinds 0, 2 and 4 read arg. The others ignore it and work only from the stored fields.
     * Every branch returns Unit.
     */
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> updateMediaDetails(arg as DatabaseConnection, first as String, second as String, third as String)
            1 -> reportPost(first as ReportPostBinding, second as ReportDialogFragment, third as SocialPost?)
            2 -> sharePost(arg as View, first as CaptionDialogFragment, second as com.google.firebase.messaging.s_2, third as SocialPost)
            3 -> flagUser(first as ReportFormBinding, second as UserFlagDialog, third as SocialUser?)
            4 -> updateSuggestions(arg as List<*>, first as LocationPickerFragment, second as HashMap<Any?, Any?>, third as LatLng)
            else -> banUser(third as BanDialogFragment, first as String, second as String?)
        }
        return Unit
    }

    /**
     * UPDATE OR IGNORE makes SQLite skip a row whose update would break a constraint instead of
     * raising an error. If no row has oldPath, nothing changes.
     */
    private fun updateMediaDetails(connection: DatabaseConnection, newPath: String, mimeType: String, oldPath: String) {
        // The bind indexes follow the placeholder order: 1 is the new path, 2 is the mime type and
        // 3 is the old path used in WHERE.
        val statement = connection.prepare("UPDATE OR IGNORE media_details SET path = ?, mime_type = ? WHERE path = ?")
        try {
            statement.bindString(1, newPath)
            statement.bindString(2, mimeType)
            statement.bindString(3, oldPath)
            statement.execute()
        } finally {
            // Runs in finally, so the statement is closed even when execute throws.
            statement.close()
        }
    }

    private fun reportPost(binding: ReportPostBinding, fragment: ReportDialogFragment, post: SocialPost?) {
        // The controls are locked before the null checks, so on the failure branch they are never
        // restored; the dialog is dismissed instead.
        binding.submitButton.isEnabled = false
        binding.contentLayout.visibility = 8
        binding.progressBar.visibility = 0
        val flagger = fragment.userManagerRepository.currentUser?.user
        val applicationContext = binding.root.context.applicationContext
        // Both the post and a signed-in user are required. If either is missing, a long toast is
        // shown and the dialog is dismissed without writing anything.
        if (post != null && flagger != null) {
            val progressDialog = LoadingDialog(fragment.requireActivity())
            progressDialog.show()
            val reasonGroup = binding.reasonGroup
            // Any id not listed falls to SPAM, including the -1 that RadioGroup reports when
            // nothing is checked.
            val reasonId = when (reasonGroup.checkedRadioButtonId) {
                2131362971 -> "SELF_HARM"
                2131362974 -> "VIOLENCE"
                2131362966 -> "HARASSMENT"
                2131362967 -> "NUDITY"
                2131362968 -> "OTHER"
                else -> "SPAM"
            }
            // Free text is read only when the button mapped to OTHER is checked. For every other
            // reason, the reasonDetails key is left out of the map rather than stored as null.
            val reasonDetails = if (reasonGroup.checkedRadioButtonId == 2131362968) binding.descriptionInput.text.toString() else null
            // The timestamp comes from the device clock in epoch milliseconds, not from a server
            // time.
            val flagData = MapUtils.mapOfPairs(
                Pair("postId", post.id),
                Pair("postImageUrl", post.imageUrl),
                Pair("postDescription", post.description),
                Pair("postAuthorId", post.userId),
                Pair("postAuthorName", post.userName),
                Pair("flaggerId", flagger.id),
                Pair("flaggerName", flagger.displayName),
                Pair("reasonId", reasonId),
                Pair("timestamp", Date().time)
            )
            if (reasonDetails != null) {
                flagData.put("reasonDetails", reasonDetails)
            }
            // The post, the flagger and the flag map go to FlagTransaction variant 0. Completion
            // goes to TaskResultHandler variant 1, which gets the application context, the
            // fragment and the progress dialog.
            FirebaseFirestore.b(AppFirestore.getInstance("social")).d(FlagTransaction(post, flagger, flagData, 0))
                .addOnCompleteListener(TaskResultHandler(applicationContext, fragment, progressDialog, 1))
        } else {
            Toast.makeText(applicationContext, 2131952053, 1).show()
            fragment.dismissAllowingStateLoss()
        }
    }

    private fun sharePost(view: View, fragment: CaptionDialogFragment, binding: com.google.firebase.messaging.s_2, post: SocialPost) {
        // Making the dialog non-cancelable and disabling both buttons at half alpha keeps a second
        // submit or a dismissal from starting while the write is pending.
        fragment.setCancelable(false)
        val submitButton: View = binding.b_3 as Button
        submitButton.isEnabled = false
        submitButton.alpha = 0.5f
        val cancelButton: View = binding.a as Button
        cancelButton.isEnabled = false
        cancelButton.alpha = 0.5f
        (binding.d as ProgressBar).visibility = 0
        val progressDialog = LoadingDialog(fragment.requireActivity())
        progressDialog.show()
        val description = (binding.c as EditText).text.toString()
        val context = view.context
        val user: SocialUser? = fragment.userManagerRepository.currentUser?.user
        // The callback is built before the user check, so both the missing-user failure and the
        // later write result report through the same object.
        val callback = PostCreationCallback(binding, fragment, progressDialog, view)
        if (user == null) {
            val message = context.getString(2131951956)
            callback.onFailure(IllegalStateException(message))
        } else {
            // A mutable holder is used because the holder itself, not the string, is passed to
            // TaskResultHandler at the end of this method.
            val postId = Ref.ObjectRef<String>()
            // Removing the hyphens from a random UUID leaves 32 hexadecimal characters.
            postId.element = UUID.randomUUID().toString().replace("-", "")
            val postsOriginalFiles = user.postsOriginalFiles
            if (postsOriginalFiles != null) {
                // Regenerate until the id does not collide with an existing original file entry.
                while (postsOriginalFiles.containsKey(postId.element)) {
                    postId.element = UUID.randomUUID().toString().replace("-", "")
                }
            }
            val followersIds = ArrayList(CollectionUtils.toList(CollectionUtils.toMutableSet(user.followersIds)))
            followersIds.add(user.id)
            // The top-level fields describe the resharing user and the newly typed description.
            // The original post's id, author, description, time and premium flag are copied under
            // the shared-prefixed keys, and its image and overlay are reused.
            val data = MapUtils.mapOfPairs(
                Pair("id", postId.element),
                Pair("userId", user.id),
                Pair("userName", user.displayName),
                Pair("userPhotoUrl", user.photoUrl),
                Pair("imageUrl", post.imageUrl),
                Pair("imageDimensionRatio", post.imageDimensionRatio),
                Pair("overlayId", post.overlayId),
                Pair("description", description),
                Pair("timestamp", Date().time),
                Pair("type", post.type),
                Pair("followersIds", followersIds),
                Pair("featured", false),
                Pair("isPremium", user.isPremium),
                Pair("sharedPostId", post.id),
                Pair("sharedUserId", post.userId),
                Pair("sharedUserName", post.userName),
                Pair("sharedUserPhotoUrl", post.userPhotoUrl),
                Pair("sharedDescription", post.description),
                Pair("sharedTimestamp", post.timestamp),
                Pair("sharedIsPremium", post.isPremium)
            )
            val location = post.location
            if (location != null) {
                data.put("location", location)
            }
            val latitude = post.latitude
            val longitude = post.longitude
            // The point (0, 0) is treated as having no coordinates. If either value is nonzero,
            // for example (0.0, 12.5), both values and both area codes are written.
            if (latitude != 0.0 || longitude != 0.0) {
                data.put("latitude", latitude)
                data.put("longitude", longitude)
                data.put("areaCodeSmall", GeoUtil.smallAreaCode(latitude, longitude))
                data.put("areaCodeLarge", GeoUtil.largeAreaCode(latitude, longitude))
            }
            // The expiry is written only when it is positive, so zero or negative values leave the
            // key out.
            if (user.premiumExpirationTimestamp > 0L) {
                data.put("premiumExpirationTimestamp", user.premiumExpirationTimestamp)
            }
            val isoCountryCode = post.isoCountryCode
            if (isoCountryCode != null) {
                data.put("isoCountryCode", isoCountryCode)
            }
            val engLocality = post.engLocality
            if (engLocality != null) {
                data.put("engLocality", engLocality)
            }
            val engCountry = post.engCountry
            if (engCountry != null) {
                data.put("engCountry", engCountry)
            }
            val displayTemperature: Number? = post.displayTemperature
            if (displayTemperature != null) {
                // toInt truncates toward zero, so 21.7 is stored as 21 and -3.9 as -3.
                data.put("displayTemperature", displayTemperature.toInt())
            }
            val iconCondition: String? = post.iconCondition
            if (iconCondition != null) {
                data.put("iconCondition", iconCondition)
            }
            // The map is submitted under the generated id. Completion goes to TaskResultHandler
            // variant 3, which gets the callback and the id holder.
            com.bumptech.glide.c_2.l().n(postId.element).e(data)
                .addOnCompleteListener(TaskResultHandler(context, callback, postId, 3))
        }
    }

    private fun flagUser(binding: ReportFormBinding, fragment: UserFlagDialog, user: SocialUser?) {
        // This follows the same lock, check and toast path as reportPost, but the reason ids and
        // the stored fields describe a user instead of a post.
        binding.submitButton.isEnabled = false
        binding.contentLayout.visibility = 8
        binding.progressBar.visibility = 0
        val flagger = fragment.userManagerRepository.currentUser?.user
        val applicationContext = binding.root.context.applicationContext
        if (user != null && flagger != null) {
            val progressDialog = LoadingDialog(fragment.requireActivity())
            progressDialog.show()
            val radioGroup = binding.reasonGroup
            // The id mapped to OTHER is the same one used in reportPost and banUser. Any unlisted
            // or unchecked id becomes SPAM.
            val reason = when (radioGroup.checkedRadioButtonId) {
                2131362964 -> "COMMENTS"
                2131362965 -> "FAKE"
                2131362968 -> "OTHER"
                2131362969 -> "POSTS"
                2131362970 -> "PROFILE"
                else -> "SPAM"
            }
            val reasonDetails = if (radioGroup.checkedRadioButtonId == 2131362968) binding.descriptionInput.text.toString() else null
            val flagData = MapUtils.mapOfPairs(
                Pair("userId", user.id),
                Pair("userName", user.displayName),
                Pair("userImageUrl", user.photoUrl),
                Pair("userBio", user.bio),
                Pair("flaggerId", flagger.id),
                Pair("flaggerName", flagger.displayName),
                Pair("reasonId", reason),
                Pair("timestamp", Date().time)
            )
            if (reasonDetails != null) {
                flagData.put("reasonDetails", reasonDetails)
            }
            val userId = user.id
            // The chain is given flags_users, the flagged user's id, userFlags and the flagger's
            // id, in that order. Completion goes to TaskResultHandler variant 2.
            FirebaseFirestore.b(AppFirestore.getInstance("social")).a("flags_users").n(userId).b("userFlags")
                .n(flagger.id).e(flagData)
                .addOnCompleteListener(TaskResultHandler(applicationContext, fragment, progressDialog, 2))
        } else {
            Toast.makeText(applicationContext, 2131952053, 1).show()
            fragment.dismissAllowingStateLoss()
        }
    }

    private fun updateSuggestions(freshAddresses: List<*>, fragment: LocationPickerFragment, suggestions: HashMap<Any?, Any?>, latLng: LatLng) {
        val addressMap = fragment.buildAddressMap(freshAddresses)
        // putAll changes the caller's map in place and overwrites any keys that are already
        // present with the new address entries before the list is set up again.
        suggestions.putAll(addressMap)
        fragment.setupSuggestions(latLng, suggestions, true)
    }

    private fun banUser(fragment: BanDialogFragment, userId: String, userName: String?) {
        // Every binding access is null-safe, so if the view is gone these steps are skipped
        // silently.
        fragment.binding?.submitButton?.isEnabled = false
        fragment.binding?.cancelButton?.visibility = 8
        fragment.binding?.submitButton?.visibility = 8
        fragment.binding?.progressBar?.visibility = 0
        val checkedRadioButtonId: Int? = fragment.binding?.reasonGroup?.checkedRadioButtonId
        // When the binding is missing, the id is null and the reason falls to SPAM, the same as an
        // unchecked group.
        val reason = when (checkedRadioButtonId) {
            2131362972 -> "SPAM"
            2131362967 -> "NUDITY"
            2131362974 -> "VIOLENCE"
            2131362971 -> "SELF_HARM"
            2131362966 -> "HARASSMENT"
            2131362968 -> "OTHER"
            else -> "SPAM"
        }
        val reasonDetails: String? = if (fragment.binding != null && fragment.binding?.reasonGroup?.checkedRadioButtonId == 2131362968) {
            fragment.binding?.descriptionInput?.text.toString()
        } else {
            null
        }
        // issueTime uses the device clock, and expiryTime is read from the fragment as it is at
        // submit time.
        val data = MapUtils.mapOfPairs(
            Pair("userId", userId),
            Pair("reasonId", reason),
            Pair("issueTime", System.currentTimeMillis()),
            Pair("expiryTime", fragment.expiryTime)
        )
        if (userName != null) {
            data.put("userName", userName)
        }
        if (reasonDetails != null) {
            data.put("reasonDetails", reasonDetails)
        }
        // The issuer fields are added only when a user is signed in. A null display name is stored
        // as an empty string.
        val userManager = fragment.userManagerRepository.currentUser
        if (userManager != null) {
            val user: SocialUser = userManager.user
            data.put("issueUserId", user.id)
            val displayName = user.displayName
            data.put("issueUserName", displayName ?: "")
        }
        val bansCollection = FirebaseFirestore.b(AppFirestore.getInstance("social")).a("ws_bans").n(userId).b("userBans")
        val random: SecureRandom = EngineCallback.random
        // Random 20-character document id.
        val builder = StringBuilder()
        for (i in 0 until 20) {
            // nextInt(62) returns an index from 0 to 61, which covers the 62-character alphabet
            // exactly, so 20 draws give one of 62^20 possible ids.
            builder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"[random.nextInt(62)])
        }
        val docRef = bansCollection.n(builder.toString())
        // After the write, FirestoreContinuation variant 0 runs on ExecutorProvider's executor
        // with the same document reference. The final result goes to CompletionListener variant
        // 11.
        docRef.e(data).continueWith(ExecutorProvider.executor, FirestoreContinuation(docRef, 0))
            .addOnCompleteListener(CompletionListener(fragment, 11))
    }
}
