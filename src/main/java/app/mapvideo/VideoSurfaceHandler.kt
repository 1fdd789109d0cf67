/*
 * Plays a video onto a TextureView and, via its companion, saves bitmaps to the media store with
 * date and GPS metadata. Registering as the view's surface listener means playback begins only in
 * onSurfaceTextureAvailable, which resolves the source to a file path and plays it on a Surface
 * over the texture. updateTransform keeps the video's aspect at start and on resize. Completion
 * only invokes releaseCallback; release, also reached on surface destruction, tears everything
 * down.
 */
package app.mapvideo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.Surface
import android.view.TextureView
import app.exif.ExifUtils
import app.glide.transform.MatrixTransformation
import app.media.ImageFormat
import app.media.MediaUtils
import app.store.AppSettings
import app.store.FilterCatalog
import app.store.SettingsStore
import com.google.android.gms.maps.model.LatLng
import java.util.Date
import java.util.Locale

internal class VideoSurfaceHandler(
    private val context: Context, textureView: TextureView,
    private val sourceUri: String?,
    val settings: SettingsStore,
    private val photoFilterRepository: FilterCatalog,
    val enabled: Boolean
) : TextureView.SurfaceTextureListener {

    /**
     * Invoked on playback completion; release clears it first.
     */
    var releaseCallback: (() -> Unit)? = null

    private var mediaPlayer: MediaPlayer? = null
    private var textureView: TextureView? = textureView

    init {
        textureView.surfaceTextureListener = this
    }

    /**
     * Local file URIs return unchanged; others are looked up as media store videos by their last
     * path segment, e.g. .../42 queries _id=42, and the DATA path is parsed. Returns null on no
     * cursor, no row, or any exception, which is printed.
     */
    fun resolveVideoUri(uri: Uri): Uri? {
        if (MediaUtils.isLocalFileUri(uri))
            return uri
        var result: Uri? = null
        try {
            val uriString = uri.toString()
            val id = uriString.split('/').last()
            val cursor = context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Video.Media.DATA),
                "_id=?", arrayOf(id), null
            ) ?: return null
            cursor.use {
                val columnIndex = it.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                if (it.moveToFirst()) {
                    val filePath = it.getString(columnIndex)
                    result = Uri.parse(filePath!!)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Filter effects come first, then the matrix; both are applied together only if any exist,
     * else the base options return unchanged.
     */
    fun buildRequestOptions(
        filterResId: Int,
        rotate: Float,
        scaleX: Float,
        scaleY: Float,
        originalWidth: Int,
        targetWidth: Int?
    ): J6.g_2 {
        // A null targetWidth throws here.
        val width = targetWidth!!
        var requestOptions =
            J6.g_2().p(width, width) // downsample
                .l(r6.b.PREFER_RGB_565).z(true)
        // Added only when the source is wider than the target, e.g. 4000 against 1080.
        if (originalWidth > width) {
            requestOptions =
                requestOptions.u(
                    A6.o_2.b,
                    A6.v_2(),
                    false
                )
        }

        val finalEffects = mutableListOf<A6.f_2>()
        // Zero means no filter; otherwise every effect of that catalog entry is appended.
        if (filterResId != 0) {
            // get filter
            val selected = photoFilterRepository.filters[filterResId]
            finalEffects.addAll(selected)
        }
        // Skipped for the identity case: rotate 0 with scales 1 and 1.
        if (rotate != 0f || scaleX != 1f || scaleY != 1f)
            finalEffects.add(
                MatrixTransformation(rotate, scaleX, scaleY)
            )
        if (finalEffects.isEmpty())
            return requestOptions
        return requestOptions.E(*finalEffects.toTypedArray())
    }

    /**
     * A throwing stop, e.g. from an illegal player state, is printed and the player is still
     * released.
     */
    fun release() {
        releaseCallback = null
        mediaPlayer?.also {
            try {
                it.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            it.setOnCompletionListener(null)
            it.release()
        }
        textureView?.surfaceTexture?.release()
        textureView?.surfaceTextureListener = null
        textureView = null
    }

    /**
     * Scales about the center so the video keeps its aspect: landscape video scales x so the
     * height fills, portrait video scales y so the width fills. Example: 1920x1080 video in a
     * 1080x1080 view gives coeip 1.78 * 1 = 1.78 on x, overflowing sideways.
     */
    private fun updateTransform(player: MediaPlayer, size: Int, layoutHeight: Int) {
        val m = Matrix()
        val sw = player.videoWidth.toFloat()
        val sh = player.videoHeight.toFloat()

        // Skips until dimensions are known, avoiding infinite or NaN scales.
        if (sw <= 0 || sh <= 0 || size <= 0 || layoutHeight <= 0)
            return

        if (sw > sh) {
            val coeip = (sw / sh) * (layoutHeight / size.toFloat())
            m.setScale(coeip, 1f, size / 2f, layoutHeight / 2f)
        } else {
            val coeip = (sh / sw) * (size / layoutHeight.toFloat())
            m.setScale(1f, coeip, size / 2f, layoutHeight / 2f)
        }
        textureView?.setTransform(m)
    }

    override fun onSurfaceTextureAvailable(
        t: SurfaceTexture,
        width: Int,
        height: Int
    ) {
        // Nothing plays when sourceUri is null or unresolvable.
        val video = sourceUri?.let { Uri.parse(it) }
        val uri = video?.let { resolveVideoUri(it) }
        if (uri != null) {
            val surface = Surface(t)
            // On creation failure the surface wrapper is released before returning.
            val mediaPlayer = MediaPlayer.create(context, uri) ?: run {
                surface.release()
                return
            }
            mediaPlayer.setSurface(surface)
            mediaPlayer.isLooping = false
            mediaPlayer.setOnCompletionListener {
                releaseCallback?.invoke()
            }
            // Applied from the texture's size before start; the field is set only after start
            // succeeds.
            updateTransform(mediaPlayer, width, height)
            mediaPlayer.start()
            this.mediaPlayer = mediaPlayer
        }
    }

    override fun onSurfaceTextureSizeChanged(
        t: SurfaceTexture,
        width: Int,
        height: Int
    ) {
        // Only once a player exists.
        mediaPlayer?.also {
            updateTransform(it, width, height)
        }
    }

    /**
     * Returning true tells TextureView no more rendering happens on this texture.
     */
    override fun onSurfaceTextureDestroyed(t: SurfaceTexture): Boolean {
        val m = Matrix()
        m.setScale(1f, 1f)
        textureView?.setTransform(m)
        release()
        return true
    }

    override fun onSurfaceTextureUpdated(t: SurfaceTexture) {
    }

    companion object {
        /**
         * Returns the output's uri, or null when no output could be created; owner.settings must
         * be an AppSettings or the cast throws.
         */
        fun saveImage(
            owner: VideoSurfaceHandler,
            bitmap: Bitmap,
            date: Date,
            location: LatLng?
        ): Uri? {
            val settings = owner.settings as AppSettings
            // Quality -1 selects PNG; anything else selects JPEG.
            val isPNG = settings.getFormatQuality() == -1
            val format = if (isPNG) ImageFormat.PNG else ImageFormat.JPEG
            val output = MediaUtils.createImageOutput(format, null)
            if (output != null) {
                // If opening fails the bitmap is not written, yet metadata and the pending flag
                // are still handled.
                val stream = try {
                    ParcelFileDescriptor.AutoCloseOutputStream(output.openFileDescriptor())
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                stream?.use { out ->
                    val quality = settings.getFormatQuality()
                    // JPEG quality moves halfway to 100 with integer division: 80 gives 90, 81
                    // gives 81 + 9 = 90, 0 gives 50.
                    bitmap.compress(
                        if (quality == -1) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG,
                        if (quality == -1) 100 else quality +
                                (100 - quality) / 2,
                        out
                    )
                }
                // Keeps the last suffix, e.g. image/jpeg becomes jpeg.
                var mimeType = output.mimeType.lowercase(Locale.ROOT)
                if (mimeType.contains(".")) {
                    mimeType = mimeType.substringAfterLast(".")
                } else if (mimeType.contains("/")) {
                    mimeType = mimeType.substringAfterLast("/")
                }
                val uri = output.uri
                if (mimeType == "jpg" || mimeType == "png" || mimeType == "jpeg" || mimeType == "webp") {
                    // Metadata
                    val file = MediaUtils.appContext?.contentResolver?.let {
                        try {
                            it.openFileDescriptor(
                                uri, "rw"
                            )
                        } catch (e: SecurityException) {
                            e.printStackTrace()
                            null
                        } catch (e: java.io.FileNotFoundException) {
                            e.printStackTrace()
                            null
                        }
                    }
                    // Opening failures yield null and skip metadata only.
                    if (file != null) {
                        file.use {
                            try {
                                // Any exception here, including the coordinate checks, is printed
                                // and skips the remaining tags while the image stays saved.
                                val exif = W2.g_2(file.fileDescriptor)
                                ExifUtils.setDateTime(exif, date)
                                location?.let { loc ->
                                    val lat = loc.latitude
                                    val lng = loc.longitude
                                    // NaN or out-of-range coordinates throw before any GPS tag is
                                    // set.
                                    if (lat != null && (lat < -90 || lat > 90 || lat.isNaN())) {
                                        throw IllegalArgumentException("Latitude value $lat is not valid.")
                                    }
                                    if (lng != null && (lng < -180 || lng > 180 || lng.isNaN())) {
                                        throw IllegalArgumentException("Longitude value $lng is not valid.")
                                    }
                                    // Sign goes to the Ref tag and magnitude to the value, e.g.
                                    // -33.9 gives S and 33.9.
                                    exif.K(
                                        "GPSLatitudeRef",
                                        if (lat >= 0) "N" else "S"
                                    )
                                    exif.K(
                                        "GPSLatitude",
                                        W2.g_2.b(Math.abs(lat))
                                    )
                                    exif.K(
                                        "GPSLongitudeRef",
                                        if (lng >= 0) "E" else "W"
                                    )
                                    exif.K(
                                        "GPSLongitude",
                                        W2.g_2.b(Math.abs(lng))
                                    )
                                }
                                exif.G()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                // Remove pending flag
                MediaUtils.updateImageNotPending(uri)
            }
            // Non-null whenever an output existed, even if nothing was written to it.
            return output?.uri
        }
    }
}
