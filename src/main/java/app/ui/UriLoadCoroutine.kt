/*
 * Reads media info for a URI in the calling coroutine's context. It then runs the settings
 * handling on the main dispatcher, because that handling changes fragment state and may show a
 * dialog.
 */
package app.ui

import android.net.Uri
import android.os.Bundle
import app.media.MediaUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UriLoadCoroutine(
    private val uri: Uri,
    private val fragment: CameraFragment4,
    private val arguments: Bundle
) {
    suspend fun run() {
        val info = MediaUtils.getMediaInfo(uri)
        withContext(Dispatchers.Main) {
            SettingsActionCoroutine(fragment, info, arguments).run()
        }
    }
}
