/*
 * Holds a result launcher, a flag choosing images or videos, and a list binding; the binding is
 * used only to reach an application context for the error toast.
 */
package app.share

import android.content.ActivityNotFoundException
import android.net.Uri
import android.provider.MediaStore
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ListBinding

/**
 * Launches [launcher] with the external images or videos URI and shows a toast
 * when no activity can handle it.
 */
class MediaMenuItemClickListener(
    private val launcher: ActivityResultLauncher<Uri>,
    private val isImage: Boolean,
    private val binding: ListBinding,
) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        try {
            launcher.launch(if (isImage) MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        } catch (e: ActivityNotFoundException) {
            // A binding whose root is not a ConstraintLayout throws ClassCastException here
            // instead of showing the toast.
            Toast.makeText(
                (binding.root as ConstraintLayout).context.applicationContext,
                2131951880,
                Toast.LENGTH_LONG,
            ).show()
        }
        // Returns true in both branches, so the click counts as handled even when the launch
        // failed.
        return true
    }
}
