package mobi.cylerix.photoplace.util

import android.content.ContentResolver
import android.provider.MediaStore
import java.io.File

/**
 * Finds the device's images through the media store.
 */
class AndroidStorageHelper {

    /**
     * The image files that the media store lists and that exist on disk, newest first.
     */
    fun findAllImages(contentResolver: ContentResolver): List<File> {
        val images = mutableListOf<File>()
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        // A null cursor gives an empty list.
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use { cursor ->
            val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            while (cursor.moveToNext()) {
                // Rows without a path are skipped rather than turned into a File.
                val path = cursor.getString(dataColumn) ?: continue
                val file = File(path)
                // Entries the media store still lists but whose file is gone are left out.
                if (file.exists()) {
                    images.add(file)
                }
            }
        }
        return images
    }
}
