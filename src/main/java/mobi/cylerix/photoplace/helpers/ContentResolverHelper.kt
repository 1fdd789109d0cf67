/*
 * Reads MediaStore image rows into a list of maps keyed by column name. Every column value is kept
 * as a string. For date columns, query adds derived entries: a formatted Date string, and the
 * image file's last-modified time as "_lastModified" and as millis under "_time". getLastImagePath
 * and getRandomImagePath run query and return the DATA path of one row, using "_time" as the sort
 * key.
 */
package mobi.cylerix.photoplace.helpers

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

import java.io.File
import java.util.Date

import mobi.cylerix.photoplace.widget.AppWidgetA

object ContentResolverHelper {

    /**
     * This is the default column set passed by getRandomImagePath. DATA is listed before the date
     * columns, which query relies on. Media.DISPLAY_NAME and ImageColumns.DISPLAY_NAME are the
     * same column, so the map simply holds one entry for it.
     */
    val projections = arrayOf(
        // MediaStore.Images.Media
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.SIZE,
        MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.TITLE,
        MediaStore.Images.Media.DATE_ADDED,
        MediaStore.Images.Media.DATE_MODIFIED,
        // MediaStore.Images.ImageColumns
        MediaStore.Images.ImageColumns.DISPLAY_NAME,
        MediaStore.Images.ImageColumns.MIME_TYPE,
        MediaStore.Images.ImageColumns.WIDTH,
        MediaStore.Images.ImageColumns.HEIGHT,
        MediaStore.Images.ImageColumns.LATITUDE,
        MediaStore.Images.ImageColumns.LONGITUDE,
        MediaStore.Images.ImageColumns.DATE_TAKEN
    )

    fun query(contentResolver: ContentResolver, projections: Array<String>): List<Map<String,Any?>> {
        // This overload targets the external-storage images table.
        return query(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections)
    }

    fun query(contentResolver: ContentResolver, uri: Uri, projections: Array<String>): List<Map<String,Any?>> {
        // Passing null for selection, selection arguments and sort order returns all rows in the
        // provider's order. A null cursor produces an empty list.
        val cursor = contentResolver.query(uri, projections, null, null, null)
        val resultList = ArrayList<MutableMap<String,Any?>>()
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val resultMap = mutableMapOf<String,Any?>()
                projections.forEach { projection ->
                    val projectionValue = cursor.getString(cursor.getColumnIndex(projection))
                    resultMap[projection] = projectionValue
                    if (projectionValue != null) {
                        // Only non-null date values are handled. Each one is stored as a Date
                        // string under the key "_" plus the column name. The file time is then
                        // read from the DATA value already in the map, so DATA must come earlier
                        // in the projection array. Otherwise the path is "null", and
                        // File.lastModified returns 0 for a missing file.
                        when (projection) {
                            MediaStore.Images.ImageColumns.DATE_ADDED,
                            MediaStore.Images.ImageColumns.DATE_MODIFIED,
                            MediaStore.Images.ImageColumns.DATE_TAKEN -> {
                                val dateValue = Date()
                                dateValue.time = projectionValue.toLong()
                                resultMap["_$projection"] = dateValue.toString()
                                try {
                                    val file = File("${resultMap[MediaStore.Images.Media.DATA]}")
                                    val lastModifiedTime = file.lastModified()
                                    dateValue.time = lastModifiedTime
                                    resultMap["_lastModified"] = dateValue.toString()
                                    // Every date column in a row rewrites "_lastModified" and
                                    // "_time" with the same file time. A row whose date columns
                                    // are all null gets no "_time".
                                    resultMap["_time"] = lastModifiedTime
                                } catch (oom1: Throwable) {
                                    oom1.printStackTrace()
                                }
                            }
                        }
                    }
                }
                // Rows are added even when some of their values are null.
                resultList.add(resultMap)
            }
            cursor.close()
        }
        return resultList
    }

    fun getLastImagePath(context: Context): String {
        val projections = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.WIDTH
        )

        // DATA precedes the date columns here, so each row's "_time" is the image file's
        // last-modified millis.
        val photoMap = query(context.contentResolver, projections)
        val sortedPhotoMap = photoMap.sortedWith(Comparator { photo1, photo2 ->
            compareValues(photo1["_time"].toString().toLong(), photo2["_time"].toString().toLong())
        })
        // After the ascending sort, last() is the most recently modified file. last() throws
        // NoSuchElementException when the query returned no rows.
        return sortedPhotoMap.last()[MediaStore.Images.Media.DATA].toString()
    }

    fun getRandomImagePath(context: Context): String {
        val photoMap = query(context.contentResolver, projections)
        photoMap.sortedWith(Comparator { photo1, photo2 ->
            compareValues(photo1["_time"].toString().toLong(), photo2["_time"].toString().toLong())
        })
        val randomPhoto = photoMap[AppWidgetA.r.nextInt(photoMap.size)]
        return randomPhoto[MediaStore.Images.Media.DATA].toString()
    }
}
