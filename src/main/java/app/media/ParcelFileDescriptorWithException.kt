package app.media

import android.os.ParcelFileDescriptor

/**
 * A class that holds an opened [ParcelFileDescriptor] together with the exception, if any.
 */
data class ParcelFileDescriptorWithException(
  val pfd: ParcelFileDescriptor?,
  val exception: Exception?
)
