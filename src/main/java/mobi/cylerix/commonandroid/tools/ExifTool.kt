package mobi.cylerix.commonandroid.tools

import androidx.core.util.Pair
import androidx.exifinterface.media.ExifInterface
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashSet
import java.util.Locale

/**
 * Wrapper class for simplify EXIF editing more then one attribute.
 */
class ExifTool(private val filename: String) {

    /**
     * Stays null when the file cannot be read; the getters then return -1 or null instead of
     * throwing.
     */
    private var exifInterface: ExifInterface? = null

    init {
        try {
            exifInterface = ExifInterface(filename)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Opens a fresh ExifInterface on each call, so pending edits are not seen by this instance's
     * getters, and a read failure here is thrown to the caller.
     */
    @Throws(IOException::class)
    fun edit(): Editor {
        return Editor(ExifInterface(filename))
    }

    /**
     * Returns the value of the ‘DateTime’ exif interface attribute.
     *
     * @return
     * Milliseconds representing the last creation or editing date
     * of the photo. The value is ‘-1’ if the date could not be determined.
     */
    fun getDateTime(): Long {
        exifInterface ?: return -1
        var datetime = -1L
        exifInterface?.getAttribute(ExifInterface.TAG_DATETIME)?.let {
            // SimpleDateFormat uses the default time zone, and a value that does not match this
            // pattern leaves the result at -1.
            val sdf = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault())
            try {
                val date = sdf.parse(it)
                datetime = date.time
            } catch (ignore: Exception) {
            }
        }
        return datetime
    }

    /**
     * Returns the value from the exif interface attributes for the latitude and longitude.
     *
     * @return
     * Array with values of latitude and longitude or null.
     */
    fun getLatLng(): DoubleArray? {
        return exifInterface?.latLong
    }

    /**
     * Helper class for exif attribute changes.
     */
    inner class Editor(
        private val exifInterface: ExifInterface
    ) {
        /**
         * Attributes are written in HashSet order, not call order, and identical tag/value pairs
         * collapse into one.
         */
        private var attributeSet: MutableSet<Pair<String, String>> = HashSet()

        /**
         * Sets the value of the specified tag attribute to the specified value.
         */
        fun setAttribute(tag: String, value: String): Editor {
            attributeSet.add(Pair.create(tag, value))
            return this
        }

        /**
         * Sets the ‘DateTime’ exif interface attribute to a string representation
         * of the value of a [Date] object.
         */
        fun setDateTime(date: Date?): Editor {
            // A null date leaves the pending attributes unchanged.
            date ?: return@setDateTime this
            val sdf = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault())
            attributeSet.add(Pair.create(ExifInterface.TAG_DATETIME, sdf.format(date)))
            return this
        }

        /**
         * Writes straight to the ExifInterface instead of the pending set, and is not chainable;
         * it is saved to the file only by apply().
         */
        fun setLatLng(latitude: Double, longitude: Double) {
            exifInterface.setLatLong(latitude, longitude)
        }

        /**
         * Copies every pending attribute and then saves the file once.
         */
        @Throws(IOException::class)
        fun apply() {
            attributeSet.forEach {
                exifInterface.setAttribute(it.first!!, it.second)
            }
            exifInterface.saveAttributes()
        }
    }
}
