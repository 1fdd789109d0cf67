/*
 * Builds a caption dialog for the SocialPost passed under the "post" argument, first checking that
 * each required child view exists. The found views go into an s_2 instance, which the submit
 * handler receives along with the post, while the close button gets its own handler. When no post
 * was supplied, an error toast is shown and the dialog is dismissed, so the submit button never
 * gets a listener.
 */
package app.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.journal.LambdaDispatcher
import app.moderation.ModerationActionHandler
import app.social.BadgeSyncManager
import app.network.ViewFinder
import app.whitelist.DebouncedClickListener
import com.google.firebase.messaging.s_2
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.features.social.model.SocialPost

@AndroidEntryPoint
class CaptionDialogFragment : HiltFragmentBase() {

    @Inject
    lateinit var feedbackRepository: BadgeSyncManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558816, container, false)
        // Each required view is looked up in turn; a missing one is reported by its resource name
        var missingId = 2131362111
        // Lookups are nested so a view is only searched for once every earlier one was found; the
        // first null skips straight to the exception at the end.
        val closeButton = ViewFinder.findChild(2131362111, view) as Button?
        if (closeButton != null) {
            missingId = 2131362141
            val submitButton = ViewFinder.findChild(2131362141, view) as Button?
            if (submitButton != null) {
                missingId = 2131362386
                val captionText = ViewFinder.findChild(2131362386, view) as EditText?
                if (captionText != null) {
                    missingId = 2131362930
                    val progressBar = ViewFinder.findChild(2131362930, view) as ProgressBar?
                    if (progressBar != null) {
                        missingId = 2131363209
                        // This text view is only checked for presence and is not stored in the
                        // binding.
                        if (ViewFinder.findChild(2131363209, view) as TextView? != null) {
                            val root = view as ConstraintLayout
                            val binding = s_2()
                            binding.a = closeButton
                            binding.b_3 = submitButton
                            binding.c = captionText
                            binding.d = progressBar
                            // resultCode is set back to 0 each time the view is created, before
                            // any listener is attached.
                            resultCode = 0
                            closeButton.setOnClickListener(DebouncedClickListener(LambdaDispatcher(this, 13)))
                            val post = arguments?.getParcelable<SocialPost>("post")
                            if (post == null) {
                                // Duration 1 is Toast.LENGTH_LONG.
                                Toast.makeText(root.context.applicationContext, R.string.error_missing_post, 1).show()
                                dismiss()
                            } else {
                                submitButton.setOnClickListener(
                                    DebouncedClickListener(ModerationActionHandler(this, binding, post, 2))
                                )
                            }
                            // The root is returned in both branches, so a missing post still
                            // yields a view whose dialog has just been asked to dismiss.
                            return root
                        }
                    }
                }
            }
        }
        // If, say, the caption field is absent, missingId still holds the third ID checked, and
        // that ID's resource name goes into the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    companion object
}
