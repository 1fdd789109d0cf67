/*
 * Builds a parcelable Metadata record for a file or Uri by combining a filesystem path from
 * PathUtil.getPath, EXIF data read through ExifTool when that path names an existing file, and the
 * first MediaStore row for the Uri. EXIF date and location are read first. A MediaStore DATE_TAKEN
 * only fills a missing date, while MediaStore latitude and longitude replace the EXIF pair. The
 * file's modification time and ContentResolver.getType serve as the last fallbacks for the
 * timestamp and the MIME type.
 */
package mobi.cylerix.photoplace.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import androidx.core.content.ContentResolverCompat
import java.io.File
import java.util.Date
import mobi.cylerix.commonandroid.tools.ExifTool

class UriMetadataExtractor {

  class Metadata() : Parcelable {
    // num of milliseconds since Jan. 1, 1970, midnight
    var timestamp = -1L
    var latLng: DoubleArray? = null
    var mimeType: String? = null
    var path: String? = null
    var displayName: String? = null

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding a field means
     * changing both places together.
     */
    constructor(parcel: Parcel) : this() {
      timestamp = parcel.readLong()
      latLng = parcel.createDoubleArray()
      mimeType = parcel.readString()
      path = parcel.readString()
      displayName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeLong(timestamp)
      // A null latLng is written as a null array, and createDoubleArray then gives null back.
      parcel.writeDoubleArray(latLng)
      parcel.writeString(mimeType)
      parcel.writeString(path)
      parcel.writeString(displayName)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<Metadata> {
      override fun createFromParcel(parcel: Parcel): Metadata {
        return Metadata(parcel)
      }

      override fun newArray(size: Int): Array<Metadata?> {
        return arrayOfNulls(size)
      }
    }
  }

  fun getMetadata(context: Context, file: File): Metadata {
    return getMetadata(context, Uri.fromFile(file))
  }

  fun getMetadata(context: Context, uri: Uri): Metadata {
    val metadata = Metadata()

    metadata.path = PathUtil.getPath(context, uri)
    val file: File? = if (metadata.path != null) File(metadata.path!!) else null
    var timestamp: Long = -1
    var latLng: DoubleArray? = null
    // With canBeNull false, columns whose value is null are left out of the map, so the lookups
    // below see null and fall back to the current field values.
    val map: MutableMap<String, String?>? = query(context.contentResolver, uri, projections, false)
    if (map != null) {
      metadata.mimeType = map[MediaStore.Files.FileColumns.MIME_TYPE] ?: metadata.mimeType
    }

    if (file != null && file.exists()) {
      val exifTool = ExifTool(file.path)
      timestamp = exifTool.getDateTime() // can be -1
      latLng = exifTool.getLatLng() // can be null
    }

    if (map != null) {
      map.apply {
        val datetaken = this[MediaStore.Images.Media.DATE_TAKEN]
        if (datetaken != null) {
          val timestampTmp = datetaken.toLong()
          if (debug) {
            println("${TAG}. DATE_TAKEN=${Date(timestampTmp)}")
          }
          // EXIF wins, and DATE_TAKEN only fills the gap; for example, EXIF -1 with DATE_TAKEN
          // 1500000000000 gives 1500000000000.
          if(timestamp == -1L && timestampTmp != -1L) {
            timestamp = timestampTmp
          }
        }

        val latitude = this[MediaStore.Images.Media.LATITUDE]?.toDoubleOrNull()
        val longitude = this[MediaStore.Images.Media.LONGITUDE]?.toDoubleOrNull()
        // Both coordinates must parse as numbers before the MediaStore pair replaces whatever EXIF
        // supplied.
        if (latitude != null && longitude != null) {
          latLng = doubleArrayOf(latitude, longitude)
          println("${TAG}. latLng=${latLng!!.contentToString()}")
        }

        metadata.displayName = this[MediaStore.Images.Media.DISPLAY_NAME] ?: metadata.displayName
      }
    }

    // The last-modified time is used only when the file exists and neither EXIF nor DATE_TAKEN
    // produced a date; otherwise the timestamp stays as found, which may be -1.
    metadata.timestamp = if (file != null && file.exists() && timestamp == -1L) {
      file.lastModified()
    } else {
      timestamp
    }

    metadata.latLng = latLng

    // The resolver's type is asked for only when the MediaStore row gave no MIME_TYPE.
    if (metadata.mimeType == null) {
      metadata.mimeType = context.contentResolver.getType(uri)
    }

    return metadata
  }

  /**
   * @param canBeNull - if true, then projections may be bound to null values
   */
  @Suppress("SameParameterValue")
  private fun query(contentResolver: ContentResolver, uri: Uri, projections: Array<String>, canBeNull: Boolean = true): MutableMap<String, String?>? {
    // Returns null when there is no cursor or no row; otherwise returns a map of the first row,
    // keyed by column name in projection order.
    var map: MutableMap<String, String?>? = null
    val cursor = ContentResolverCompat.query(contentResolver, uri, projections,
      null, null, null, null)

    if (cursor != null) {
      if (cursor.moveToNext()) {
        map = LinkedHashMap()
        for (projection in projections) {
          val columnIndex = cursor.getColumnIndex(projection)
          // Columns that the provider lacks report index -1 and are skipped.
          if (columnIndex != -1) {
            val value = cursor.getString(columnIndex)
            if(canBeNull) {
              map[projection] = value
            } else if (value != null) {
              map[projection] = value
            }
          }
        }
      }
      cursor.close()
    }

    return map
  }

  companion object {
    const val TAG = "UriMetadataExtractor"

    private val projections = arrayOf(
      MediaStore.Files.FileColumns.DISPLAY_NAME,
      MediaStore.Images.Media.LATITUDE,
      MediaStore.Images.Media.LONGITUDE,
      MediaStore.Images.Media.DATE_TAKEN,
      MediaStore.Files.FileColumns.MIME_TYPE
    )

    /**
     * Only the DATE_TAKEN print is gated by this flag; the location print always runs.
     */
    var debug = false
  }
}
