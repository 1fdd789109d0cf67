package mobi.cylerix.photoplace.util

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import java.net.URISyntaxException

/**
 * Turns a content, document or file Uri into a filesystem path when one can be found, returning
 * null when it can't.
 */
object PathUtil {
    @Throws(URISyntaxException::class)
    fun getPath(context: Context, sourceUri: Uri): String? {
        var uri = sourceUri
        val needToCheckUri = Build.VERSION.SDK_INT >= 19
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        // Document Uris (KITKAT and later) are first resolved to a path or a queryable content Uri
        if (needToCheckUri && DocumentsContract.isDocumentUri(context.applicationContext, uri)) {
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // A document id such as "primary:DCIM/a.jpg" splits into ["primary",
                // "DCIM/a.jpg"]. An id with no colon leaves one element, so split[1] throws.
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
            } else if (isDownloadsDocument(uri)) {
                val id = DocumentsContract.getDocumentId(uri)
                // A downloads id that is not purely numeric cannot be resolved here, so null is
                // returned.
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id.toLongOrNull() ?: return null)
            } else if (isMediaDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]
                // Any other type leaves uri as the document Uri, but selection still filters on
                // _id.
                when (type) {
                    "image" -> uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                // The media id goes in as a bind argument, so the query yields one row of the
                // chosen collection.
                selection = "_id=?"
                selectionArgs = arrayOf(split[1])
            }
        }
        // The !! throws on a Uri with no scheme rather than returning null.
        if ("content".equals(uri.scheme!!, ignoreCase = true)) {
            val projection = arrayOf(MediaStore.Images.Media.DATA)

            try {
                // A null cursor skips the use block and falls through to return null. A missing
                // DATA column throws and reaches the catch.
                context.contentResolver.query(uri, projection, selection, selectionArgs, null)?.use { cursor ->
                    val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    return if (cursor.moveToFirst()) {
                        cursor.getString(columnIndex)
                    } else {
                        null
                    }
                }

                return null
            } catch (e: Exception) {
                // Eat it
            }

        } else if ("file".equals(uri.scheme!!, ignoreCase = true)) {
            return uri.path
        }
        return null
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    fun isExternalStorageDocument(uri: Uri): Boolean = "com.android.externalstorage.documents" == uri.authority

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    fun isDownloadsDocument(uri: Uri): Boolean = "com.android.providers.downloads.documents" == uri.authority

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    fun isMediaDocument(uri: Uri): Boolean = "com.android.providers.media.documents" == uri.authority
}
