/*
 * Runs one click or Firestore snapshot action, picked by the action-type constant given at
 * construction. The handler is itself a one-argument function, so it can go wherever a (Any?) ->
 * Unit is expected. ReportDialogFragment, for example, passes type 3 inside a
 * DebouncedClickListener for its cancel button. target is cast to the type each action needs, and
 * data is read only by the two snapshot actions.
 */
package app.login

import android.content.Context
import android.os.Bundle
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import app.analytics.AnalyticsRegistry
import app.dialog.TextInputDialogFragment
import app.events.CategoryClickEvent
import app.events.NavigateEvent
import app.social.explore.CategoryItem
import app.util.UiUtils
import app.wrapper.EventBus
import com.google.firebase.firestore.QuerySnapshot
import mobi.cylerix.photoweather.features.social.model.SocialCategory

/**
 * A single, unified handler for click actions and Firestore snapshots.
 *
 * @param target The object the action operates on: a fragment, a context or a list item.
 * @param actionType The type of action to perform, corresponding to a constant in [Companion].
 */
class DialogActionHandler(
    private val target: Any,
    private val actionType: Int
) : (Any?) -> Unit {

    /**
     * The action types handled by [invoke].
     */
    companion object {
        const val ARGUMENTS_URI = 0
        const val CATEGORY_UPDATE = 1
        const val WHITELIST = 2
        const val REPORT_DIALOG_CANCEL = 3
        const val ARGUMENTS_URI_AVATAR: Int = 4
        const val TEXT_INPUT_DIALOG_SUBMIT = 5
    }

    /**
     * Any actionType outside 0 to 5 falls through to the last branch, which treats target as a
     * CategoryItem; a target of the wrong type for its constant throws ClassCastException here.
     */
    override fun invoke(data: Any?) {
        when (actionType) {
            TEXT_INPUT_DIALOG_SUBMIT -> (target as TextInputDialogFragment).apply {
                val result = Bundle()
                selectedIndex = -1
                result.putInt("id", itemId)
                // When binding is null, the nullable toString stores the text "null" rather than
                // an empty string.
                result.putString("text", binding?.reasonOtherInput?.text.toString())
                // A color of 0 counts as unset, so the bundle then has no "color" key at all.
                if (color != 0) result.putInt("color" ,color) // Include colour if set
                this.result = result
                dismiss()
            }
            ARGUMENTS_URI_AVATAR -> (target as EditProfileDialogFragment).apply {
                (analyticsCenter as AnalyticsRegistry).getTracker("firebase")
                    ?.logEvent(null, "social_profile_pic_change_click")
                if (UiUtils.canProceed()) {
                    openImagePicker()
                } else {
                    // A detached fragment has no activity, so the error message is skipped.
                    activity?.let {
                        UiUtils.showMessage(it, getString(R.string.social_profile_pic_error), 14)
                    }
                }
            }
            REPORT_DIALOG_CANCEL -> (target as ReportDialogFragment).dismissAllowingStateLoss()
            ARGUMENTS_URI -> (target as ProfileFragment).let {
                // The event is posted only while the fragment is attached and its state is not yet
                // saved; otherwise nothing happens.
                if (it.isAdded && !it.isStateSaved) {
                    EventBus.getDefault().postSticky(NavigateEvent(0, 3))
                }
            }
            WHITELIST -> {
                (data as QuerySnapshot).let {
                    PreferenceManager.getDefaultSharedPreferences(target as Context).edit {
                        // One matching document or more gives true, and an empty snapshot gives
                        // false.
                        putBoolean("is_on_whitelist", !it.isEmpty)
                    }
                }
            }
            CATEGORY_UPDATE -> {
                (data as QuerySnapshot).let {
                    val transformer = target as Transformer
                    // Clearing first makes the map mirror this snapshot, so categories missing
                    // from it disappear. Documents that do not map to a SocialCategory are
                    // dropped, and for a repeated id the later document wins.
                    transformer.categoriesById.clear()
                    transformer.categoriesById.putAll(
                        it.documents.mapNotNull { doc ->
                            val category = doc.toObject(SocialCategory::class.java)
                            category?.let { cat -> cat.id to cat }
                        }
                    )
                }
            }
            else -> (target as CategoryItem).let {
                EventBus.getDefault().post(CategoryClickEvent(it.category))
            }
        }
    }
}
