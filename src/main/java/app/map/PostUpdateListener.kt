/*
 * Finishes a post edit that was sent to the database by PostEditLambda variant 0. Whatever the
 * outcome, it first runs the c_2.v call, hides the progress bar and releases the dialog lock. On
 * success it copies the new values into the post and returns the post with its list position. On
 * failure it re-enables the buttons and shows a toast so the user can retry.
 */
package app.map

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import app.sort.LoadingDialog
import ba.G_2
import com.bumptech.glide.c_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import mobi.cylerix.photoweather.features.social.model.SocialPost
import views.ComponentContainer

class PostUpdateListener(
    private val anchorView: View,
    private val views: ComponentContainer,
    private val dialog: PostEditDialogFragment,
    private val progressDialog: LoadingDialog,
    private val post: SocialPost,
    private val description: String,
    private val tags: ArrayList<String>,
) : OnCompleteListener<Void> {
    override fun onComplete(update: Task<Void>) {
        // Runs on every completion, before the outcome is checked, so both success and failure
        // pass through it.
        c_2.v(
            anchorView.context,
            "social_db_write_post_edit",
            G_2.DEFAULT, 1
        )
        (views.progressBar as ProgressBar).visibility = View.GONE
        // Reverses the cancel lock and loading dialog set up before the update.
        dialog.isCancelable = true
        progressDialog.dismiss()
        if (update.isSuccessful) {
            // The in-memory post changes only after the write succeeds, so a failed write leaves
            // the caller's copy as it was.
            post.description = description
            post.tags = tags
            val result = Bundle().apply { putParcelable("post", post) }
            // Sends the position back only when the factory stored a non-negative one. Missing
            // arguments or a missing key give -1, and then no position is sent.
            val position =
                dialog.arguments?.getInt("listPosition", -1) ?: -1
            if (position >= 0) result.putInt("listPosition", position)
            dialog.resultData = result
            dialog.resultCode = -1
            dialog.dismiss()
        } else {
            (views.primaryButton as Button).run { isEnabled = true; alpha = 1f }
            (views.secondaryButton as Button).run { isEnabled = true; alpha = 1f }
            // Without an attached context there is nowhere to show the failure toast, so it is
            // skipped.
            dialog.context?.let {
                Toast.makeText(
                    it,
                    2131951962,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
