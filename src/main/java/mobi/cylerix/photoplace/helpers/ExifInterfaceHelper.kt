package mobi.cylerix.photoplace.helpers

import android.media.ExifInterface

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class ExifInterfaceHelper {

    companion object {
        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"
        const val DATETIME = "datetime"
    }

    /**
     * Only the requested keys are filled; missing GPS tags leave the coordinates absent, and a
     * missing or unparsable EXIF datetime leaves DATETIME absent.
     */
    fun query(path: String, projection: Array<String>): Map<String,Any> {
        val resultMap = mutableMapOf<String,Any>()
        val exifInterface = ExifInterface(path)
        if (projection.contains(LATITUDE) || projection.contains(LONGITUDE)) {
            val latLngFloat = FloatArray(2)
            // If the image has no GPS tags, getLatLong returns false and both coordinates are
            // left absent.
            val hasLatLong = exifInterface.getLatLong(latLngFloat)
            if (hasLatLong && projection.contains(LATITUDE)) {
                resultMap[LATITUDE] = latLngFloat[0]
            }
            if (hasLatLong && projection.contains(LONGITUDE)) {
                resultMap[LONGITUDE] = latLngFloat[1]
            }
        }
        if (projection.contains(DATETIME)) {
            val datetimeValue = exifInterface.getAttribute(ExifInterface.TAG_DATETIME)
            if (datetimeValue != null) {
                try {
                    // EXIF DateTime uses colons in the date part; Locale.US keeps the digits
                    // parseable under any default locale.
                    val dateFormat = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US)
                    val date = dateFormat.parse(datetimeValue)
                    resultMap[DATETIME] = date
                } catch (pe: ParseException) {
                    pe.printStackTrace()
                }
            }
        }
        return resultMap
    }
}
