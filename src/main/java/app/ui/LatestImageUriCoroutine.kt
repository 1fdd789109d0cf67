/*
 * Finds the newest image in external storage through MediaStore and hands it to the UI. It asks
 * only for image IDs, sorted by date added, and turns the first ID into a content URI. It logs
 * that URI, then switches to the main thread and passes it to ImageLoadCoroutine together with
 * both CameraFragment4 references. The query runs on the caller's dispatcher; only the display
 * step moves to Main. If nothing is found, the URI passed on is null.
 */
package app.ui

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import app.media.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LatestImageUriCoroutine(val await: CameraFragment4, val postUpdate: CameraFragment4) {
  suspend fun loadLatestImage() {
    val projection = arrayOf(MediaStore.Images.Media._ID)
    // On API 29 and above the primary external volume URI is used, otherwise the legacy constant;
    // the same base URI later gets the row ID appended, so the ID and base always match.
    val externalContentUri = when {
      Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT ->
        MediaStore.Images.Media.getContentUri(
          MediaStore.VOLUME_EXTERNAL_PRIMARY
        )
      else ->
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }

    // If the context reference is absent or already cleared, the safe calls yield a null cursor,
    // and latestImage ends up null without a query.
    val cursor =
      (AppContextHolder.contextRef?.get() as Context?)?.contentResolver?.query(
        externalContentUri,
        projection,
        null,
        null,
        "${MediaStore.Images.Media.DATE_ADDED} DESC"
      )
    // Newest image first, so the first row is the latest one
    val latestImage: Uri? =
      cursor?.use { cursor ->
        val columnId = cursor.getColumnIndex(MediaStore.Images.Media._ID)

        // An empty result gives null instead of reading a row; `use` closes the cursor in both
        // branches.
        if (0 < cursor.count) {
          cursor.moveToFirst()
          ContentUris.withAppendedId(
            externalContentUri,
            cursor.getLong(columnId)
          )
        } else {
          null
        }
      }
    Log.i(
      AppContextHolder::class.java.name,
      (("getLatestImageUri() ") + (latestImage))
    )

    // The display step runs on the main thread because ImageLoadCoroutine.show() works with UI
    // objects.
    withContext(Dispatchers.Main) {
      ImageLoadCoroutine((latestImage), await, (postUpdate)).show()
    }
  }
}
