package app.mapvideo

import android.net.Uri
import app.ui.EditorFragment

/**
 * Main-thread hook invoked after a long-running export finishes successfully.
 */
internal class NotifyVideoSavedTask(private val map: EditorFragment, private val savedUri: Uri) {

    fun run() {
        // Called on the main thread after the saved Uri is final.
        map.onMergedFileCreated(savedUri, 1)

    }
}
