/*
 * Packs four unrelated callbacks into one function type. The variant picks which body runs, and
 * each body casts the four untyped slots to the types it needs. Variant 0 saves the edit dialog's
 * input, either by writing to the database or by handing a result bundle back. Variant 1 fills a
 * category list preference from a query snapshot. Variant 2 restyles a share action button, and
 * any other variant finishes a successful login.
 */
package app.map

import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.preference.ListPreference
import app.login.LoginFragment
import app.share.ShareFragment
import app.sort.ButtonStateHolder
import app.sort.LoadingDialog
import app.store.AppSettings
import com.bumptech.glide.c_2
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.firestore.QuerySnapshot
import host.HostActivity
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.features.social.model.SocialPost
import mobi.cylerix.photoweather.features.social.model.SocialUser
import views.ComponentContainer
import widget.TagChip

class PostEditLambda(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val variant: Int,
) : (Any?) -> Any? {
    /**
     * A wrong variant, or a slot of the wrong type, fails with ClassCastException at the first
     * cast.
     */
    override fun invoke(value: Any?): Any? = when (variant) {
        0 -> {
            val view = value as View
            val dialog = first as PostEditDialogFragment
            // Locks the dialog and dims both buttons so that a second save can't start.
            // PostUpdateListener undoes this when the write fails.
            dialog.isCancelable = false
            val postViews = second as ComponentContainer
            (postViews.primaryButton as Button).run { isEnabled = false; alpha = 0.5f }
            (postViews.secondaryButton as Button).run { isEnabled = false; alpha = 0.5f }
            val tags = ArrayList<String>().apply {
                // The loop starts at index 1, so the first child of the chip group is never
                // collected as a tag. With three children, only the chips at index 1 and 2 are
                // read.
                for (index in 1 until (postViews.tagGroup as ChipGroup).childCount) {
                    (postViews.tagGroup as ChipGroup).getChildAt(index)?.let { add((it as TagChip).text) }
                }
                // The default tag is appended after the chips whenever the dialog has marked it as
                // added.
                if (dialog.defaultTagAdded) add(TagChip.defaultTag())
            }
            val description = (postViews.descriptionInput as EditText).text.toString()
            // A non-null post means an existing post is being edited. Null means a new post, whose
            // data is returned to the caller.
            val post = third as SocialPost?
            if (post != null) {
                (postViews.progressBar as ProgressBar).visibility = View.VISIBLE
                val loadingDialog = LoadingDialog(dialog.requireActivity())
                loadingDialog.show()
                // Only the description and tags fields are sent. The local post object is left
                // unchanged until PostUpdateListener sees the write succeed.
                val updates = mapOf("description" to description, "tags" to tags)
                c_2.l().document(post.id).update(updates)
                    .addOnCompleteListener(
                        PostUpdateListener(
                            view,
                            postViews,
                            dialog,
                            loadingDialog,
                            post,
                            description,
                            tags
                        )
                    )
            } else {
                // In the new-post path nothing is written here. The optional uri, the tags and the
                // description go back through the dialog's result fields.
                val result = Bundle()
                (fourth as Uri?)?.let { result.putParcelable("uri", it) }
                result.putStringArrayList("tags", tags)
                result.putString("description", (postViews.descriptionInput as EditText).text.toString())
                dialog.resultData = result
                // -1 has the same value as Activity.RESULT_OK.
                dialog.resultCode = -1
                dialog.dismiss()
            }
            Unit
        }

        1 -> {
            // Any document that contains customCategoryType is dropped before both lists are
            // built, so entries and entry values stay index-aligned.
            val categories = (value as QuerySnapshot).documents
                .filterNot { it.contains("customCategoryType") }
            // A category with no name shows as an empty entry rather than being skipped.
            val chipList = categories.map { it.getString("name") ?: "" }

            (first as ArrayList<String>).addAll(chipList)
            val pathList = categories.map { it.id }
            (second as ArrayList<String>).addAll(pathList)
            (third as ListPreference).run {
                setEntries(first.toTypedArray())
                entryValues = second.toTypedArray()
                // Selects the value stored under the preference's key, using "0" when nothing is
                // stored.
                setValue(
                    (fourth as SharedPreferences).getString(
                        getKey(),
                        "0"
                    )
                )
                // Summary example: with ids [a1, b2], names [Rain, Sun] and "b2" stored, the index
                // is 1 and the summary reads Sun. If the stored value is not among the ids, the
                // index is -1 and the summary falls back to the first name.
                val index = second.indexOf(getValue())
                setSummary(first[if (index >= 0) index else 0])
            }
            Unit
        }

        2 -> {
            // True tints the button with victoria and shows the description field. False tints it
            // with sunny and hides the field.
            val contextColorId = if (value as Boolean) R.color.victoria else R.color.sunny
            val toolbar = second as ButtonStateHolder
            (toolbar.actionButton as Button).background?.setTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(first as Context, contextColorId)
                )
            )
            val shareFragment = third as ShareFragment
            val code = fourth as Int?
            val settings = shareFragment.settings as AppSettings
            val settingKey = settings.context.getString(2131952250)
            // The alternate label needs both conditions: the stored flag (true when absent) and a
            // code of exactly 1548. A null code always gives the normal label.
            val useAlternateLabel =
                settings.preferences.getBoolean(settingKey, true) && code != null && code == 1548
            toolbar.run {
                (actionButton as Button).setText(
                    if (value) {
                        if (useAlternateLabel) 2131952635 else 2131952567
                    } else {
                        if (useAlternateLabel) 2131952634 else 2131951869
                    }
                )
                (layoutDescription as TextInputLayout).visibility = if (value) View.VISIBLE else View.GONE
            }
            Unit
        }

        else -> {
            (value as Boolean).let {
                // Hides the login progress, greets the user by display name, then hands the stored
                // bundle back as the result.
                val loginFragment = first as LoginFragment
                loginFragment.setProgressVisible(false)
                val user = third as SocialUser
                Toast.makeText(
                    (second as HostActivity).applicationContext,
                    "Hi ${user.displayName}!",
                    Toast.LENGTH_LONG
                ).show()
                loginFragment.resultData = fourth as Bundle
                loginFragment.resultCode = -1
                // Dismissing while allowing state loss keeps this from throwing if the host has
                // already saved its state.
                loginFragment.dismissAllowingStateLoss()
            }
            Unit
        }
    }
}
