/*
 * Turns a loaded bitmap into a saved video. run first calls loadMergeInputs on the main
 * dispatcher. It then center-crops the bitmap to cropRect's aspect ratio, gives the crop an aspect
 * label, and passes both to VideoMerger.merge along with a temporary output file. On success the
 * result is published through a Uri and notifyMergedVideoSaved runs on the main thread; on failure
 * the file is deleted and notifyMergeFailed runs. The crop bounds are written back into the shared
 * cropRect.
 */
package app.mapvideo

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.FrameLayout
import app.media.MediaUtils
import app.media.VideoFormat
import app.media.copyFileToUri
import app.store.AppSettings
import app.ui.EditorFragment
import app.units.FloatRect
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspend worker that crops the loaded bitmap and merges it into a video; reports saved file Uri on the main thread.
 */
internal class MergeVideoTask(
    private val map: EditorFragment,
    private val config: VideoSurfaceHandler,
    private val location: LatLng?,
    private val bitmap: Bitmap,
    private val cropRect: FloatRect,
    private val container: FrameLayout
) {

    suspend fun run() {
        withContext(Dispatchers.Main) { loadMergeInputs(map, config) }
        val format = VideoFormat.MP4
        val file = MediaUtils.getLegacyVideoFile2()


        val videoFile = file


        // If no output file is available, run ends without notifying the fragment.
        if (videoFile != null) {

            // Only use location if the setting is enabled
            val MapLocation = if ((config.settings as AppSettings).isSaveLocation) location else null
            // Center-crop the bitmap to the desired aspect ratio.
            val imageWidth = bitmap.width.toFloat()
            val imageHeight = bitmap.height.toFloat()

            // A zero height gives NaN, and any comparison with NaN is false, so the else branch
            // below is taken.
            val bitmapRatio = if (imageHeight == 0f) Float.NaN else imageWidth / imageHeight
            val desiredRatio = cropRect.aspectRatio()

            // Example: a 1000x500 bitmap (ratio 2.0) cropped to a desired ratio of 1.0 gives a
            // 500x500 crop with left 250 and top 0.
            if (desiredRatio < bitmapRatio) {
                // Bitmap is wider than desired: reduce the width, keep the full height
                cropRect.width = desiredRatio * imageHeight
                cropRect.height = imageHeight
            } else {
                // When the bitmap is as wide or narrower than desired, it keeps the full width and
                // shortens the height; for example, 500x1000 at ratio 1.0 gives 500x500 with top
                // 250.
                cropRect.width = imageWidth
                cropRect.height = imageWidth / desiredRatio
            }

            val left: Float = 0f + (imageWidth / 2.0f) - (cropRect.width / 2.0f)
            val top: Float = 0f + (imageHeight / 2.0f) - (cropRect.height / 2.0f)

            cropRect.left = left
            cropRect.top = top

            // The float bounds are truncated to Int when the sub-bitmap is cut.
            val scaledBitmap = Bitmap.createBitmap(
                bitmap,
                cropRect.left.toInt(),
                cropRect.top.toInt(),
                cropRect.width.toInt(),
                cropRect.height.toInt()
            )

            // The label stays 1:1 when the crop has no size or the ratio falls in a gap between
            // ranges, such as 0.8755. For example, 1080x1920 gives 0.5625, which maps to 9:16.
            var aspectType = "1:1"
            if (scaledBitmap.width > 0 && scaledBitmap.height > 0) {
                val aspectRatio = scaledBitmap.width.toDouble() / scaledBitmap.height.toDouble()

                when {
                    aspectRatio in 0.0..0.65625 -> aspectType = "9:16"
                    aspectRatio in 0.65626..0.875 -> aspectType = "3:4"
                    aspectRatio in 0.876..1.166 -> aspectType = "1:1"
                    aspectRatio in 1.167..1.555 -> aspectType = "4:3"
                    aspectRatio in 1.556..Double.MAX_VALUE -> aspectType = "16:9"
                }
            }


            Log.d("OpenGLVideoMerger", "Starting merger");
            val videoMerger = VideoMerger(map)

            val success = videoMerger.merge(
                scaledBitmap,
                videoFile.absolutePath,
                container,
                aspectType,
                (config.settings as AppSettings).isConfirmDelete(),
                MapLocation
            )

            if (success) {

                var savedUri = Uri.fromFile(videoFile)
                // Before Android Q, or when createVideoOutput returns null, the reported Uri stays
                // the local file Uri and the file is not copied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val out = MediaUtils.createVideoOutput(VideoFormat.MP4, null)
                    if (out != null) {
                        savedUri = out.uri


                        // Copy file to the output Uri
                        copyFileToUri(videoFile, savedUri);

                        // Temporary files are cleared only after the copy to the output Uri.
                        MediaUtils.deleteVideoTempFiles2()

                    }

                }

                // The Uri marked not pending is the same one reported to the fragment.
                MediaUtils.updateVideoNotPending(savedUri)
                withContext(Dispatchers.Main) {
                    notifyMergedVideoSaved(map, savedUri)
                }
                return


            }
            else {


                // The failed output file is removed before the fragment is told.
                videoFile.delete()

                // Handle failure
                withContext(Dispatchers.Main) {
                    notifyMergeFailed(map)
                }

                return
            }
        }


    }
}
