package app.media

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.parcel.creators.ParcelCreator
import java.io.FileNotFoundException

/**
 * A class that holds storage media information.
 *
 * @property [uri] media Uri.
 * @property [secureUri] media secure Uri.
 * @property [mimeType] media mimeType
 * @property [isLegacyStorage] check if app is using legacy storage.
 */
class StorageDescriptor(
  val uri: Uri,
  val secureUri: Uri?,
  val mimeType: String,
  val isLegacyStorage: Boolean
) : Parcelable {

  /**
   * Open ParcelFileDescriptor for read-write.
   *
   * **Note:** Closing ParcelFileDescriptor is up to the client that calls this API.
   *
   * **Failure** would indicate that client doesn't have enough permission to
   * perform read-write operation or file was deleted since StorageDescriptor was fetched.
   * In that case `null` is returned.
   */
  fun openFileDescriptor(): ParcelFileDescriptor? {
    // Stays null when there is no app context or content resolver, or when opening fails, so
    // callers get null for every failure.
    var pfd: ParcelFileDescriptor? = null
    try {
      val appContext = MediaUtils.getAppContext()

      appContext?.contentResolver?.let {
        // Mode "rw" opens for read-write; the caller owns the returned descriptor and must close
        // it.
        pfd = it.openFileDescriptor(uri, "rw")
      }
    } catch (fnfe: FileNotFoundException) {
      fnfe.printStackTrace()
    } catch (se: SecurityException) {
      se.printStackTrace()
    }
    return pfd
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun toString(): String {
    val stringBuilder = StringBuilder("StorageDescriptor(")

    stringBuilder.append("uri: ")
    stringBuilder.append(uri)

    stringBuilder.append(", secureUri: ")
    stringBuilder.append(secureUri?.toString())

    stringBuilder.append(", mimeType: ")
    stringBuilder.append(mimeType)

    stringBuilder.append(", isLegacyStorage: ")
    stringBuilder.append(isLegacyStorage)

    stringBuilder.append(")")
    return stringBuilder.toString()
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // Field order here is the wire format: uri, secureUri, mimeType, then isLegacyStorage as 1 or
    // 0; any reader must follow the same order.
    dest.writeParcelable(uri, flags)
    dest.writeParcelable(secureUri, flags)
    dest.writeString(mimeType)
    dest.writeInt(if (isLegacyStorage) 1 else 0)
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<StorageDescriptor> = ParcelCreator(6)
  }
}
