/*
 * Handles completion of a feed task for one SocialPostPositionedEvent and reflects the result in
 * SocialFeedFragment, choosing the reaction by kind. Kind 0, and kind 1 outside POSTS mode, remove
 * the row at the event's count, while other kinds refresh that row with the post as payload. For
 * kinds 0 and 1 a failure shows a long toast; for other kinds it shows an alert with the exception
 * message. All UI work is skipped when the fragment has no context or no adapter.
 */
package app.map

import android.app.AlertDialog
import android.widget.Toast
import app.events.EditorMode
import app.events.EditorOpenEvent
import app.events.SocialPostPositionedEvent
import app.media2.FeedType
import app.media2.WhatsNewViewModel
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class PostTaskListener : OnCompleteListener<Any?> {
    val kind: Int
    val fragment: SocialFeedFragment
    val target: SocialPostPositionedEvent

    constructor(fragment: SocialFeedFragment, event: SocialPostPositionedEvent, kind: Int) {
        this.kind = kind
        this.fragment = fragment
        target = event
    }

    /**
     * Shorthand for kind 0, as used by DialogPositiveListener.
     */
    constructor(event: SocialPostPositionedEvent, fragment: SocialFeedFragment) {
        kind = 0
        target = event
        this.fragment = fragment
    }

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            0 -> {
                if (task.isSuccessful()) {
                    val count = target.getCount()
                    // A negative count means there is no row position, so nothing is removed; e.g.
                    // count 3 removes adapter position 3.
                    if (count >= 0) {
                        val adapter = fragment.feedAdapter
                        if (adapter != null) {
                            adapter.notifyItemRemoved(count)
                        }
                    }
                } else {
                    val context = fragment.getContext()
                    // A null context means the fragment is not attached, so the failure is not
                    // shown.
                    if (context != null) {
                        Toast.makeText(context, R.string.report_error_generic, 1).show()
                    }
                }
            }

            1 -> {
                if (task.isSuccessful()) {
                    // In POSTS mode, the launch tab is set to R.id.action_history and an
                    // EditorOpenEvent in SOCIAL mode is passed to zg.d_2, instead of the list
                    // being changed.
                    if (fragment.feedViewModel.getMode() == FeedType.POSTS) {
                        (fragment.sharedViewModel.getValue() as WhatsNewViewModel).setLaunchTabId(R.id.action_history)
                        zg.d_2.b().e(EditorOpenEvent(EditorMode.SOCIAL, false))
                    } else {
                        val count = target.getCount()
                        if (count >= 0) {
                            val adapter = fragment.feedAdapter
                            if (adapter != null) {
                                adapter.notifyItemRemoved(count)
                            }
                        }
                    }
                } else {
                    val context = fragment.getContext()
                    if (context != null) {
                        val appContext = context.getApplicationContext()
                        if (appContext != null) {
                            Toast.makeText(appContext, R.string.report_error_generic, 1).show()
                        }
                    }
                }
            }

            else -> {
                if (task.isSuccessful()) {
                    val adapter = fragment.feedAdapter
                    if (adapter != null) {
                        // The post is passed as a payload, so the adapter can rebind only the
                        // changed row with partial data.
                        adapter.notifyItemChanged(target.getCount(), target.getPost())
                    }
                } else {
                    val context = fragment.getContext()
                    if (context != null) {
                        val builder = AlertDialog.Builder(context)
                        val exception = task.getException()
                        // Falls back to generic_error when there is no exception or the exception
                        // has no message.
                        var message: String? = if (exception != null) exception.getMessage() else null
                        if (message == null) {
                            message = context.getString(R.string.generic_error)
                        }
                        builder.setMessage(message).setPositiveButton(android.R.string.ok, null).show()
                    }
                }
            }
        }
    }
}
