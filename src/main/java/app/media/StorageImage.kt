package app.media

import android.net.Uri

/**
 * A class that holds storage image information.
 *
 * @property [uri] image Uri.
 * @property [secureUri] image secure Uri.
 * @property [path] image path in storage.
 * @property [mimeType] image mimeType
 * @property [width] image width.
 * @property [height] image height.
 * @property [size] image file size.
 * @property [dateInMillis] image date in millis.
 * @property [latitude] image latitude.
 * @property [longitude] image longitude.
 * @property [name] image display name.
 */
data class StorageImage(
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
  val name: String
)
