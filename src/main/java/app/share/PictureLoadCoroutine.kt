/*
 * When the fragment has share media, suspends on PicturePathTask with its path until the task
 * finishes; the uri then goes to AppContextHolder whether or not media existed.
 */
package app.share

import android.net.Uri
import app.media.AppContextHolder
import kotlinx.coroutines.withContext
import repository.PicturePathTask

class PictureLoadCoroutine(
    private val fragment: ShareFragment,
    private val uri: Uri,
) {
    suspend fun run() {
        fragment.shareMedia?.let { shareMedia ->
            val repo = fragment.picturesRepository
            val path = shareMedia.path
            val nonNullRepo = repo
            withContext(nd.W_2.b, PicturePathTask(nonNullRepo, path, null))
        }
        AppContextHolder.handleUri(uri)
    }
}
