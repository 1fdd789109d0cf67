package app.media

import android.net.Uri

/**
 * A class that holds storage video information.
 *
 * @property [uri] video Uri.
 * @property [secureUri] video secure Uri.
 * @property [path] video path in storage.
 * @property [mimeType] video mimeType
 * @property [width] video width.
 * @property [height] video height.
 * @property [size] video file size.
 * @property [dateInMillis] video date in millis.
 * @property [latitude] video latitude.
 * @property [longitude] video longitude.
 * @property [durationInMillis] video duration in millis.
 * @property [name] video display name.
 */
data class StorageVideo(
  val uri: Uri,
  val secureUri: Uri?,
  val path: String?,
  val mimeType: String,
  val width: Int,
  val height: Int,
  val size: Long,
  val dateInMillis: Long,
  val latitude: Double,
  val longitude: Double,
  val durationInMillis: Long,
  val name: String
)
