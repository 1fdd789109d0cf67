/*
 * Handles a finished capture for the camera fragment. It shows the overlay and progress views,
 * then either reports failure with a toast or records the saved file's Uri on the photo-editor
 * view model and posts an EditorOpenEvent.
 */
package app.ui

import java.io.File

import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast

import app.events.EditorMode
import app.events.EditorOpenEvent
import media.MediaType
import app.media.MediaUtils
import app.media2.PhotoEditorViewModel

class Subscriber constructor(val fragment: CameraFragment) {

    fun onPhotoSaved(type: MediaType, file: File?) {
        val owner = fragment

        // Both views become visible before the file is checked, so on the failure path below they
        // stay visible.
        val overlayBinding = owner.binding
        if (overlayBinding != null) {
            (overlayBinding.e as FrameLayout).visibility = View.VISIBLE
        }

        val progressBinding = owner.binding
        if (progressBinding != null) {
            (progressBinding.d as ProgressBar).visibility = View.VISIBLE
        }

        // A null file or a detached fragment ends here with a long toast, which is shown only when
        // a context is still available.
        if (file == null || !owner.isAdded) {
            val context = owner.context
            if (context != null) {
                val applicationContext = context.applicationContext
                if (applicationContext != null) {
                    Toast.makeText(applicationContext, 2131951961, 1).show()
                }
            }
            return
        }

        val uri = Uri.fromFile(file)
        MediaUtils.updateImageNotPending(uri)
        val ordinal = type.ordinal
        val viewModelLazy = owner.userManagerRepository

        // Ordinal 0 stores the photo Uri and 1 the video Uri; any other media type throws
        // NoWhenBranchMatchedException.
        when (ordinal) {
            0 -> (viewModelLazy.value as PhotoEditorViewModel).photoUri = uri.toString()
            1 -> (viewModelLazy.value as PhotoEditorViewModel).videoUri = uri.toString()
            else -> throw NoWhenBranchMatchedException()
        }

        (viewModelLazy.value as PhotoEditorViewModel).source = "taken_photo"

        val overlayManager = owner.overlayManager

        overlayManager.restore((viewModelLazy.value as PhotoEditorViewModel).overlayState)

        // The view-model fields and the overlay state are set before the event is posted.
        zg.d_2.b().e(EditorOpenEvent(EditorMode.EDITOR, true))
    }
}
