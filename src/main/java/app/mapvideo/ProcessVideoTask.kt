/*
 * Merges a source video into a saved output. run resolves videoUrl through config.resolveVideoUri,
 * gets an output file from MediaUtils, and passes both to VideoMerger.processVideo together with
 * the container, overlay text and settings. Every early exit and the final outcome are reported to
 * the fragment on the main dispatcher.
 */
package app.mapvideo

import android.net.Uri
import android.os.Build
import android.widget.FrameLayout
import app.media.MediaUtils
import app.media.VideoFormat
import app.media.copyFileToUri
import app.store.AppSettings
import app.ui.EditorFragment
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspend worker that merges the source video with the current frame bitmap; reports saved file Uri on the main thread.
 */
internal class ProcessVideoTask(
    private val config: VideoSurfaceHandler,
    private val videoUrl: String?,
    private val location: LatLng?,
    private val map: EditorFragment,
    private val container: FrameLayout,
    private val overlayText: String?
) {

    suspend fun run() {
        // A null from resolveVideoUri stops the task before any output file is requested.
        val url = config.resolveVideoUri(Uri.parse(videoUrl))?.toString()

        // Unwrap the video URL
        if (url == null) {
            withContext(Dispatchers.Main) {
                notifyVideoUriMissing(map, config)
            }
            return
        }

        // Define output directory and file path
        val format = VideoFormat.MP4
        val file = MediaUtils.getLegacyVideoFile2()


        // Without an output file, nothing is merged and the fragment is told the output is
        // unavailable.
        if (file == null) {
            withContext(Dispatchers.Main) {
                notifyOutputUnavailable(map, config)
            }
            return
        }

        // Only use location if the setting is enabled
        val MapLocation = if ((config.settings as AppSettings).isSaveLocation) location else null

        // Call the VideoMerger process function
        val videoMerger = VideoMerger(map)
        val success = videoMerger.processVideo(
            inputPath = url,
            outputPath = file.absolutePath,
            container = container,
            text = overlayText,
            confirmDelete = (config.settings as AppSettings).isConfirmDelete(),
            includeOverlay = config.enabled,
            location = MapLocation


        )

        if (success) {

            var savedUri = Uri.fromFile(file)
            // On Android Q and later, the file is copied to a newly created output Uri and
            // temporary files are cleared; otherwise the local file Uri is kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val out = MediaUtils.createVideoOutput(VideoFormat.MP4, null)
                if (out != null) {
                    savedUri = out.uri


                    // Copy file to the output Uri
                    copyFileToUri(file, savedUri);
                    MediaUtils.deleteVideoTempFiles2()

                }

            }


            // The Uri chosen above is marked not pending before NotifyVideoSavedTask reports it.
            MediaUtils.updateVideoNotPending(savedUri)
            withContext(Dispatchers.Main) {
                NotifyVideoSavedTask(map, savedUri).run()
            }
        } else {


            // The failed output file is deleted before notifyProcessFailed runs.
            file.delete()

            // Handle failure
            withContext(Dispatchers.Main) {
                notifyProcessFailed(map, config)
            }
        }
    }
}
