package app.media

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.parcel.creators.ParcelCreator

/**
 * A class that holds media file metadata in storage.
 *
 * @property [uri] media Uri.
 * @property [timestamp] media timestamp.
 * @property [latitude] media latitude.
 * @property [longitude] media longitude.
 * @property [mimeType] media mimeType.
 * @property [width] media width.
 * @property [height] media height.
 */
data class StorageMetadata(
  val uri: Uri,
  var timestamp: Long,
  var latitude: Double?,
  var longitude: Double?,
  val mimeType: String,
  val width: Int,
  val height: Int
) : Parcelable {

  /** Helper function that checks the location information is valid. */
  fun isValidLocation(): Boolean {
    // Both coordinates must be present and neither may be 0.0 or -1.0, so a real point on the
    // equator or prime meridian counts as invalid.
    return latitude?.let {
      longitude?.let { itx ->
        it != -1.0 && itx != -1.0 && it != 0.0 && itx != 0.0
      } ?: false
    } ?: false
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeParcelable(uri, flags)
    dest.writeLong(timestamp)

    // Each nullable coordinate is written as a presence flag (0 or 1) followed by the value only
    // when the flag is 1; the reader must check the flag before reading a double.
    if (latitude == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeDouble(latitude ?: -1.0)
    }

    if (longitude == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeDouble(longitude ?: -1.0)
    }

    dest.writeString(mimeType)
    dest.writeInt(width)
    dest.writeInt(height)
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<StorageMetadata> = ParcelCreator(7)
  }
}
